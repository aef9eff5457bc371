/*
 * Declares a binder interface with one call that passes a location string across processes. On the
 * caller's side, asInterface wraps a remote binder in Proxy, which writes the interface token and
 * the string into a Parcel and sends transaction code 1. On the receiving side, Stub.onTransact
 * checks the token, reads the string back and calls the implementer's onLocationChanged. Proxy and
 * Stub must write and read the fields in the same order.
 */
package com.autonavi.aps.amapapi.serviceserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallBack extends IInterface {

	public abstract void onLocationChanged(String location)
			throws RemoteException;

	public static abstract class Stub extends Binder implements ICallBack {
		private static final String DESCRIPTOR = "com.autonavi.aps.amapapi.serviceserver.ICallBack";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICallBack asInterface(IBinder binder) {
			ICallBack callBack;
			if (binder == null)
				callBack = null;
			else {
				// In the same process the binder is the Stub itself, so the call goes directly to
				// the object without parceling.
				IInterface local = binder.queryLocalInterface(DESCRIPTOR);
				if ((local == null) || !(local instanceof ICallBack))
					callBack = new Proxy(binder);
				else
					callBack = (ICallBack) local;
			}
			return callBack;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean isOk = true;

			String strLoc;
			switch (code) {
			default:
				isOk = super.onTransact(code, data, reply, flags);
				break;
			// Answers the framework's descriptor query with the same string that the proxy writes
			// as its token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_onLocationChanged:
				// enforceInterface throws a SecurityException when the caller's token differs from
				// DESCRIPTOR, before any payload is read.
				data.enforceInterface(DESCRIPTOR);
				strLoc = data.readString();
				onLocationChanged(strLoc);
				reply.writeNoException();
				break;
			}
			return isOk;
		}
		
		private static class Proxy implements ICallBack {
			
			private IBinder mRemote;


			Proxy(IBinder binder) {
				this.mRemote = binder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onLocationChanged(String location)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(location);
					// Flags 0 make the call synchronous, so readException rethrows a remote
					// exception here.
					this.mRemote.transact(TRANSACTION_onLocationChanged, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}

		
		/**
		 * Equals IBinder.FIRST_CALL_TRANSACTION; the proxy sends this code and the stub matches
		 * the same value.
		 */
		static final int TRANSACTION_onLocationChanged = 1;

	}
}
