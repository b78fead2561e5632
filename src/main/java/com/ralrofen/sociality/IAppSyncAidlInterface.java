/*
 * Lets one process ask another to run getNotifications over a binder. The service side subclasses
 * Stub and implements the method. A client turns the IBinder it receives into the interface with
 * asInterface, which returns the Stub itself when it is in the same process and otherwise wraps
 * the binder in a Proxy. Proxy and Stub.onTransact must agree on DESCRIPTOR and on the transaction
 * code for a call to get through.
 */
package com.ralrofen.sociality;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Java that aidl generates from: interface IAppSyncAidlInterface { void getNotifications(); }
 */
public interface IAppSyncAidlInterface extends IInterface {

    void getNotifications() throws RemoteException;

    abstract class Stub extends Binder implements IAppSyncAidlInterface {
        private static final String DESCRIPTOR = "com.ralrofen.sociality.IAppSyncAidlInterface";
        /**
         * The only call uses the first user transaction code; a second method would take the next
         * value.
         */
        static final int TRANSACTION_getNotifications = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppSyncAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to it
            // without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppSyncAidlInterface) {
                return (IAppSyncAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getNotifications:
                    // Throws SecurityException when the token that Proxy wrote with
                    // writeInterfaceToken does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    getNotifications();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppSyncAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking two-way call, so reply is filled before
                    // transact returns.
                    mRemote.transact(TRANSACTION_getNotifications, data, reply, 0);
                    // Rethrows any exception the remote getNotifications wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
