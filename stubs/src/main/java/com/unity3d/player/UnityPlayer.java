package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the host program, not rebuilt): UnitySendMessage prints
 * its three arguments and keeps them, as the engine's scripts would receive them.
 */
public class UnityPlayer {
    /** Every message sent, as "gameObject|method|message". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "|" + methodName + "|" + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage: " + line);
    }
}
