/*
 * Finds the caller's frame by walking a fresh stack trace outward and taking the first frame whose
 * class is neither Trace nor IT.
 */
package com.tencent.gcloud.msdk.tools;

/**
 * The frame that called into IT: its class, method and line.
 */
public class Trace {
    public String clazzName = "";
    public String methodName = "";
    public int lineNum;

    public Trace() {
        // If every frame is skipped, the fields keep their initial values.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.equals(Trace.class.getName()) && !cls.equals(IT.class.getName())) {
                clazzName = cls;
                methodName = e.getMethodName();
                lineNum = e.getLineNumber();
                return;
            }
        }
    }
}
