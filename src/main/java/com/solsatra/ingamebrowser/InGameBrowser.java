package com.solsatra.ingamebrowser;

/**
 * State of the in-game browser. MainActivity closes it when the game resumes.
 */
public class InGameBrowser {
    public static boolean isOpen = false;

    public static void forceExit() {
        isOpen = false;
    }
}
