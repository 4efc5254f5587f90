// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk): the real engine is native code sending
// audio through Agora's servers, not reachable here. This one keeps the engine's state (the
// channel joined, the local mute, the audio mixing file and its position) and fires the event
// handler's callbacks on the main looper. One engine per process, as in the SDK.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class RtcEngine {
    private static RtcEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private String channel;
    private String token;
    private boolean localAudioMuted;
    private String mixingFile;
    private boolean mixingPaused;
    private int mixingPosition;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.channel = null;
            instance.mixingFile = null;
        }
        instance = null;
    }

    /** 0, or -17 (join rejected) while already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) return -17;
        this.token = token;
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        // The handler is called on the main looper here, while Agora calls it on its own thread.
        main.post(() -> handler.onJoinChannelSuccess(channelName, optionalUid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        mixingFile = null;
        main.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /**
     * Only the flag is recorded here; Agora stops sending the local audio.
     */
    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    /** -2 (invalid argument) for a file that isn't there. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Only the path is recorded and nothing is played, unlike Agora, which mixes the file into
        // the channel's audio.
        if (filePath == null || !new File(filePath).isFile()) return -2;
        mixingFile = filePath;
        mixingPaused = false;
        mixingPosition = 0;
        return 0;
    }

    public int pauseAudioMixing() {
        mixingPaused = true;
        return 0;
    }

    public int resumeAudioMixing() {
        mixingPaused = false;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        mixingPosition = 0;
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        mixingPosition = pos;
        return 0;
    }
}
