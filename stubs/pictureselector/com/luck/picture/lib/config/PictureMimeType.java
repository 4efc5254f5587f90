// Stand-in for PictureSelector 2.x (com.luck.picture.lib), not served for the support library:
// the media kinds, told apart by the mime type's prefix or the file's extension.
package com.luck.picture.lib.config;

import android.webkit.MimeTypeMap;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    public static boolean eqImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean eqAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    /** The kind of a mime type: ofImage, ofVideo or ofAudio; images when unknown. */
    public static int getMimeType(String mimeType) {
        if (eqVideo(mimeType)) return ofVideo();
        if (eqAudio(mimeType)) return ofAudio();
        return ofImage();
    }

    /** The mime type of a file path or url by its extension; image/jpeg when it has none known. */
    public static String getImageMimeType(String path) {
        String fromPath = mimeTypeOfPath(path);
        return fromPath == null ? "image/jpeg" : fromPath;
    }

    public static String mimeTypeOfPath(String path) {
        if (path == null) return null;
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) return null;
        String extension = name.substring(dot + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null) return type;
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mp3":
                return "audio/mpeg";
            case "aac":
            case "m4a":
                return "audio/mp4";
            case "amr":
                return "audio/amr";
            default:
                return null;
        }
    }
}
