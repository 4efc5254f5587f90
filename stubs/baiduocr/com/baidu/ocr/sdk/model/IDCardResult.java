// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk; not served, native code and Baidu's servers):
// what was read off an identity card.
package com.baidu.ocr.sdk.model;

/**
 * Only the number and the name exist here; the real result also has fields such as the address,
 * birth date and gender.
 */
public class IDCardResult {
    private final Word idNumber;
    private final Word name;

    public IDCardResult(Word idNumber, Word name) {
        this.idNumber = idNumber;
        this.name = name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }
}
