/*
 * Android service that owns one FileHttpServer for its lifetime. onCreate builds the server, each
 * start command starts it if it is not already listening, and onDestroy stops it. Binding is not
 * offered, since onBind returns null.
 */
package com.quadarix.activity.cache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

public class NanoService extends Service {

    private FileHttpServer server;

    public NanoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // onCreate always runs before onStartCommand, so server is set here. The isAlive check
            // keeps repeated start calls from binding the port twice.
            if(intent != null && ! server.isAlive()) {
                server.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(server == null)
            server = new FileHttpServer(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        server.stop();
    }
}
