// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk; not served, native code and Baidu's servers):
// one recognised field.
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
