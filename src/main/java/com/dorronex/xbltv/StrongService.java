package com.dorronex.xbltv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 双进程守护：互相拉起对方服务的接口（AIDL 接口的手写形式）
 */
public interface StrongService extends IInterface {

    void stopService() throws RemoteException;

    void StartService() throws RemoteException;

    abstract class Stub extends Binder implements StrongService {
        private static final String DESCRIPTOR = "com.dorronex.xbltv.StrongService";
        static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_StartService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_stopService:
                    data.enforceInterface(DESCRIPTOR);
                    stopService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_StartService:
                    data.enforceInterface(DESCRIPTOR);
                    StartService();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
