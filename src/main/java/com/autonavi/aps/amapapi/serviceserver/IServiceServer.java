package com.autonavi.aps.amapapi.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the location service: clients register an ICallBack for fixes and switch
 * GPS, upload and offline mode, in this process or across processes.
 */
public interface IServiceServer extends IInterface {

	public abstract void requestUpdates(long lMin, ICallBack iCallBack)
			throws RemoteException;

	public abstract void removeUpdates(ICallBack iCallBack)
			throws RemoteException;

	public abstract void useGps(boolean bUseGps) throws RemoteException;

	public abstract void setUpload(boolean bUpload) throws RemoteException;

	public abstract void setOffline(boolean bOffline) throws RemoteException;

	public static abstract class Stub extends Binder implements IServiceServer {
		private static final String DESCRIPTOR = "com.autonavi.aps.amapapi.serviceserver.IServiceServer";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in this process returns its own object, and any other
		 * binder is wrapped in a Proxy.
		 */
		public static IServiceServer asInterface(IBinder paramIBinder) {
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface == null) || !(localIInterface instanceof IServiceServer))
				return new Proxy(paramIBinder);
			return (IServiceServer) localIInterface;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			switch (paramInt1) {
			case INTERFACE_TRANSACTION:
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_requestUpdates:
				paramParcel1.enforceInterface(DESCRIPTOR);
				long lMin = paramParcel1.readLong();
				requestUpdates(lMin, ICallBack.Stub.asInterface(paramParcel1.readStrongBinder()));
				break;
			case TRANSACTION_removeUpdates:
				paramParcel1.enforceInterface(DESCRIPTOR);
				removeUpdates(ICallBack.Stub.asInterface(paramParcel1.readStrongBinder()));
				break;
			case TRANSACTION_useGps:
				paramParcel1.enforceInterface(DESCRIPTOR);
				useGps(paramParcel1.readInt() != 0);
				break;
			case TRANSACTION_setUpload:
				paramParcel1.enforceInterface(DESCRIPTOR);
				setUpload(paramParcel1.readInt() != 0);
				break;
			case TRANSACTION_setOffline:
				paramParcel1.enforceInterface(DESCRIPTOR);
				setOffline(paramParcel1.readInt() != 0);
				break;
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
			}
			paramParcel2.writeNoException();
			return true;
		}

		private static class Proxy implements IServiceServer {

			private IBinder mRemote;

			Proxy(IBinder paramIBinder) {
				this.mRemote = paramIBinder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void requestUpdates(long lMin, ICallBack iCallBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeLong(lMin);
				data.writeStrongBinder(iCallBack == null ? null : iCallBack.asBinder());
				call(TRANSACTION_requestUpdates, data);
			}

			public void removeUpdates(ICallBack iCallBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeStrongBinder(iCallBack == null ? null : iCallBack.asBinder());
				call(TRANSACTION_removeUpdates, data);
			}

			public void useGps(boolean bUseGps) throws RemoteException {
				callWithFlag(TRANSACTION_useGps, bUseGps);
			}

			public void setUpload(boolean bUpload) throws RemoteException {
				callWithFlag(TRANSACTION_setUpload, bUpload);
			}

			public void setOffline(boolean bOffline) throws RemoteException {
				callWithFlag(TRANSACTION_setOffline, bOffline);
			}

			private void callWithFlag(int code, boolean flag) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(flag ? 1 : 0);
				call(code, data);
			}

			/**
			 * Synchronous call; both parcels are recycled even when transact throws.
			 */
			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					this.mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		static final int TRANSACTION_requestUpdates = 1;
		static final int TRANSACTION_removeUpdates = 2;
		static final int TRANSACTION_useGps = 3;
		static final int TRANSACTION_setUpload = 4;
		static final int TRANSACTION_setOffline = 5;
	}
}
