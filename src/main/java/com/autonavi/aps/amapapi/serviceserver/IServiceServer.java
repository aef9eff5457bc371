/*
 * Carries the location service's five calls over Binder. A caller gets an IServiceServer from
 * Stub.asInterface. In the service's own process that is the Stub itself, so calls are direct; in
 * any other process it is a Proxy that packs the interface token, the arguments and a transaction
 * code into a Parcel and sends them synchronously. On the service side, Stub.onTransact checks the
 * token, unpacks the same fields in the same order and calls the service's implementation,
 * wrapping a passed callback binder back into an ICallBack. Both sides must agree on DESCRIPTOR,
 * the transaction codes and the order of the arguments.
 */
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
		/**
		 * The Proxy writes this token first in every request and enforceInterface in onTransact
		 * checks it, so both ends must hold exactly the same string; attachInterface also
		 * registers the local object under it.
		 */
		private static final String DESCRIPTOR = "com.autonavi.aps.amapapi.serviceserver.IServiceServer";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface find it when caller and service share a process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in this process returns its own object, and any other
		 * binder is wrapped in a Proxy.
		 */
		public static IServiceServer asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if ((local == null) || !(local instanceof IServiceServer))
				return new Proxy(binder);
			return (IServiceServer) local;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// An interface query asks only for the descriptor, so it carries no token to check and
			// gets no exception header.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_requestUpdates:
				data.enforceInterface(DESCRIPTOR);
				long lMin = data.readLong();
				// The callback arrives as a raw binder, and asInterface turns it into a direct
				// object or a Proxy; a null binder written by the Proxy comes out as a null
				// callback.
				requestUpdates(lMin, ICallBack.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_removeUpdates:
				data.enforceInterface(DESCRIPTOR);
				removeUpdates(ICallBack.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_useGps:
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as an int, and any non-zero value reads as true, which matches
				// the 1 or 0 that callWithFlag writes.
				useGps(data.readInt() != 0);
				break;
			case TRANSACTION_setUpload:
				data.enforceInterface(DESCRIPTOR);
				setUpload(data.readInt() != 0);
				break;
			case TRANSACTION_setOffline:
				data.enforceInterface(DESCRIPTOR);
				setOffline(data.readInt() != 0);
				break;
			default:
				// Codes not listed here are left to Binder's own onTransact.
				return super.onTransact(code, data, reply, flags);
			}
			// This empty exception header is what the Proxy's readException reads when a call has
			// succeeded.
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IServiceServer {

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

			public void requestUpdates(long lMin, ICallBack iCallBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeLong(lMin);
				// A null callback is sent as a null binder rather than failing here.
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
					// Flags 0 make the call two-way, so transact blocks until the service has run
					// the method and filled reply.
					this.mRemote.transact(code, data, reply, 0);
					// If the service wrote an exception into the reply, it is rethrown on this
					// side; otherwise this only reads past the empty header.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * The codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Proxy and Stub must
		 * use the same number for each method.
		 */
		static final int TRANSACTION_requestUpdates = 1;
		static final int TRANSACTION_removeUpdates = 2;
		static final int TRANSACTION_useGps = 3;
		static final int TRANSACTION_setUpload = 4;
		static final int TRANSACTION_setOffline = 5;
	}
}
