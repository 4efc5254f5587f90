// Stand-in for the Letv CDE SDK's helper (com.letv.pp): the real engine is a native P2P service
// that is not served. This one runs the engine's local proxy in process, on 127.0.0.1 at the
// params' port (or a free one when that is taken), with no P2P: /linkshell answers the node list
// of a stream as local /play links, and /play serves the stream (empty here).
package com.letv.pp.func;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.letv.pp.listener.OnServiceConnectionListener;
import com.letv.pp.service.CdeService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CdeHelper {

    private static CdeHelper sInstance;

    private final String mParams;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnServiceConnectionListener mListener;
    private HttpServer mServer;
    private volatile boolean mReady;

    private CdeHelper(String params) {
        mParams = params == null ? "" : params;
    }

    public static synchronized CdeHelper getInstance(Context context, String params, boolean autoStart) {
        if (sInstance == null) {
            sInstance = new CdeHelper(params);
            if (autoStart) sInstance.start(false);
        }
        return sInstance;
    }

    public void setOnServiceConnectionListener(OnServiceConnectionListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    public synchronized void start(boolean restart) {
        if (mServer != null && !restart) {
            notifyConnected();
            return;
        }
        stopServer();
        try {
            mServer = bind(port());
            mServer.createContext("/linkshell", this::linkshell);
            mServer.createContext("/play", this::play);
            mServer.start();
            mReady = true;
            CdeService.sServiceStarted = true;
            LogTool.i("CdeHelper", "start. local proxy on port(%s)", mServer.getAddress().getPort());
            notifyConnected();
        } catch (IOException e) {
            LogTool.e("CdeHelper", "start. " + e);
            mMainHandler.post(() -> {
                if (mListener != null) mListener.onServiceDisconnected();
            });
        }
    }

    public synchronized void stop() {
        stopServer();
        mMainHandler.post(() -> {
            if (mListener != null) mListener.onServiceDisconnected();
        });
    }

    /** The local link the stream's node list is read from; null while stopped. */
    public String getLinkshellUrl(String url) {
        if (!mReady || url == null) return null;
        return base() + "/linkshell?stream_id=" + url;
    }

    /** The local link a dispatch URL is played through; null while stopped. */
    public String getPlayUrl(String ddUrl) {
        if (!mReady || ddUrl == null) return null;
        return base() + "/play?enc=url&url=" + URLEncoder.encode(ddUrl, StandardCharsets.UTF_8);
    }

    private String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private int port() {
        for (String part : mParams.split("&")) {
            if (part.startsWith("port=")) {
                try {
                    return Integer.parseInt(part.substring(5));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    private static HttpServer bind(int port) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
    }

    private void stopServer() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
        mReady = false;
        CdeService.sServiceStarted = false;
    }

    private void notifyConnected() {
        mMainHandler.post(() -> {
            if (mListener != null) mListener.onServiceConnected();
        });
    }

    private void linkshell(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String node = base() + "/play?" + (query == null ? "" : query);
        answer(exchange, 200, "{\"nodes\":[{\"url\":\"" + node.replace("\"", "%22") + "\"}]}");
    }

    private void play(HttpExchange exchange) throws IOException {
        answer(exchange, 200, "");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
