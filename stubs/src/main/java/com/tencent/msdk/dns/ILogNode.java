package com.tencent.msdk.dns;

/**
 * Stand-in for the HttpDNS SDK's log node (not served): receives the resolver's log lines.
 */
public interface ILogNode {
    void println(int priority, String tag, String msg);
}
