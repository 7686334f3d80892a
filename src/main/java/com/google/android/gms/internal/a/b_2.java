/*
 * Base Binder that registers itself as its own local interface under a descriptor and handles each
 * transaction in two steps. onTransact first calls b, which passes system codes to Binder and
 * checks the interface token on the rest, then calls a, which subclasses override to handle the
 * call. Returning false from a means the code was not handled.
 */
package com.google.android.gms.internal.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    private static d a = null;

    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Codes above 0xFFFFFF are system transactions handled by Binder itself.
    protected boolean b(int i, Parcel data, Parcel parcel1, int j) throws RemoteException {
        if (i > 16777215) {
            return super.onTransact(i, data, parcel1, j);
        }
        // enforceInterface throws SecurityException when the caller's token does not match this
        // binder's descriptor, so a never sees a mismatched call.
        data.enforceInterface(getInterfaceDescriptor());
        // false is returned after a successful check so that onTransact goes on to a.
        return false;
    }

    protected boolean a(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Short-circuits: a runs only when b returns false, which is the case for every code that
        // reaches the interface check.
        return b(i, data, reply, flags) ? true : a(i, data, reply, flags);
    }
}
