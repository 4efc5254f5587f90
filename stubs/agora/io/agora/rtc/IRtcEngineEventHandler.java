// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk), whose engine is native code: the
// engine's event handler. Subclasses override what they want to hear.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * Only totalDuration exists here; Agora's RtcStats carries many more call statistics.
     */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
