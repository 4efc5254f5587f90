// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): a small in-process version written here
// so the app builds and runs under Robolectric without the real library. Missing permissions are asked
// for through a headless support Fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission per argument, in argument order, then completes. */
    public Observable<Permission> requestEach(String... permissions) {
        // Called with no permissions, this stub emits nothing and completes, whereas RxPermissions
        // throws IllegalArgumentException for an empty request.
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (!isGranted(name)) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                for (String name : permissions) {
                    emitter.onNext(new Permission(name, true, false));
                }
                emitter.onComplete();
                return;
            }
            PermissionFragment fragment = fragment();
            int code = fragment.request(missing.toArray(new String[0]), results -> {
                for (String name : permissions) {
                    if (missing.contains(name)) {
                        boolean granted = Boolean.TRUE.equals(results.get(name));
                        emitter.onNext(new Permission(name, granted,
                                fragment.shouldShowRequestPermissionRationale(name)));
                    } else {
                        emitter.onNext(new Permission(name, true, false));
                    }
                }
                emitter.onComplete();
            });
            emitter.setCancellable(() -> fragment.pending.remove(code));
        });
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that asks for permissions and reports the grant results by name. */
    public static class PermissionFragment extends Fragment {
        /**
         * This fragment is not retained across activity recreation, unlike the RxPermissions
         * fragment. Callbacks waiting in this map therefore end with the old instance, and the
         * recreated fragment finds none.
         */
        final Map<Integer, Consumer<Map<String, Boolean>>> pending = new HashMap<>();
        private int nextCode = 1;

        int request(String[] names, Consumer<Map<String, Boolean>> callback) {
            int code = nextCode;
            nextCode = nextCode % 0xff + 1;
            pending.put(code, callback);
            requestPermissions(names, code);
            return code;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Consumer<Map<String, Boolean>> callback = pending.remove(requestCode);
            if (callback == null) {
                return;
            }
            Map<String, Boolean> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            callback.accept(results);
        }
    }
}
