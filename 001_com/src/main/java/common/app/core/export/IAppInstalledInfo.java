/*
 * Declares four calls that other processes can make, plus Stub, a Binder that unpacks each
 * incoming call. Stub runs the matching method of a subclass and writes the answer into the reply
 * Parcel. A client has to write the same descriptor token and arguments in the layout onTransact
 * reads.
 */
package common.app.core.export;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quanevik.hidemaster.export.parcel.ExportAppInfo;

import java.util.List;

/**
 * What other apps may ask about the imported apps, in the shape AIDL gives a Binder interface;
 * Stub serves the calls of other processes.
 */
public interface IAppInstalledInfo extends IInterface {

    boolean isAppInstalled(String appPackage) throws RemoteException;

    List<ExportAppInfo> getAppList() throws RemoteException;

    boolean isHmVip() throws RemoteException;

    Bitmap getAppIcon(String appPackage) throws RemoteException;

    abstract class Stub extends Binder implements IAppInstalledInfo {
        public static final String DESCRIPTOR = "common.app.core.export.IAppInstalledInfo";
        /**
         * The codes run contiguously from FIRST_CALL_TRANSACTION; the range check in onTransact
         * depends on getAppIcon having the highest one.
         */
        public static final int TRANSACTION_isAppInstalled = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getAppList = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_isHmVip = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_getAppIcon = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered with the descriptor before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isAppInstalled || code > TRANSACTION_getAppIcon) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller wrote a different interface token.
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_isAppInstalled:
                    // Booleans travel as ints: 1 for true, 0 for false.
                    reply.writeInt(isAppInstalled(data.readString()) ? 1 : 0);
                    break;
                case TRANSACTION_getAppList:
                    reply.writeTypedList(getAppList());
                    break;
                case TRANSACTION_isHmVip:
                    reply.writeInt(isHmVip() ? 1 : 0);
                    break;
                // Only getAppIcon can reach this branch, because the range check already passed
                // every other code on.
                default:
                    Bitmap icon = getAppIcon(data.readString());
                    // A leading 0 marks that there is no icon; a 1 is followed by the bitmap's own
                    // parcel data.
                    if (icon == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        icon.writeToParcel(reply, 0);
                    }
                    break;
            }
            return true;
        }
    }
}
