/*
 * Defines a Binder contract that lets another process ask for the login state, user id, nickname,
 * token and avatar URL. Stub is the serving side: its constructor registers the object under the
 * descriptor, and onTransact turns transaction codes 1 to 5 into calls on the abstract methods and
 * writes each result into the reply. asInterface gives callers either that local object or a
 * Proxy. The Proxy sends the matching code over the binder and reads the reply, so codes and
 * read/write order must stay the same on both sides.
 */
package com.vellano.account.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginService extends IInterface{
	public abstract boolean isLoggedIn() throws RemoteException;

	public abstract long getUserId() throws RemoteException;

	public abstract String getNickname() throws RemoteException;
	
	public abstract String getToken() throws RemoteException;
	
	public abstract String getAvatarUrl() throws RemoteException;
	
	public static abstract class Stub extends Binder implements ILoginService{
		/**
		 * Both sides write or check this exact string: the Proxy writes it as the interface token,
		 * and enforceInterface rejects a parcel that carries another one.
		 */
		private static final String DESCRIPTOR = "com.vellano.account.login.ILoginService";
		
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ILoginService asInterface(IBinder binder){
			if(binder == null) return null;
			
			// A binder from this process returns the Stub itself, so calls skip parceling. A
			// binder from another process returns null here and is wrapped in a Proxy.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if(iInterface == null || !(iInterface instanceof ILoginService)){
				return new Proxy(binder);
			}
			return (ILoginService)iInterface;
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Codes 1 to 5 must match the numbers each Proxy method passes to transact.
			// Renumbering one side alone sends calls to the wrong method.
			switch (code) {
				case INTERFACE_TRANSACTION :
					reply.writeString(DESCRIPTOR);
					return true;
				case 1 :
					data.enforceInterface(DESCRIPTOR);
					boolean b = isLoggedIn();
					// The no-exception marker goes before the value because the Proxy calls
					// readException first and only then reads the result.
					reply.writeNoException();
					// A boolean travels as an int. The Proxy reads any non-zero value as true.
					reply.writeInt(b? 1 : 0);
					return true;
				case 2 :
					data.enforceInterface(DESCRIPTOR);
					long userId = getUserId();
					reply.writeNoException();
					reply.writeLong(userId);
					return true;
				case 3 :
					data.enforceInterface(DESCRIPTOR);
					String nickname = getNickname();
					reply.writeNoException();
					reply.writeString(nickname);
					return true;
				case 4 :
					data.enforceInterface(DESCRIPTOR);
					String token = getToken();
					reply.writeNoException();
					reply.writeString(token);
					return true;
				case 5 :
					data.enforceInterface(DESCRIPTOR);
					String avatarUrl = getAvatarUrl();
					reply.writeNoException();
					reply.writeString(avatarUrl);
					return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ILoginService{
			private IBinder remote;
		
			Proxy(IBinder remote){
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isLoggedIn() throws RemoteException {
				// Parcels come from a shared pool. The finally block returns both to it even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(1, _data, _reply, 0);
					// If the serving side wrote an exception instead of the no-exception marker,
					// it is thrown here before any value is read.
					_reply.readException();
					boolean b = _reply.readInt()== 0 ? false : true;
					return b;
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getUserId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(2, _data, _reply, 0);
					_reply.readException();
					long userId = _reply.readLong();
					return userId;
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getNickname() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(3, _data, _reply, 0);
					_reply.readException();
					String nickName = _reply.readString();
					return nickName;
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getToken() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(4, _data, _reply, 0);
					_reply.readException();
					String result = _reply.readString();
					return result;
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getAvatarUrl() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(5, _data, _reply, 0);
					_reply.readException();
					String avatarUrl = _reply.readString();
					return avatarUrl;
				}finally{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
