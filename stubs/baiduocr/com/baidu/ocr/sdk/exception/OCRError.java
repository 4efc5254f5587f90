// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk; not served, native code and Baidu's servers):
// why a request failed.
package com.baidu.ocr.sdk.exception;

/**
 * Only a message is carried here; the real OCRError also carries an error code.
 */
public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
