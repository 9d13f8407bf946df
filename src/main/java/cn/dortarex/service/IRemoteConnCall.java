/*
 * Callback binder interface the service uses to push Remote messages back to a client. The client
 * implements the Stub, and the service side gets a Proxy through asInterface. Requests use the
 * same layout as IRemoteConn: the interface token, then a 1 flag and the Remote's fields, or a 0
 * flag for null. receive is one-way, while receiveBlocked waits until the client's handler
 * returns.
 */
package cn.dortarex.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 负责接收 **/
public interface IRemoteConnCall extends IInterface {

	/** Helper class for using the service remoteinterface. */
	public static abstract class Stub extends Binder implements IRemoteConnCall {
		private static final String DESCRIPTOR = "cn.dortarex.service.IRemoteConnCall";

		static final int TRANSACTION_receive = 1;
		/**
		 * These codes are separate from IRemoteConn's codes, since each interface is checked
		 * against its own descriptor.
		 */
		static final int TRANSACTION_receiveBlocked = 2;

		/**
		 * This class wraps the remote implementation of IRemoteConnCall that
		 * is returned by Stub.asInterface(obj).
		 */
		private static class Proxy implements IRemoteConnCall {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void receive(Remote paramRemote) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					if (paramRemote != null) {
						localParcel1.writeInt(1);
						paramRemote.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					// One-way: the service does not wait for the client and gets no reply parcel.
					mRemote.transact(TRANSACTION_receive, localParcel1, null, 1);
				} finally {
					localParcel1.recycle();
				}
			}

			@Override
			public void receiveBlocked(Remote remote) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					if (remote != null) {
						localParcel1.writeInt(1);
						remote.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					// Blocking call: the caller's thread waits for the client's receiveBlocked to
					// finish, and readException rethrows any exception the client reported.
					mRemote.transact(TRANSACTION_receiveBlocked, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

		}

		/**
		 * Cast an IBinder object into an IRemoteConnCall interface,
		 * generating a proxy if needed.
		 */
		public static IRemoteConnCall asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A caller in the same process gets the Stub directly, so receive then runs
			// synchronously on the caller's thread.
			if (((iin != null)) && ((iin instanceof IRemoteConnCall))) {
				return (IRemoteConnCall) iin;
			}
			return new Proxy(obj);
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_receive: {
				data.enforceInterface(DESCRIPTOR);
				Remote _arg0;
				if (0 != data.readInt()) {
					_arg0 = (Remote) Remote.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.receive(_arg0);
				// No reply is written for the one-way receive.
				return true;
			}
			case TRANSACTION_receiveBlocked: {
				data.enforceInterface(DESCRIPTOR);
				Remote _arg0;
				if (0 != data.readInt()) {
					_arg0 = (Remote) Remote.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.receiveBlocked(_arg0);
				// Writing the no-exception header is what lets the Proxy's readException return
				// normally.
				reply.writeNoException();
				return true;
			}

			}
			return super.onTransact(code, data, reply, flags);
		}

	}

	public abstract void receive(Remote paramRemote) throws RemoteException;

	public abstract void receiveBlocked(Remote aRemote) throws RemoteException;

}
