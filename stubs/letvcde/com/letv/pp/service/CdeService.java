// Stand-in for the Letv CDE SDK's service (com.letv.pp): the real one runs the native P2P engine;
// here CdeHelper's in-process proxy marks it started.
package com.letv.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CdeService extends Service {

    /** Whether the engine runs, set by CdeHelper.start and stop. */
    public static boolean sServiceStarted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
