/*
 * Fetches one user's UserInfo from the service API on whatever thread runs it. The result is
 * stored in mUser and reported to the subclass's success callback.
 */
package com.talderex.ask.ui.user_profile;

import com.talderex.ask.AskApplication;
import com.talderex.ask.module.UserInfo;

public abstract class UserProfileRunnable implements Runnable {
	int mUserId;
	UserInfo mUser;

	public UserProfileRunnable(int user_id) {
		mUserId = user_id;
	}

	@Override
	public void run() {
		try {
			
			mUser = AskApplication.getServiceApi()
					.getUser(mUserId,"false").get().sync();
			onGetUserinfoSuccess(mUser);
		} catch (Exception e) {
			// Any exception goes here, including one thrown by onGetUserinfoSuccess itself.
			onGetUserinfoFailed(e);
		}

	}

	public abstract void onGetUserinfoSuccess(UserInfo mUser);

	public abstract void onGetUserinfoFailed(Exception e);

}
