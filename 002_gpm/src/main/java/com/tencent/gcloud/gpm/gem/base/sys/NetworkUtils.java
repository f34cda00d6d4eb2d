/*
 * Both methods read the LinkProperties of the currently active network: getLocalDnsServers joins
 * its DNS addresses, and pingGateway times a reachability probe of each default route's gateway in
 * turn.
 */
package com.tencent.gcloud.gpm.gem.base.sys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The local DNS servers and the gateway's round-trip time.
 */
public class NetworkUtils {

    private static LinkProperties link(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        // Null when there is no service or no active network; callers then return their fallback
        // value.
        return network == null ? null : cm.getLinkProperties(network);
    }

    /** The DNS servers, comma-separated; "" when unknown. */
    public static String getLocalDnsServers(Context context) {
        LinkProperties link = link(context);
        if (link == null) {
            return "";
        }
        List<String> servers = new ArrayList<String>();
        for (InetAddress dns : link.getDnsServers()) {
            servers.add(dns.getHostAddress());
        }
        // An empty DNS list also joins to "", the same as a missing link.
        return String.join(",", servers);
    }

    /** Round trip to the default gateway in ms, -1 when there is none or it does not answer. */
    public static long pingGateway(Context context) {
        LinkProperties link = link(context);
        if (link == null) {
            return -1;
        }
        for (RouteInfo route : link.getRoutes()) {
            if (route.isDefaultRoute() && route.getGateway() != null) {
                try {
                    long start = System.currentTimeMillis();
                    // Blocks the calling thread up to 1000 ms per gateway tried; an unanswered
                    // gateway moves on to the next default route, while an IOException ends the
                    // search with -1.
                    if (route.getGateway().isReachable(1000)) {
                        return System.currentTimeMillis() - start;
                    }
                } catch (IOException e) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
