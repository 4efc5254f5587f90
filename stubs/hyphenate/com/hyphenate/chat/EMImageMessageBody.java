// Stand-in for the Easemob (Hyphenate) IM SDK (native libraries, Easemob's servers): a picture. The
// receivers are in the same process, so the file the sender picked is also the one they show.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }

    @Override
    public String toString() {
        return "image:" + getFileName();
    }
}
