// Stand-in for OkDownload's Listener1Assist (com.liulishuo.okdownload 1.0.7): the model handed to a
// Listener1's start and end.
package com.liulishuo.okdownload.core.listener.assist;

public class Listener1Assist {
    /** What a Listener1 knows of its task; the app only passes it along. */
    public static class Listener1Model {
    }
}
