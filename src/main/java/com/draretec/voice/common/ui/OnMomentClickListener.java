/*
 * Lets a moment row hand its media taps to the screen that shows the feed, which decides how to
 * open or play them.
 */
package com.draretec.voice.common.ui;

import android.view.View;

import java.util.List;

/**
 * Taps on a moment's media: one of its images, its video or its voice clip.
 */
public interface OnMomentClickListener {

    void onImageViewClick(List<String> urls, int selectIndex);

    void onVideoClick(String videoUrl, String coverUrl);

    void onAudioClick(String audioUrl, View audioContainer);

    /**
     * onAudioClick under the name the row's audio listener uses.
     */
    default void playVoice(String voice, View audioContainer) {
        // Forwards unchanged, so implementers only need onAudioClick.
        onAudioClick(voice, audioContainer);
    }
}
