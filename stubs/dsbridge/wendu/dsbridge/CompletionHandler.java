// Stand-in for DSBridge's CompletionHandler (wendu.dsbridge, not served): how an async Java method
// answers the page that called it.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
