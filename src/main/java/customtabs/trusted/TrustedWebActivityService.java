/*
 * Declares a Binder interface with seven calls, and in StubBase the receiving side that turns
 * numbered transactions into those calls. onTransact checks the interface token, reads arguments
 * from the parcel in a fixed order, calls the abstract method, and writes a no-exception header
 * followed by any result. Bundles travel both ways through ParcelHelper as nullable parcelables,
 * each an int flag followed by the bundle's data. Subclasses implement the seven methods.
 */
package customtabs.trusted;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface TrustedWebActivityService extends IInterface {
    /**
     * The caller's interface token and the check in onTransact must use this same string, or every
     * call is rejected.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$trusted$ITrustedWebActivityService".replace('$', '.');

    /**
     * A nullable parcelable is an int flag, 0 for null, followed by the object's own data only
     * when present. Both sides of a call must use this layout.
     */
    public static abstract class ParcelHelper {
        private static <T extends Parcelable> T readNullableParcelable(Parcel in, Parcelable.Creator<T> creator) {
            // Any nonzero flag counts as present. A 0 consumes only the int and yields null.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }

        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void dispatchBundle(Bundle bundle);

    int getActiveVersion();

    Bundle getPlatformInfo();

    Bundle getSmallIconBitmap();

    Bundle handleBundleRequest(Bundle bundle);

    Bundle notifyWithIcon(String str, Bundle bundle, IBinder iBinder);

    Bundle queryBundle(Bundle bundle);

    public static abstract class StubBase extends Binder implements TrustedWebActivityService {
        public StubBase() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object itself instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle result;
            // Every call from FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION must start with
            // the matching interface token, or it throws before dispatch.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // This code lies outside the call range, so it is answered without a token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 and 8 have no case, so they fall to the default branch just like unknown
            // codes.
            switch (code) {
                case 2:
                    // Arguments are read in the order the caller wrote them. queryBundle and
                    // handleBundleRequest each take one nullable Bundle.
                    result = queryBundle(ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                case 3:
                    dispatchBundle(ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    // dispatchBundle returns nothing, so the reply holds only the no-exception
                    // header.
                    return true;
                case 4:
                    int version = getActiveVersion();
                    reply.writeNoException();
                    // The version is written as a plain int, not in the nullable layout.
                    reply.writeInt(version);
                    return true;
                case 5:
                    result = getPlatformInfo();
                    break;
                case 6:
                    result = handleBundleRequest(ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                case 7:
                    result = getSmallIconBitmap();
                    break;
                case 9:
                    // The caller must write a string, then a nullable Bundle, then a binder, in
                    // that order.
                    result = notifyWithIcon(data.readString(), ParcelHelper.readNullableParcelable(data, Bundle.CREATOR), data.readStrongBinder());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            // A null result becomes a single 0 int, so the caller's reader gets null back.
            ParcelHelper.writeNullableParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
    }
}
