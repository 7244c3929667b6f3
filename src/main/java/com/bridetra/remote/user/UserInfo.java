/*
 * Parcelable pair of user id and token that the remote user service returns across its binder.
 */
package com.bridetra.remote.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user that the remote user service app has signed in.
 */
public class UserInfo implements Parcelable
{
	private final String userId;
	private final String userToken;

	public UserInfo(String userId, String userToken)
	{
		this.userId = userId;
		this.userToken = userToken;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserToken()
	{
		return userToken;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// writeToParcel and createFromParcel must keep the same order, userId then userToken; a
		// mismatch on either side would swap the two fields. Null strings come back as null.
		out.writeString(userId);
		out.writeString(userToken);
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>()
	{
		@Override
		public UserInfo createFromParcel(Parcel in)
		{
			return new UserInfo(in.readString(), in.readString());
		}

		@Override
		public UserInfo[] newArray(int size)
		{
			return new UserInfo[size];
		}
	};
}
