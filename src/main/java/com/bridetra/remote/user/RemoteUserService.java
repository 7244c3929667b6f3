package com.bridetra.remote.user;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of the remote user service app (action
 * com.bridetra.gamesearch.uservice.IDKUserService), another program.
 */
public interface RemoteUserService extends IInterface
{
	String DESCRIPTOR = "com.bridetra.remote.user.RemoteUserService";

	UserInfo getUserInfo() throws RemoteException;
}
