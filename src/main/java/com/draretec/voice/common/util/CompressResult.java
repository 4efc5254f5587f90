/*
 * Immutable outcome handed back by CallStateManager.compressVideo; success and cancelled are never
 * both true, and outputPath is empty when the conversion failed.
 */
package com.draretec.voice.common.util;

/**
 * How a video compression ended: the output file when it worked, or whether it was cancelled.
 */
public class CompressResult {
    private final boolean success;
    private final boolean cancelled;
    private final String outputPath;

    public CompressResult(boolean success, boolean cancelled, String outputPath) {
        this.success = success;
        this.cancelled = cancelled;
        this.outputPath = outputPath;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Same value as getOutputPath under a second name.
     */
    public String outputPath() {
        return outputPath;
    }
}
