/*
 * Result of group calls, extending MSDKRet with status, member IDs, group identity, an extra
 * string and a list of MSDKGroupInfo. Two constructors set inherited fields directly, and the rest
 * delegate to MSDKRet.
 */
package com.tencent.gcloud.msdk.api.group;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.json.JsonList;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKGroupRet extends MSDKRet { 
     /**
     *  状态
     */     
 @JsonProp("status")   
 public  int  status ; 
     /**
     *  群用户列表
     */     
@JsonProp("memberOpenIds")   
public  String memberOpenIds ; 
     /**
     *  群号
     */ 
@JsonProp("groupID")   
public String groupID ; 
     /**
     *  群名称
     */ 
@JsonProp("groupName")   
public  String groupName; 
     /**
     *  群id
     */ 
@JsonProp("groupOpenID") 
public  String groupOpenID; 
     /**
     *  扩展信息
     */ 
@JsonProp("extra")   
public  String  extra;   
     /**
     *  群信息列表
     */  
@JsonProp("groupInfo")   
@JsonList("MSDKGroupInfo") 
 public ArrayList<MSDKGroupInfo>  groupInfo  ; 
 
    /**
       * 空构造函数
       */ 
    public  MSDKGroupRet() {
   } 
  
     /**
      * No explicit super call, so the no-argument MSDKRet constructor runs first, then retCode is
      * set and retMsg is filled from IT.getRetMsg with the same code.
      */
     public  MSDKGroupRet(int retCode) {
       this. retCode =  retCode;
      this. retMsg =  IT.getRetMsg(retCode);
   } 
   
     /**
      * Like the one-argument form, but it also stores apiID in the inherited methodNameID, so
      * MSDKRet(methodNameID, code) is not used.
      */
     public  MSDKGroupRet(int apiID, int retCode) {
      this. retCode =  retCode;
      this. retMsg =  IT.getRetMsg(retCode);
      this. methodNameID  = apiID;
      } 
      
     /**
      * Forwards the third-party code and message to MSDKRet unchanged.
      */
     public  MSDKGroupRet(int methodNameID ,int retCode, int thirdCode, String thirdMsg) {
     
       super(methodNameID ,retCode,thirdCode, thirdMsg);
     } 
     
     /**
      * JSON constructors forward to MSDKRet; a JSONException reaches the caller.
      */
     public  MSDKGroupRet(JSONObject value) throws JSONException {
        super(value);
     } 
     
     public  MSDKGroupRet(String value) throws JSONException {
       super(value);
     }
     
     
      @Override
      public String toString() {
        // Mixes inherited fields (retCode, retMsg, thirdCode, thirdMsg, extraJson) with this
        // class's own; groupOpenID and the groupInfo list are not printed.
        return "MSDKGroupRet{" + "retCode=" + retCode +
          ", retMsg='" + retMsg + '\'' +
          ", status=" + status +
          ", thirdCode=" + thirdCode+
          ", memberOpenIds='" + memberOpenIds + '\'' +
          ", thirdMsg='" + thirdMsg + '\'' +
          ", groupID='" + groupID + '\'' +
          ", extraJson='" + extraJson + '\'' +
          ", groupName='" + groupName + '\'' +
          ", extra='" + extra + '\'' + '}';
     }
}
