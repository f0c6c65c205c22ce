/*
 * Defines a one-way report channel: a caller in one process sends an event id and a result code to
 * a Stub in another. The Proxy writes the two ints in order and sends transaction code 1.
 * onTransact checks the descriptor, reads the two ints back in the same order and calls sendEvent.
 * It replies with only the no-exception marker.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginServiceOnOtherProcess extends IInterface{
	public abstract void sendEvent(int eventId, int result) throws RemoteException;
	
	public static abstract class Stub extends Binder implements ILoginServiceOnOtherProcess{
		private static final String DESCRIPTOR = "com.vellano.account.login.ILoginServiceOnOtherProcess";
		
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ILoginServiceOnOtherProcess asInterface(IBinder binder){
			if(binder == null) return null;
			
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if(iInterface == null || !(iInterface instanceof ILoginServiceOnOtherProcess)){
				return new Proxy(binder);
			}
			return (ILoginServiceOnOtherProcess)iInterface;
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION :
					reply.writeString(DESCRIPTOR);
					return true;
				case 1 :
					data.enforceInterface(DESCRIPTOR);
					// Java evaluates arguments left to right, so the first readInt becomes eventId
					// and the second becomes result. This matches the Proxy's write order, which
					// must not be swapped.
					sendEvent(data.readInt(),data.readInt());
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ILoginServiceOnOtherProcess{
			private IBinder remote;
		
			Proxy(IBinder remote){
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void sendEvent(int eventId, int result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(eventId);
					_data.writeInt(result);
					remote.transact(1, _data, _reply, 0);
					// Nothing comes back but the exception marker. A failure on the serving side
					// is rethrown here.
					_reply.readException();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
