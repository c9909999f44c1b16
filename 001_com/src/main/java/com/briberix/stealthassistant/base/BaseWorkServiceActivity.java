package com.briberix.stealthassistant.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.briberix.stealthassistant.service.WorkService;

public abstract class BaseWorkServiceActivity extends BaseUtilsActivity {

  /**
   * Created once and reused, so unbind receives the same object that was bound.
   */
  public ServiceConnection serviceConnection;
  /**
   * Null until the service connects, and again after a disconnect.
   */
  public WorkService workService;

  public WorkService getWorkService() {
    return workService;
  }

  public void bindWorkService() {
    if (null == serviceConnection) {
      serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
          // The connection has been set up and the service can be cast to a LocalBinder
          // which in turn can be used for communicating with the service directly
          workService = ((WorkService.LocalBinder) service).getService();
          onWorkServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
          workService = null;
        }
      };
    }
    // Bind to service and the connection object will be called back after that.
    Intent intent = new Intent(this, WorkService.class);
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Called on every successful connection; override to use workService.
   */
  public void onWorkServiceConnected() {
  }

  public void unbindWorkService() {
    // Skipped when bindWorkService was never called.
    if (null != serviceConnection) unbindService(serviceConnection);
  }
}
