/*
 * Imports one app into the test device, turns VIP on, then calls the export content provider the
 * way another process would. An unknown method name returns null, while app.export returns a
 * binder in its bundle. Raw transactions on that binder then check the installed query, the app
 * list, the VIP flag and icons, each read back from the reply parcel.
 */
package com.quanevik.hidemaster.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;

import com.briberix.stealthassistant.TestSupport;
import com.quanevik.hidemaster.export.parcel.ExportAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stealth.core.util.Analytics;
import common.app.core.export.IAppInstalledInfo.Stub;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledInfoProviderTest {

    @Test
    public void anotherAppAsksAboutTheImportedAppsThroughTheBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.importDeviceApp("com.example.notes", "Notes");
        Analytics.setVip(true);
        // Registers the provider under this authority so the content resolver below can reach it.
        Robolectric.setupContentProvider(AppInstalledInfoProvider.class, "com.briberix.stealthassistant.export");
        Uri uri = Uri.parse("content://com.briberix.stealthassistant.export");
        assertNull(app.getContentResolver().call(uri, "other", null, null));
        // The binder comes back in the result bundle under key.export.
        IBinder binder = app.getContentResolver().call(uri, "app.export", null, null).getBinder("key.export");

        // Booleans come back as ints: 1 for the imported package and 0 for any other.
        assertEquals(1, transact(binder, Stub.TRANSACTION_isAppInstalled, "com.example.notes").readInt());
        assertEquals(0, transact(binder, Stub.TRANSACTION_isAppInstalled, "com.example.other").readInt());
        List<ExportAppInfo> apps = transact(binder, Stub.TRANSACTION_getAppList, null).createTypedArrayList(ExportAppInfo.CREATOR);
        assertEquals(1, apps.size());
        assertEquals("Notes", apps.get(0).label);
        assertEquals("com.example.notes", apps.get(0).packageName);
        assertEquals(1, transact(binder, Stub.TRANSACTION_isHmVip, null).readInt());
        Parcel icon = transact(binder, Stub.TRANSACTION_getAppIcon, "com.example.notes");
        // A leading 1 means a bitmap follows; an unknown package gets 0 and nothing after it.
        assertEquals(1, icon.readInt());
        assertTrue(Bitmap.CREATOR.createFromParcel(icon).getWidth() > 0);
        assertEquals(0, transact(binder, Stub.TRANSACTION_getAppIcon, "com.example.other").readInt());
    }

    /** A call as another process makes it: interface token, arguments, then the reply's status. */
    private static Parcel transact(IBinder binder, int code, String arg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The generated AIDL stub enforces this token before dispatching, so a call without it is
        // refused.
        data.writeInterfaceToken(Stub.DESCRIPTOR);
        if (arg != null) {
            data.writeString(arg);
        }
        // transact returns false for a code the stub does not handle, which fails the assertion
        // here.
        assertTrue(binder.transact(code, data, reply, 0));
        // Rethrows any exception the remote side wrote, and reads past the status so the parcel is
        // positioned at the return value.
        reply.readException();
        return reply;
    }
}
