// Stand-in for DSBridge's DWebView (wendu.dsbridge, not served): a WebView that gives the page
// Java objects to call and calls the page's handlers. No page script runs here, so the calls the
// page would make come in through callJavaMethod, and the page's handlers are recorded in
// handlerCalls and answer nothing (null).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    /** The page handlers called, in order: the handler's name, then its arguments. */
    public final List<Object[]> handlerCalls = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page reaches the object's @JavascriptInterface methods as "namespace.method" ("" or null: just "method"). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        handlerCalls.add(new Object[]{method, args});
        if (handler != null) {
            // The answer comes before callHandler returns and is always null; DSBridge's comes
            // later and carries the value that the page's handler returned.
            handler.onValue(null);
        }
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * What the page's dsBridge.call(name, arg) does: finds the @JavascriptInterface method of that
     * name, async (Object, CompletionHandler) when a handler is given, else sync (Object), and
     * calls it. The sync method's return value is given back; null when there is no such method.
     */
    public Object callJavaMethod(String name, Object arg, CompletionHandler<?> handler) {
        int dot = name.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : name.substring(0, dot));
        if (target == null) {
            return null;
        }
        String methodName = name.substring(dot + 1);
        try {
            Method method = handler != null
                    ? target.getClass().getMethod(methodName, Object.class, CompletionHandler.class)
                    : target.getClass().getMethod(methodName, Object.class);
            if (method.getAnnotation(JavascriptInterface.class) == null) {
                return null;
            }
            return handler != null ? method.invoke(target, arg, handler) : method.invoke(target, arg);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
