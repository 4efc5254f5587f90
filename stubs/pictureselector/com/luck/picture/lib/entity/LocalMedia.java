// Stand-in for PictureSelector 2.x (com.luck.picture.lib), not served for the support library:
// one picked file, with the paths of its cropped and compressed copies.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * This stub implements Serializable, whereas PictureSelector's own LocalMedia implements
 * Parcelable.
 */
public class LocalMedia implements Serializable {
    private String path = "";
    private String compressPath = "";
    private String cutPath = "";
    private String mimeType = "";
    private long duration;
    private boolean cut;
    private boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isCut() { return cut; }
    public void setCut(boolean cut) { this.cut = cut; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }

    @Override
    public String toString() {
        return "LocalMedia{" + mimeType + " " + path + "}";
    }
}
