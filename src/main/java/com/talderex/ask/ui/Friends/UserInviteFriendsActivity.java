/*
 * Shows the invite-friends menu with rows for contacts, Weibo and Douban, each set up in onCreate
 * from the stored user. Each button either starts binding, through the phone-binding screen or
 * Weibo SSO, or opens the posting screen with the SNS type "weibo" or "douban". onPostCreate
 * installs a custom action bar whose home area finishes the screen through onClick. Weibo SSO runs
 * through updateWeiboAuthInfo, onActivityResult and AuthListener, and onWeiboSuccess saves the
 * tokens and switches the Weibo button to its send state. A BindingPhoneEvent delivered on the
 * main thread restyles the contacts button once a phone is bound.
 */
package com.talderex.ask.ui.Friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.event.BindingPhoneEvent;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.WeiboAuthInfo;
import com.talderex.ask.ui.asynctask.UpdateWeiboAuthInfoRunnable;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.StringUtils;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;
import com.talderex.ask.utils.viewmapping.ViewMapping;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Invite friends
 */
@ViewMapping(R.layout.act_invite_friends)
public class UserInviteFriendsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled by ButterKnife.inject in onPostCreate from the custom action bar; both fields are
	 * null before that.
	 */
	class CustomActionBarHolder {
        @InjectView(R.id.custom_action_bar_homeasup) LinearLayout mHomeAsup; 
        @InjectView(R.id.custom_action_bar_title) TextView mTitleBtn;
	}
	
	CustomActionBarHolder barHolder = new CustomActionBarHolder();
	
	@ViewMapping(R.id.invite_friend_contacts_btn)
	TextView mInviteContactsFriendBtn;
	
	/**
	 * onCreate makes this visible only when the user has Douban linked; otherwise it keeps the
	 * layout's visibility.
	 */
	@ViewMapping(R.id.invite_friend_douban)
	TableRow mInviteDoubanFriend;
	
	@ViewMapping(R.id.invite_friend_douban_btn)
	TextView mInviteDoubanFriendBtn;
	
	@ViewMapping(R.id.invite_friend_weibo_btn)
	TextView mInviteWeiboFriendBtn;
	
	/**
	 * Shown when the stored Weibo token has passed its expiry, and hidden again after a successful
	 * rebinding.
	 */
	@ViewMapping(R.id.invite_friends_weibo_expired)
	TextView mInviteWeiboExpired;

    /** Weibo SSO Login */
    private WeiboAuth.AuthInfo mAuthInfo;
    /** SsoHandler instance, used to implement the SSO authorization */
    private SsoHandler mSsoHandler;
    /** Weibo Auth interface implementation class */
    private WeiboAuthListener mAuthListener;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user and its statuses are read without a null check, so both must exist when
        // this screen opens.
        UserInfo userInfo = Storage.getUser();
        // An already-bound phone gets the restyled label and no click listener. onBindingPhone
        // applies the same styling later and removes the listener.
        if (userInfo.statuses.hadBindedPhone) {
        	mInviteContactsFriendBtn.setText(getString(R.string.invite_friends_unbinding));
        	mInviteContactsFriendBtn.setTextColor(getResources().getColor(R.color.secondary_text));
        	mInviteContactsFriendBtn.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
        	// Only an unbound phone gets a listener here; it opens the phone-binding screen, and
        	// onBindingPhone later removes it.
        	mInviteContactsFriendBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            Utils.onEvent(UserInviteFriendsActivity.this, "ClickEventBindingContactsInInvitingFriends");
					AskApplication.getJumper().bindingPhone().startActivity(UserInviteFriendsActivity.this);
				}
			});
        }
        // Weibo has three outcomes: not linked gives a bind button; linked with a stored token
        // past its expiry shows the expired label and a bind button; linked otherwise, including
        // when there is no stored token info, opens the posting screen.
        if (userInfo.weibo != null) {
        	// check the weibo expired And whether the user has set the weibo token
        	WeiboAuthInfo weiboAuthInfo = Storage.getUserWeiboAuthInfo();
        	// mExpireIn is compared with currentTimeMillis, so it is read as a time in
        	// milliseconds: an mExpireIn of 1000 against a clock of 2000 counts as expired, while
        	// 3000 does not.
        	if (weiboAuthInfo != null && System.currentTimeMillis() > weiboAuthInfo.mExpireIn) {
        			mInviteWeiboExpired.setVisibility(View.VISIBLE);
        			mInviteWeiboFriendBtn.setText(R.string.invite_friends_binding);
            		mInviteWeiboFriendBtn.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    			            Utils.onEvent(UserInviteFriendsActivity.this, "ClickEventBindingWeiboInInvitingFriends");
							updateWeiboAuthInfo();
    					}
    				});
        	} else {
        			mInviteWeiboFriendBtn.setText(R.string.invite_friends_send_tweet);
        			mInviteWeiboFriendBtn.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    			            Utils.onEvent(UserInviteFriendsActivity.this, "ClickEventPublishingWeiboInInvitingFriends");
        					AskApplication.getJumper().inviteSnsFriends("weibo").startActivity(UserInviteFriendsActivity.this);
    					}
    				});
        	}
        } else {
        	mInviteWeiboFriendBtn.setText(R.string.invite_friends_binding);
        	mInviteWeiboFriendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            Utils.onEvent(UserInviteFriendsActivity.this, "ClickEventBindingWeiboInInvitingFriends");
					updateWeiboAuthInfo();
				}
			});
        }
        // There is no else branch: without Douban the row keeps its layout visibility and its
        // button gets no listener.
        if (userInfo.douban != null) {
        	mInviteDoubanFriend.setVisibility(View.VISIBLE);
        	mInviteDoubanFriendBtn.setText(R.string.invite_friends_send_shuo);
        	mInviteDoubanFriendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			         Utils.onEvent(UserInviteFriendsActivity.this, "ClickEventPublishingDoubanShuoInInvitingFriends");
					 AskApplication.getJumper().inviteSnsFriends("douban").startActivity(UserInviteFriendsActivity.this);
				}
			});
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.view_custom_actionbar_homeasup);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customView = getSupportActionBar().getCustomView();
        // Must follow setCustomView, since the holder's ids are looked up in that custom view; a
        // missing id makes findRequiredView fail.
        ButterKnife.inject(barHolder, customView);
        barHolder.mTitleBtn.setText(R.string.actionbar_title_invite_friends);
        // Only the home area gets this screen as its click listener here.
        barHolder.mHomeAsup.setOnClickListener(this);
    }
    
    /**
     * WEIBO SSO BINDING
     */
    private void updateWeiboAuthInfo() {
        // Create the weibo interface instance
        mAuthInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example/oauth/callback", "");
        // A new listener and AuthInfo are made on every call, but the SsoHandler is built only on
        // the first call; later calls reuse the handler made with the first AuthInfo.
        mAuthListener = new AuthListener();
        // SSO authorization, the app only uses the case on the single-sign-on authorization, do not use the authorization callback
        if (mSsoHandler == null && mAuthInfo != null) {
            WeiboAuth mWeiboAuth = new WeiboAuth(this, mAuthInfo);
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
        }

        if (mSsoHandler != null) {
            // The SSO result comes back through onActivityResult, whose authorizeCallBack call
            // completes the flow and reaches AuthListener.
            mSsoHandler.authorize(mAuthListener);
        }
    }

    /**
     * Every id in the first group closes the screen; in the shown code only the action-bar home
     * area is registered with this listener.
     */
    @Override
    public void onClick(View v) {
    		switch (v.getId()) {
	        case android.R.id.home:
	        case R.id.home:
	        case R.id.homeAsUp:
	        case android.R.id.title:
	        case R.id.title:
	        case R.id.custom_action_bar_homeasup:
	            finish();
	            break;
	        default:
	            break;
    		}
    }

    /**
     * Runs on the main thread, as the annotation requests. A non-null payload applies the same
     * bound-phone styling as onCreate and also clears the listener, so a tap no longer opens phone
     * binding; a null payload changes nothing.
     */
    @Event(runOn = ThreadType.MAIN)
    public void onBindingPhone(BindingPhoneEvent event){
        if(event.getData() != null){
        	mInviteContactsFriendBtn.setText(getString(R.string.invite_friends_unbinding));
        	mInviteContactsFriendBtn.setTextColor(getResources().getColor(R.color.secondary_text));
        	mInviteContactsFriendBtn.setBackgroundColor(getResources().getColor(R.color.white));
        	mInviteContactsFriendBtn.setOnClickListener(null);
        }
    }
    
    /**
     * Need to call SsoHandler#authorizeCallBack in the onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO authorization returns, need to call the authorizeCallBack then you can complete the authorization logic
        if (mSsoHandler != null) {
            // Without a handler no SSO was started here, so the result is not passed on.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Weibo authorization callback
     */
    class AuthListener implements WeiboAuthListener {
        /**
         * A valid session passes uid, access token, refresh token and expiry to onWeiboSuccess;
         * otherwise a connect-failure toast is shown, with the returned code appended when there
         * is one.
         */
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // update token and expire time
	              UserInviteFriendsActivity.this.onWeiboSuccess(mAccessToken.getUid(),
	                      mAccessToken.getToken(),
	                      mAccessToken.getRefreshToken(),
	                      mAccessToken.getExpiresTime());
            } else {
                // When the valid code is returned, the user takes this code to query the validity of the token
                String code = values.getString("code");
                String message = UserInviteFriendsActivity.this.getString(R.string.connect_fail);
                if (!StringUtils.isEmpty(code)) {
                    // For example, a code of "abc" turns the toast into the failure text, a line
                    // break, and "Obtained the code: abc".
                    message += "\nObtained the code: " + code;
                }
                UIUtils.showToast(message);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
    		
        }
    }
    
    /**
     * expireIn is passed on as decimal text, for example 12345 as "12345".
     */
    private void onWeiboSuccess(final String uid, final String accessToken,
            final String refreshToken, long expireIn) {
    		showProgressDialog();
        // On a successful update, the button switches to the send-tweet state in place, without
        // reopening the screen. A failure leaves the rebinding state unchanged. Either way the
        // progress dialog closes when the update ends.
        HttpExecutor.submitRunnable(new UpdateWeiboAuthInfoRunnable(uid, accessToken, refreshToken, String.valueOf(expireIn)) {
			
			@Override
			public void onUpdateSuccess() {
				dismissProgressDialog();
				mInviteWeiboExpired.setVisibility(View.GONE);
				mInviteWeiboFriendBtn.setText(R.string.invite_friends_send_tweet);
				// Unlike the send listener set in onCreate, this one logs no analytics event
				// before opening the posting screen.
				mInviteWeiboFriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AskApplication.getJumper().inviteSnsFriends("weibo").startActivity(UserInviteFriendsActivity.this);
					}
				});
			}
			
			@Override
			public void onUpdateFailed(Exception e) {
				dismissProgressDialog();
			}
		});
    }
}
