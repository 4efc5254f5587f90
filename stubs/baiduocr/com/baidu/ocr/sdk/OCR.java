// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk; not served, native code and Baidu's servers).
// No text recognition is to be had here, so the words of a card are read from the picture's JPEG
// comment, where whoever made the picture wrote them, in the form the service answers with: its
// words_result, e.g. {"姓名":{"words":"..."},"公民身份号码":{"words":"..."}}. A picture without
// them reads as no card (fields null). Answers come at once, on the calling thread.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    private AccessToken accessToken;

    public static OCR getInstance() {
        return INSTANCE;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        // No server is asked: the token is built from the package name and success is reported
        // every time, whereas the real call can fail with an OCRError.
        accessToken = new AccessToken("ocr-" + context.getPackageName());
        listener.onResult(accessToken);
    }

    /** The licence the camera screen checks the card with; empty before initAccessToken. */
    public String getLicense() {
        return accessToken == null ? "" : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (accessToken == null) {
            listener.onError(new OCRError("access token not initialised"));
            return;
        }
        if (params.getImageFile() == null || !params.getImageFile().isFile()) {
            listener.onError(new OCRError("image file does not exist"));
            return;
        }
        if (!"front".equals(params.getIdCardSide()) && !"back".equals(params.getIdCardSide())) {
            listener.onError(new OCRError("unknown id card side: " + params.getIdCardSide()));
            return;
        }
        JSONObject words;
        try {
            String comment = jpegComment(params.getImageFile());
            words = comment.isEmpty() ? new JSONObject() : new JSONObject(comment);
        } catch (IOException | JSONException e) {
            listener.onError(new OCRError("image unreadable: " + e.getMessage()));
            return;
        }
        listener.onResult(new IDCardResult(word(words, "公民身份号码"), word(words, "姓名")));
    }

    private static Word word(JSONObject words, String field) {
        JSONObject word = words.optJSONObject(field);
        return word == null ? null : new Word(word.optString("words"));
    }

    /** The comment segments of a JPEG file, one after the other; "" when there are none. */
    private static String jpegComment(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        StringBuilder text = new StringBuilder();
        if (b.length < 2 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8) {
            return "";
        }
        int i = 2;
        while (i + 4 <= b.length && (b[i] & 0xff) == 0xFF) {
            int marker = b[i + 1] & 0xff;
            if (marker == 0xDA || marker == 0xD9) {
                break; // the picture itself starts
            }
            int length = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            if (marker == 0xFE) {
                text.append(new String(b, i + 4, Math.min(length - 2, b.length - i - 4), StandardCharsets.UTF_8));
            }
            i += 2 + length;
        }
        return text.toString();
    }
}
