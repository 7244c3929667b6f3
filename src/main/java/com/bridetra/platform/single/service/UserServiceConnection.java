/*
 * Receives the bind result for the remote user service started in DkUserServiceClient.init, copies
 * the user id and token into that client, starts its entrance request, then unbinds. It writes the
 * client's package-private fields directly.
 */
package com.bridetra.platform.single.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridetra.remote.user.RemoteUserServiceStub;
import com.bridetra.remote.user.UserInfo;

  class UserServiceConnection implements ServiceConnection {

	final DkUserServiceClient client;

    UserServiceConnection(DkUserServiceClient client) {
        this.client = client;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.remoteService = RemoteUserServiceStub.asInterface(service);
        try {
            UserInfo userInfo = client.remoteService.getUserInfo();
            if(userInfo != null)
            {
            	client.userId = userInfo.getUserId();
            	client.userToken = userInfo.getUserToken();
            }
            // Runs even when getUserInfo returns null, so the request then uses the ids the client
            // already held.
            client.initEntrance(client.userId, client.userToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }finally{
        	// Unbinds after this single use whether or not the remote call threw; a
        	// RemoteException skips initEntrance, so no entrance request goes out for this bind.
        	client.context.unbindService(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.remoteService = null;
    }
}
