/*
 * Snapshots the kernel's cumulative interface counters from /proc/net/dev. getNetStat sums receive
 * and transmit packets, errors and drops of every interface whose name starts with wlan into one
 * group and of every rmnet interface into another, ignoring the rest. Because the counters are
 * running totals, a caller takes two snapshots and passes them to getNetStatDiff to get the
 * traffic between them.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Packet counters of the Wi-Fi (wlan) and mobile (rmnet) interfaces, from /proc/net/dev.
 */
public class NetStatHelper {
    /**
     * Package-private and not final, so code in this package can point the reader at another file.
     */
    static String sNetDevPath = "/proc/net/dev";

    public static class DevNetStat {
        public long wlan_snd_packets, wlan_rcv_packets, wlan_snd_drops, wlan_rcv_drops, wlan_snd_errs, wlan_rcv_errs;
        public long rmnet_snd_packets, rmnet_rcv_packets, rmnet_snd_drops, rmnet_rcv_drops, rmnet_snd_errs, rmnet_rcv_errs;
    }

    /** The counters now; all 0 when the file cannot be read. */
    public static DevNetStat getNetStat() {
        DevNetStat stat = new DevNetStat();
        try (BufferedReader reader = new BufferedReader(new FileReader(sNetDevPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Skips lines without a colon, such as the file's two header lines.
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                // For a line "wlan0: 1000 10 0 0 0 0 0 0 2000 20 0 1 ...", f[1] gives 10 received
                // packets, f[9] 20 sent packets and f[11] 1 send drop.
                String[] f = line.substring(colon + 1).trim().split("\\s+");
                // Twelve fields are the fewest that reach f[11], the transmit drops.
                if (f.length < 12) {
                    continue;
                }
                // receive: bytes packets errs drop ...; transmit from field 8: bytes packets errs drop
                long rcvPackets = Long.parseLong(f[1]), rcvErrs = Long.parseLong(f[2]), rcvDrops = Long.parseLong(f[3]);
                long sndPackets = Long.parseLong(f[9]), sndErrs = Long.parseLong(f[10]), sndDrops = Long.parseLong(f[11]);
                // Prefix matching adds several interfaces together, e.g. wlan0 and wlan1 into the
                // same wlan sums.
                if (name.startsWith("wlan")) {
                    stat.wlan_rcv_packets += rcvPackets;
                    stat.wlan_rcv_errs += rcvErrs;
                    stat.wlan_rcv_drops += rcvDrops;
                    stat.wlan_snd_packets += sndPackets;
                    stat.wlan_snd_errs += sndErrs;
                    stat.wlan_snd_drops += sndDrops;
                } else if (name.startsWith("rmnet")) {
                    stat.rmnet_rcv_packets += rcvPackets;
                    stat.rmnet_rcv_errs += rcvErrs;
                    stat.rmnet_rcv_drops += rcvDrops;
                    stat.rmnet_snd_packets += sndPackets;
                    stat.rmnet_snd_errs += sndErrs;
                    stat.rmnet_snd_drops += sndDrops;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return stat;
        }
        return stat;
    }

    /** The counters' change from pre to cur. */
    public static DevNetStat getNetStatDiff(DevNetStat cur, DevNetStat pre) {
        DevNetStat d = new DevNetStat();
        d.wlan_snd_packets = cur.wlan_snd_packets - pre.wlan_snd_packets;
        d.wlan_rcv_packets = cur.wlan_rcv_packets - pre.wlan_rcv_packets;
        d.wlan_snd_drops = cur.wlan_snd_drops - pre.wlan_snd_drops;
        d.wlan_rcv_drops = cur.wlan_rcv_drops - pre.wlan_rcv_drops;
        d.wlan_snd_errs = cur.wlan_snd_errs - pre.wlan_snd_errs;
        d.wlan_rcv_errs = cur.wlan_rcv_errs - pre.wlan_rcv_errs;
        d.rmnet_snd_packets = cur.rmnet_snd_packets - pre.rmnet_snd_packets;
        d.rmnet_rcv_packets = cur.rmnet_rcv_packets - pre.rmnet_rcv_packets;
        d.rmnet_snd_drops = cur.rmnet_snd_drops - pre.rmnet_snd_drops;
        d.rmnet_rcv_drops = cur.rmnet_rcv_drops - pre.rmnet_rcv_drops;
        d.rmnet_snd_errs = cur.rmnet_snd_errs - pre.rmnet_snd_errs;
        d.rmnet_rcv_errs = cur.rmnet_rcv_errs - pre.rmnet_rcv_errs;
        return d;
    }
}
