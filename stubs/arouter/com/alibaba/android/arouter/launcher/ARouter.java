// Stand-in for ARouter's launcher (com.alibaba:arouter-api): the real one finds routes by scanning dex
// files, which a JVM has not; this one scans the app's class files for @Route and navigates in process.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final byte[] MARKER =
            "Lcom/alibaba/android/arouter/facade/annotation/Route;".getBytes(StandardCharsets.US_ASCII);

    private static volatile Application app;
    private static volatile Map<String, Class<?>> routes;
    private static final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    /**
     * The instance is handed out even before init; the real ARouter throws InitException then,
     * while here a navigation before init only logs and returns null.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        if (application != app) {
            synchronized (providers) {
                providers.clear(); // providers belong to one application
            }
        }
        app = application;
        if (routes == null) {
            routes = scan(application);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void inject(Object thiz) {
        // nothing to do: the app has no @Autowired fields
    }

    /** Called by Postcard; requestCode < 0 means a plain start. */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Map<String, Class<?>> table = routes;
        Class<?> cls = table == null ? null : table.get(postcard.getPath());
        if (cls == null) {
            Log.w("ARouter", "There is no route matched the path [" + postcard.getPath() + "]");
            return null;
        }
        Context ctx = context != null ? context : app;
        // The activity is started on the calling thread; the real ARouter posts the start to the
        // main thread when called from another thread.
        if (Activity.class.isAssignableFrom(cls)) {
            Intent intent = new Intent(ctx, cls);
            intent.putExtras(postcard.getExtras());
            intent.addFlags(postcard.getFlags());
            if (requestCode >= 0 && ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            } else {
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
            }
            return null;
        }
        if (android.support.v4.app.Fragment.class.isAssignableFrom(cls)) {
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) newInstance(cls);
            fragment.setArguments(postcard.getExtras());
            return fragment;
        }
        if (android.app.Fragment.class.isAssignableFrom(cls)) {
            android.app.Fragment fragment = (android.app.Fragment) newInstance(cls);
            fragment.setArguments(postcard.getExtras());
            return fragment;
        }
        if (IProvider.class.isAssignableFrom(cls)) {
            synchronized (providers) {
                IProvider provider = providers.get(cls);
                if (provider == null) {
                    provider = (IProvider) newInstance(cls);
                    providers.put(cls, provider);
                    provider.init(app);
                }
                return provider;
            }
        }
        return newInstance(cls);
    }

    private static Object newInstance(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter cannot create " + cls.getName(), e);
        }
    }

    /** Maps @Route paths to classes found in the class-path root that holds the application's class. */
    private static Map<String, Class<?>> scan(Application application) {
        ClassLoader loader = application.getClass().getClassLoader();
        String self = application.getClass().getName().replace('.', '/') + ".class";
        URL url = loader.getResource(self);
        List<String> names = new ArrayList<>();
        try {
            if (url == null) {
                throw new IOException("cannot find " + self);
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                if (contains(in.readAllBytes())) {
                                    names.add(entry.getName());
                                }
                            }
                        }
                    }
                }
            } else {
                Path file = Paths.get(url.toURI());
                Path root = file;
                for (int i = self.split("/").length; i > 0; i--) {
                    root = root.getParent();
                }
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (p.toString().endsWith(".class") && contains(Files.readAllBytes(p))) {
                            names.add(root.relativize(p).toString().replace('\\', '/'));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("ARouter cannot scan routes", e);
        }
        Map<String, Class<?>> table = new HashMap<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                Class<?> cls = Class.forName(className, false, loader);
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    table.put(route.path(), cls);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w("ARouter", "Cannot load " + className + ": " + e);
            }
        }
        return table;
    }

    private static boolean contains(byte[] bytes) {
        outer:
        for (int i = 0; i + MARKER.length <= bytes.length; i++) {
            for (int j = 0; j < MARKER.length; j++) {
                if (bytes[i + j] != MARKER[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
