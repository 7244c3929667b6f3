/*
 * Carries the single getUserInfo call across a binder. On the service side, onTransact checks the
 * interface token and calls the subclass's getUserInfo. It then writes a no-exception header, a
 * 0/1 presence flag and the UserInfo. On the client side, asInterface gives either the local
 * object or a Proxy that writes the token, transacts and reads the same layout back. Both sides
 * must keep that order in step.
 */
package com.bridetra.remote.user;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service side of RemoteUserService, and asInterface for its callers: a proxy that asks the
 * service for the user over its binder.
 */
public abstract class RemoteUserServiceStub extends Binder implements RemoteUserService
{
	static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION;

	public RemoteUserServiceStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	public static RemoteUserService asInterface(IBinder binder)
	{
		if (binder == null)
			return null;
		// queryLocalInterface gives back the object attached in the constructor only when the
		// binder lives in this process. Calls on it then skip parceling.
		android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof RemoteUserService)
			return (RemoteUserService) local;
		return new Proxy(binder);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// Other codes go to Binder's default handling, which covers the standard system
		// transactions.
		if (code != TRANSACTION_getUserInfo)
			return super.onTransact(code, data, reply, flags);
		data.enforceInterface(DESCRIPTOR);
		UserInfo info = getUserInfo();
		reply.writeNoException();
		// Flag 1 is followed by the fields; 0 means no user, and the proxy reads 0 as null.
		reply.writeInt(info == null ? 0 : 1);
		if (info != null)
			info.writeToParcel(reply, 0);
		return true;
	}

	private static class Proxy implements RemoteUserService
	{
		private final IBinder remote;

		Proxy(IBinder remote)
		{
			this.remote = remote;
		}

		@Override
		public IBinder asBinder()
		{
			return remote;
		}

		@Override
		public UserInfo getUserInfo() throws RemoteException
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				data.writeInterfaceToken(DESCRIPTOR);
				remote.transact(TRANSACTION_getUserInfo, data, reply, 0);
				reply.readException();
				return reply.readInt() == 0 ? null : UserInfo.CREATOR.createFromParcel(reply);
			} finally
			{
				// Both parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				reply.recycle();
				data.recycle();
			}
		}
	}
}
