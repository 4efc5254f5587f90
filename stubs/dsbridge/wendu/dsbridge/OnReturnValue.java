// Stand-in for DSBridge's OnReturnValue (wendu.dsbridge, not served): the answer of a page's
// handler called from Java.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
