/*
 * Reads this process's CPU share and resident memory from the shell's top output. The constructor
 * sets feature bits in mEnable from the API level. init(true) then runs top once through findIndex
 * to locate the CPU and RES columns in its header, and drops the bit for any column it cannot
 * find; init(false) clears both bits. GetInfoByTopCmd runs top again for each sample and picks
 * those column indices out of the row whose first field is this process's id, so init(true) must
 * come first for it to return anything.
 */
package com.tencent.gcloud.apm.apm;

import android.os.Build;

import com.tencent.gcloud.apm.utils.Pair;
import com.tencent.gcloud.apm.utils.TApmLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TopCommandMgr {

    private static TopCommandMgr sTopCommandMgr;

    /**
     * Column index of the CPU value in a top data row, or -1 while unknown; mResIdx is the same
     * for the RES column.
     */
    private int mCpuIdx;

    private int mResIdx;

    private int mEnable = 0x00;

    // mEnable的0x10位代表cpu，0x01位代表内存
    // 内存功能适用于10.0及以上的系统

    public boolean isEnable(){
        return mEnable != 0x00;
    }

    public static TopCommandMgr getInstance() {

        if (sTopCommandMgr == null) {
            sTopCommandMgr = new TopCommandMgr();
        }

        return sTopCommandMgr;

    }

    private TopCommandMgr() {

        mCpuIdx = -1;

        mResIdx = -1;

        int level = Build.VERSION.SDK_INT;
        // Below API level 26 neither bit is set, so isEnable stays false and GetInfoByTopCmd
        // returns null.
        if(level < 26)
            return;
        mEnable |= 0x10;
        if(level >= 29){
            mEnable |= 0x01;
        }
    }


    /**
     * cpu功能的开关控制
     */
    public void init(boolean ccEnable){
        if(!ccEnable){
            mEnable = 0x00;
            return;
        }
        findIndex();
    }
    private void findIndex(){

        String line = "";
        String cmd = "top -n 1";
        BufferedReader br = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", new String(cmd.getBytes())});
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }

                int tmp = -1;
                // The header is the first line containing "pid"; cutting the line from there drops
                // any text before the column names, so token positions line up with data rows.
                if ((tmp = line.toLowerCase().indexOf("pid")) != -1) {
                    line = line.substring(tmp);

                    String resp[] = line.split(" +");
                    if (resp == null) continue;

                    for (int i = 0; i < resp.length; i++) {

                        if (resp[i].toLowerCase().contains("cpu")) {
                            // A header token that starts with 's', such as "S[%CPU]" in "PID USER
                            // PR NI VIRT RES SHR S[%CPU] %MEM", joins the state and CPU columns,
                            // which are two fields in data rows; that token sits at 7, so mCpuIdx
                            // becomes 8.
                            mCpuIdx = resp[i].toLowerCase().charAt(0)=='s'?i+1:i;
                        } else if (resp[i].toLowerCase().contains("res")) {
                            mResIdx = i;
                        }

                    }

                    // Only the first header line is parsed, and the rest of the output is not read
                    // before the process is destroyed.
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            TApmLogger.e("CPU ERROR: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Ends the child and closes its other streams.
            if (process != null) {
                process.destroy();
            }
        }
        // Clearing a feature bit here makes isEnable report false once both columns are missing.
        if(mCpuIdx == -1){
            TApmLogger.i("failed to get cpu%");
            mEnable &= 0x01;
        }
        if(mResIdx == -1){
            TApmLogger.i("failed to get res%");
            mEnable &= 0x10;
        }
    }


    /**
     * 获取CPU使用率和内存使用量(res)
     * @return 返回（<CPU rate, RES>）
     */
    public Pair<String, String> GetInfoByTopCmd() {
        if(mEnable == 0x00) return null;
        String line = "";
        // grep matches the id anywhere in a line, so rows are filtered again below by their first
        // field.
        String cmd = "top -n 1|grep " + android.os.Process.myPid();
        BufferedReader br = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", new String(cmd.getBytes())});
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }

                // Rows must start with a digit, which skips summary lines that grep let through.
                if (line.charAt(0) >= '0' && line.charAt(0) <= '9') {

                    String resp[] = line.split(" +");
                    if (resp == null) continue;

                    if (resp[0].equals(Integer.toString(android.os.Process.myPid()))) {
                        String cpuRate = "";
                        // Each value is left empty when its feature bit is off, or when its index
                        // is -1 or past the row's end, as happens if init was never called.
                        cpuRate = ((mEnable&0x10)!=0x00 && mCpuIdx >= 0 && mCpuIdx<resp.length)?resp[mCpuIdx]:"";

                        String res = "";

                        res = ((mEnable&0x01)!=0x00 && mResIdx >= 0 && mResIdx<resp.length)?resp[mResIdx]:"";

                        // A returned pair always carries at least one non-empty value; null means
                        // nothing usable, as it also does after an IOException or when no row
                        // matched.
                        if(cpuRate.equals("") && res.equals(""))
                            return null;

                        return new Pair<>(cpuRate, res);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            TApmLogger.e("TOP command ERROR: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Ends the child and closes its other streams.
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }


}
