package com.bridetra.platform.single.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridetra.remote.user.RemoteUserServiceStub;
import com.bridetra.remote.user.UserInfo;

  class UserServiceConnection implements ServiceConnection {

	final DkUserServiceClient outer;

    UserServiceConnection(DkUserServiceClient outer) {
        this.outer = outer;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        outer.remoteService = RemoteUserServiceStub.asInterface(service);
        try {
            UserInfo userInfo = outer.remoteService.getUserInfo();
            if(userInfo != null)
            {
            	outer.userId = userInfo.getUserId();
            	outer.userToken = userInfo.getUserToken();
            }
            outer.initEntrance(outer.userId, outer.userToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }finally{
        	outer.context.unbindService(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        outer.remoteService = null;
    }
}
