/*
 * ServiceConnection that passes the binder from the connection callback to a waiting thread
 * through a one-slot blocking queue. getBinder may be called only once, and it blocks until
 * onServiceConnected supplies a binder. For that reason it must not run on the thread that
 * delivers that callback.
 */
package com.fentedex.battery.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Helper class to wait for returning the value of the binder
 */
final class ServiceBinderWaiter implements ServiceConnection {
    boolean connectCalled = false;
    private final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);
    public IBinder getBinder() throws InterruptedException {
        if (connectCalled) {
            throw new IllegalStateException();
        }
        connectCalled = true;
        return (IBinder) binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
