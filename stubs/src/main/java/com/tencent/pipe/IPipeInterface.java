// Stand-in for the sandbox host's IPC contract (an AIDL interface), written by hand: the Binder Stub and its Proxy.
package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IPipeInterface extends IInterface {

    Map sendEvent(int event, Map msgMap) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {

        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";
        static final int TRANSACTION_SEND_EVENT = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipeInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPipeInterface) {
                return (IPipeInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_SEND_EVENT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int event = data.readInt();
            Map msgMap = data.readHashMap(Stub.class.getClassLoader());
            Map result = sendEvent(event, msgMap);
            reply.writeNoException();
            reply.writeMap(result);
            return true;
        }

        private static class Proxy implements IPipeInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Map sendEvent(int event, Map msgMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    data.writeMap(msgMap);
                    // Unlike Android's AIDL interfaces, a false return from transact goes to no
                    // default implementation; the reply is read regardless.
                    mRemote.transact(TRANSACTION_SEND_EVENT, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(Stub.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
