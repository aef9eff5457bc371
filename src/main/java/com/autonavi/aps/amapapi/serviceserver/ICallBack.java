package com.autonavi.aps.amapapi.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers a location string to a callback, in this process or across
 * processes.
 */
public interface ICallBack extends IInterface {

	public abstract void onLocationChanged(String paramString)
			throws RemoteException;

	public static abstract class Stub extends Binder implements ICallBack {
		private static final String DESCRIPTOR = "com.autonavi.aps.amapapi.serviceserver.ICallBack";

		public Stub() {
			attachInterface(this, "com.autonavi.aps.amapapi.serviceserver.ICallBack");
		}

		/**
		 * A null binder gives null. A binder in this process returns its own object, and any other
		 * binder is wrapped in a Proxy.
		 */
		public static ICallBack asInterface(IBinder paramIBinder) {
			ICallBack localICallBack;
			if (paramIBinder == null)
				localICallBack = null;
			else {
				IInterface localIInterface = paramIBinder
						.queryLocalInterface("com.autonavi.aps.amapapi.serviceserver.ICallBack");
				if ((localIInterface == null)
						|| !(localIInterface instanceof ICallBack))
					localICallBack = new Proxy(paramIBinder);
				else
					localICallBack = (ICallBack) localIInterface;
			}
			return localICallBack;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			boolean isOk = true;

			String strLoc;
			switch (paramInt1) {
			default:
				isOk = super.onTransact(paramInt1, paramParcel1, paramParcel2,
						paramInt2);
				break;
			// Answers the standard descriptor query so remote callers can check which interface
			// this binder implements.
			case INTERFACE_TRANSACTION:
				paramParcel2
						.writeString("com.autonavi.aps.amapapi.serviceserver.ICallBack");
				break;
			case TRANSACTION_onLocationChanged:
				// Rejects parcels whose token differs from the descriptor. It must match the token
				// Proxy writes with writeInterfaceToken.
				paramParcel1
						.enforceInterface("com.autonavi.aps.amapapi.serviceserver.ICallBack");
				strLoc = paramParcel1.readString();
				onLocationChanged(strLoc);
				paramParcel2.writeNoException();
				break;
			}
			return isOk;
		}
		
		private static class Proxy implements ICallBack {
			
			private IBinder mRemote;


			Proxy(IBinder paramIBinder) {
				this.mRemote = paramIBinder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.autonavi.aps.amapapi.serviceserver.ICallBack";
			}

			public void onLocationChanged(String paramString)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1
							.writeInterfaceToken("com.autonavi.aps.amapapi.serviceserver.ICallBack");
					localParcel1.writeString(paramString);
					// Code 1 must equal TRANSACTION_onLocationChanged. Flags 0 make the call
					// synchronous, so readException rethrows a remote exception here.
					this.mRemote.transact(1, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					// Both parcels are recycled even when transact throws.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}

		
		/**
		 * Must stay equal to the literal 1 that Proxy passes to transact.
		 */
		static final int TRANSACTION_onLocationChanged = 1;

	}
}
