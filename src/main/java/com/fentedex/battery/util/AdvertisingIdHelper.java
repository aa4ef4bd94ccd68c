/*
 * Binds to the Play services advertising id service, waits for its binder, makes two raw binder
 * transactions for the id and the limit-ad-tracking flag, then unbinds.
 */
package com.fentedex.battery.util;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

/**
 * Reads the Google advertising id straight from Play services' binder. It blocks, so it is for
 * worker threads only; it throws where Play services is missing.
 */
public class AdvertisingIdHelper {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // getPackageInfo throws NameNotFoundException when Play services is not installed, ending
        // the call before any bind is tried.
        context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        ServiceBinderWaiter connection = new ServiceBinderWaiter();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services connection failed");
        }
        try {
            // The finally unbinds even when a transaction throws, so a successful bind is always
            // released.
            IBinder binder = connection.getBinder();
            return new AdvertisingIdInfo(getId(binder), isLimitAdTrackingEnabled(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The remote side checks this interface token before answering; readException rethrows
            // any exception the service reported, and only then is the payload read.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean isLimitAdTrackingEnabled(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Written after the token as the call's argument; the reply's int is read as the flag,
            // with nonzero meaning true.
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
