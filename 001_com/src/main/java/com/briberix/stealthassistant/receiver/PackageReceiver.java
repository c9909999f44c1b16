package com.briberix.stealthassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.value.Alias;

/**
 * Reports apps added to or removed from the device, so the grid can refresh its marks.
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        EventBus.getDefault().post(new Alias(intent.getAction(), intent.getData().getSchemeSpecificPart()));
    }
}
