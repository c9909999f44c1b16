/*
 * Bound service that loads a list of AppInfo through an AppListLoader as soon as it is created and
 * hands the list to a listener. The loader callback stores the list in appList and notifies
 * whichever listener is registered at that moment. Clients get the instance through
 * LocalBinder.getService and use currentItem as a shared selection, and onDestroy releases the
 * loader.
 */
package com.briberix.stealthassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.info.AppInfo;
import common.app.core.data.AppListLoader;

import java.util.List;

public class WorkService extends Service {

    public LocalBinder binder = new LocalBinder();
    public List<AppInfo> appList;
    public AppListLoader helper = new AppListLoader();
    public AppListListener listener;
    public AppInfo currentItem;

    public WorkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadAppList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.release();
    }

    private void loadAppList() {
        helper.load(this, new AppListLoader.Callback() {
            @Override
            public void onListLoaded(List<AppInfo> list) {
                appList = list;
                if (listener != null) {
                    listener.onAppListLoaded(list);
                }
            }

            @Override
            public void onItemChanged(AppInfo item) {

            }
        });
    }

    /**
     * Only one pending listener is kept, so a second registration before loading finishes replaces
     * the first. A listener registered after loading is called synchronously with the stored list
     * and is not kept.
     */
    public void registerListener(AppListListener listener) {
        if (appList != null) {
            listener.onAppListLoaded(appList);
        } else {
            this.listener = listener;
        }
    }

    public AppInfo getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(AppInfo currentItem) {
        this.currentItem = currentItem;
    }

    public interface AppListListener {
        void onAppListLoaded(List<AppInfo> appList);
    }

    public final class LocalBinder extends Binder {
        public WorkService getService() {
            // Return this instance so clients can call public methods
            return WorkService.this;
        }
    }
}
