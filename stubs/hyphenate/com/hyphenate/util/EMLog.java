// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): its log switch.
package com.hyphenate.util;

public class EMLog {
    public static boolean debugMode = false;
}
