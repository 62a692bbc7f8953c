/*
 * Drives the Binder stub of TrustedWebActivityService through onTransact directly, with parcels
 * built by hand as a remote caller would write them. The anonymous StubBase gives fixed answers,
 * so each reply shows which method a code reached and which arguments arrived. call() writes the
 * interface token, and transact() rewinds the request, runs onTransact into a fresh reply and
 * rewinds that for reading. Robolectric lets Parcel and Bundle work on the JVM.
 */
package customtabs.trusted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustedWebActivityServiceTest {
    /**
     * getActiveVersion answers 3, and notifyWithIcon joins the tag and the bundle's "id" with a
     * colon; the other methods give null or echo their argument.
     */
    private final TrustedWebActivityService.StubBase service = new TrustedWebActivityService.StubBase() {
        @Override
        public void dispatchBundle(Bundle bundle) {
        }

        @Override
        public int getActiveVersion() {
            return 3;
        }

        @Override
        public Bundle getPlatformInfo() {
            return null;
        }

        @Override
        public Bundle getSmallIconBitmap() {
            return null;
        }

        @Override
        public Bundle handleBundleRequest(Bundle bundle) {
            return bundle;
        }

        @Override
        public Bundle notifyWithIcon(String tag, Bundle bundle, IBinder binder) {
            Bundle reply = new Bundle();
            // With tag "chat" and id 9 this gives "chat:9", which the test reads back from the
            // reply.
            reply.putString("tag", tag + ":" + bundle.getInt("id"));
            return reply;
        }

        @Override
        public Bundle queryBundle(Bundle bundle) {
            return null;
        }
    };

    /**
     * Both rewinds are needed: writing leaves the position at the end, so without them onTransact
     * and the test would each start reading past the data. onTransact must return true, meaning
     * the code was handled.
     */
    private Parcel transact(int code, Parcel data) throws Exception {
        data.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        assertTrue(service.onTransact(code, data, reply, 0));
        reply.setDataPosition(0);
        return reply;
    }

    /**
     * Every request starts with the descriptor as its interface token, which onTransact checks, as
     * the wrong-token case below shows.
     */
    private static Parcel call() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(TrustedWebActivityService.DESCRIPTOR);
        return data;
    }

    @Test
    public void onTransactDispatchesCallsAndNullableBundles() throws Exception {
        Parcel data = call();
        data.writeString("chat");
        Bundle bundle = new Bundle();
        bundle.putInt("id", 9);
        // The 1 marks a present bundle and a 0, as in the second call, a null one; the reply uses
        // the same marker.
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.writeStrongBinder(service);
        // Code 9 reaches notifyWithIcon: the reply holds the exception header, the marker 1 and a
        // bundle whose "tag" is "chat:9".
        Parcel reply = transact(9, data);
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals("chat:9", Bundle.CREATOR.createFromParcel(reply).getString("tag"));

        data = call();
        data.writeInt(0);
        // Code 6 with a null bundle: the reply's marker 0 shows a null result.
        reply = transact(6, data);
        reply.readException();
        assertEquals(0, reply.readInt());

        // Code 4 needs only the token and answers 3, the value of getActiveVersion.
        reply = transact(4, call());
        reply.readException();
        assertEquals(3, reply.readInt());
        // 1598968902 is Binder's INTERFACE_TRANSACTION, which writes the descriptor without
        // reading a token, so an empty parcel works.
        assertEquals(TrustedWebActivityService.DESCRIPTOR, transact(1598968902, Parcel.obtain()).readString());
        assertSame(service, service.queryLocalInterface(TrustedWebActivityService.DESCRIPTOR));

        Parcel wrongToken = Parcel.obtain();
        wrongToken.writeInterfaceToken("other.Service");
        assertThrows(SecurityException.class, () -> transact(5, wrongToken));
    }
}
