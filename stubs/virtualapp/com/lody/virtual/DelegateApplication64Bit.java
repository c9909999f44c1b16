/*
 * Stand-in for the VirtualApp engine's DelegateApplication64Bit (the engine is not served by any
 * registry). The real class boots the 64-bit engine process on behalf of the 32-bit host app; this
 * plain stand-in only records and logs which host package it serves.
 */
package com.lody.virtual;

import android.app.Application;
import android.util.Log;

public abstract class DelegateApplication64Bit extends Application {

    protected abstract String get32BitPackageName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("VA64", "64-bit add-on serving " + get32BitPackageName());
    }
}
