package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer: it prints each message sent to a game object and
 * keeps it ({gameObject, method, message}) for the example and the tests to read.
 */
public class UnityPlayer {

    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + " <- " + message);
        // Real Unity invokes the GameObject's method; this stub only prints and stores.
        MESSAGES.add(new String[]{gameObject, method, message});
    }
}
