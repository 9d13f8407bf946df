/*
 * Binder interface the service exposes to clients, with a Stub base that the service side extends
 * and a Proxy that clients get from asInterface. Each Proxy method writes the interface token and
 * marshals its argument into a Parcel, then transacts with a code that onTransact switches on to
 * unmarshal the argument and call the matching method. A Remote is written as a 1 flag followed by
 * its fields, or as a 0 flag for null, and both sides must keep that layout and the codes in step.
 * send is one-way, while register, unregister and get wait for a reply.
 */
package cn.dortarex.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/** 负责发送 **/
public interface IRemoteConn extends IInterface {

	/** Helper class for using the service remoteinterface. */
	public static abstract class Stub extends Binder implements IRemoteConn {
		/**
		 * This token is written at the start of each request and checked by enforceInterface;
		 * asInterface also uses it to find a Stub in the same process.
		 */
		private static final String DESCRIPTOR = "cn.dortarex.service.IRemoteConn";
		/**
		 * Codes must match between Proxy and onTransact; changing one side alone routes calls to
		 * the wrong method.
		 */
		static final int TRANSACTION_register = 1;
		static final int TRANSACTION_unregister = 2;
		static final int TRANSACTION_send = 3;
		static final int TRANSACTION_get = 4;

		/**
		 * This class wraps the remote implementation of IRemoteConn that is
		 * returned by Stub.asInterface(obj).
		 */
		private static class Proxy implements IRemoteConn {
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
			public void register(IRemoteConnCall paramIRemoteConnCall) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					IBinder localIBinder = null;
					if (paramIRemoteConnCall != null)
						localIBinder = paramIRemoteConnCall.asBinder();
					localParcel1.writeStrongBinder(localIBinder);
					// Flag 0 makes this a two-way call, so readException rethrows any exception
					// the service wrote into the reply.
					mRemote.transact(TRANSACTION_register, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public void send(Remote paramRemote) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					if (paramRemote != null) {
						localParcel1.writeInt(1);
						paramRemote.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					// Flag 1 is FLAG_ONEWAY: there is no reply parcel, the call returns without
					// waiting, and failures in the service's send are not reported back.
					mRemote.transact(TRANSACTION_send, localParcel1, null, 1);
				} finally {
					localParcel1.recycle();
				}
			}

			@Override
			public void unregister(IRemoteConnCall arg0) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					IBinder localIBinder = null;
					if (arg0 != null) localIBinder = arg0.asBinder();
					localParcel1.writeStrongBinder(localIBinder);
					mRemote.transact(TRANSACTION_unregister, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			@Override
			public Remote get(Remote paramRemote) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken("cn.dortarex.service.IRemoteConn");
					if (paramRemote != null) {
						localParcel1.writeInt(1);
						paramRemote.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					mRemote.transact(TRANSACTION_get, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// The reply holds the no-exception header, then either 1 followed by the
					// Remote's fields or 0, in which case null is returned.
					if (0 != localParcel2.readInt()) {
						return (Remote) Remote.CREATOR.createFromParcel(localParcel2);
					}
					return null;
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}

		/**
		 * Cast an IBinder object into an IRemoteConn interface, generating a
		 * proxy if needed.
		 */
		public static IRemoteConn asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A caller in the same process gets the Stub itself, so calls skip parceling; a Binder
			// from another process is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && ((iin instanceof IRemoteConn))) {
				return (IRemoteConn) iin;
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
		public boolean onTransact(int code, Parcel data, Parcel reply,int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_register: {
				data.enforceInterface(DESCRIPTOR);
				IRemoteConnCall _arg0 = IRemoteConnCall.Stub.asInterface(data.readStrongBinder());
				this.register(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregister: {
				data.enforceInterface(DESCRIPTOR);
				IRemoteConnCall _arg0 = IRemoteConnCall.Stub.asInterface(data.readStrongBinder());
				this.unregister(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_send: {
				data.enforceInterface(DESCRIPTOR);
				Remote _arg0;
				if (0 != data.readInt()) {
					_arg0 = (Remote) Remote.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.send(_arg0);
				// No reply is written for send, matching the one-way call on the Proxy side.
				return true;
			}
			case TRANSACTION_get: {
				data.enforceInterface(DESCRIPTOR);
				Remote _arg0;
				if (0 != data.readInt()) {
					_arg0 = (Remote) Remote.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				Remote _result = this.get(_arg0);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					// A Remote that round-trips here keeps only key, what, action and body,
					// because Remote.writeToParcel does not write attachment or blocked.
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}
			// Other codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	public abstract Remote get(Remote remote) throws RemoteException;
	
	public abstract void register(IRemoteConnCall callback) throws RemoteException;

	public abstract void send(Remote aRemote) throws RemoteException;

	public abstract void unregister(IRemoteConnCall callback) throws RemoteException;

}
