/*
 * Lets the user edit a prefilled invitation and post it to Weibo or Douban, the network chosen by
 * the SNS type extra read in onCreate. onPostCreate installs a custom action bar whose send button
 * and home area both route taps to onClick, and picks the title from the same type. A send
 * disables the button and submits the post through HttpExecutor; the async callback closes the
 * screen on status 200 and otherwise re-enables the button. A Weibo failure that
 * BaseException.handle maps to 11021 offers rebinding, which runs SSO through updateWeiboAuthInfo,
 * onActivityResult and AuthListener, then saves the tokens in onWeiboSuccess.
 */
package com.talderex.ask.ui.Friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.BaseException;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.WeiboAuthInfo;
import com.talderex.ask.ui.asynctask.UpdateWeiboAuthInfoRunnable;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.StringUtils;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.api.AsyncCallback;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.viewmapping.ViewMapping;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

/**
 * Invite friends
 */
@ViewMapping(R.layout.act_sns_publisher) 
public class InviteSnsFriendsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * onCreate puts this into the editor as the starting text; whatever the editor holds at send
	 * time is what gets posted, so the user may change or replace it.
	 */
	final String defaultText = "我下载了应用 Bang, 有什么需要帮忙的可以来这里问我。马上去下载：http://short.example/download"; 
    final WeiboAuthInfo weiboAuthInfo = Storage.getUserWeiboAuthInfo();

    // ActionBar holder
    CustomActionBarHolder barHolder = new CustomActionBarHolder();
    /**
     * Read from the intent in onCreate and compared with equals in onPostCreate and onClick, so
     * the extra must be present; only "weibo" and "douban" lead to a title or a post.
     */
    String snsType;

    /**
     * Holds the custom action-bar views; its fields stay null until ButterKnife.inject fills them
     * in onPostCreate, so nothing may touch them earlier.
     */
    class CustomActionBarHolder {
        @InjectView(R.id.custom_action_bar_home) LinearLayout mCustomHome; 
        @InjectView(R.id.sns_publisher_actionbar_send_btn) TextView mSendBtn;
        @InjectView(R.id.sns_publisher_action_bar_title) TextView mTitleBtn;
    }

    /**
     * Used right after super.onCreate, so it must already be bound from the layout by then; its
     * text at tap time becomes the post body.
     */
    @ViewMapping(R.id.sns_editor) EditText mEditor;
	
	/** Weibo SSO Login */
    private WeiboAuth.AuthInfo mAuthInfo;
    /** SsoHandler instance, used to implement the SSO authorization */
    private SsoHandler mSsoHandler;
    /** Weibo Auth interface implementation class */
    private WeiboAuthListener mAuthListener;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditor.setText(defaultText);
        Intent intent = getIntent();
        snsType = intent.getStringExtra(Jumper.EXTRA_INVITE_FRIENDS_SNS_TYPE);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
    

    /**
     * Runs after onCreate, so snsType is already set when the title is chosen here.
     */
    @Override 
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The custom view has to be set before getCustomView is read, otherwise the injection
        // below has no view to search.
        getSupportActionBar().setCustomView(R.layout.view_sns_publisher_actionbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customView = getSupportActionBar().getCustomView();
        // findRequiredView fails if any of the three ids is missing from the custom view; the
        // listeners set below depend on these fields being filled.
        ButterKnife.inject(barHolder, customView);
        barHolder.mSendBtn.setOnClickListener(this);
        barHolder.mCustomHome.setOnClickListener(this);
        // A type other than the two known values keeps whatever title text the custom layout
        // carries.
        if (snsType.equals("weibo")) {
        	barHolder.mTitleBtn.setText(R.string.actionbar_title_invite_weibo_friends);
        } else if (snsType.equals("douban")) {
        	barHolder.mTitleBtn.setText(R.string.actionbar_title_invite_douban_friends);
        }
    }

    @Override
    public void onClick(View v) {
    		switch (v.getId()) {
	        case R.id.sns_publisher_actionbar_send_btn:
	            // Captured final so the task and its callbacks can still read the text after this
	            // handler returns.
	            final String shareText = mEditor.getText().toString();
	            // Logged before the empty check, so taps on an empty editor are counted as well.
	            Utils.onEvent(this, "ClickEventPublishQuestion");
	            if (TextUtils.isEmpty(shareText)) {
	                UIUtils.showToast(R.string.send_publish_notify_no_content);
	            	break;
	            }
	            if (snsType.equals("weibo")) {
		            Utils.onEvent(this, "ClickEventPublishingWeibo");
		            // The publish call is started from a task on HttpExecutor, not from this
		            // handler, which goes on to disable the button right after submitting.
		            HttpExecutor.submitRunnable(new Runnable() {
					
					@Override
					public void run() {
                         AskApplication.getServiceApi().publishTweet(shareText).post().async(new AsyncCallback<JSONObject>() {

                                @Override
                                public void onPreProcess() {

                                }

                                @Override
                                public void onFailed(Exception e) {
                                    // the weibo token has expired, ask to bind weibo again
                                    if (BaseException.handle(e) == 11021) {
                                        // The dialog is shown through runOnUiThread; the button is
                                        // re-enabled below as well, so the user can send again
                                        // once rebinding is done.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                buildRebindingWeiboDialog();
                                            }
                                        });
                                    } else {
                                        // Every other failure goes to the shared handler and then
                                        // only re-enables the button.
                                        handleException(e);
                                    }
                                    enableSendButton();
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    // Only a status of 200 shows the toast and closes the screen.
                                    // Any other status leaves the screen open, ready to send again.
                                    if (Integer.parseInt(result.optString("status")) == 200) {
                                        UIUtils.showToast(R.string.send_success);
                                        finish();
                                    } else {
                                        enableSendButton();
                                    }
                                }
                            });
					}
			      });
	            } else if (snsType.equals("douban")) {
		            // This branch mirrors the weibo one, but a failure offers no rebinding.
		            Utils.onEvent(this, "ClickEventPublishingDoubanShuo");
		            HttpExecutor.submitRunnable(new Runnable() {
        					
        					@Override
        					public void run() {
                                AskApplication.getServiceApi().publishDoubanShuo(shareText).post().async(new AsyncCallback<JSONObject>() {

                                    @Override
                                    public void onPreProcess() {

                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                        handleException(e);
                                        enableSendButton();
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // Same status rule as the Weibo branch: only 200 finishes
                                        // the screen.
                                        if (Integer.parseInt(result.optString("status")) == 200) {
                                            UIUtils.showToast(R.string.send_success);
                                            finish();
                                        } else {
                                            enableSendButton();
                                        }
                                    }
                                });
        					}
			      });
	            }

                // Disabled once a request is submitted, so a second tap does not post the same
                // text again, until the post fails. This step is reached only after the
                // empty-text check.
                barHolder.mSendBtn.setClickable(false);
                break;
	        // The home area closes the screen without posting and without asking about unsent
	        // text.
	        case R.id.custom_action_bar_home:
	            finish();
	            break;
	        default:
	            break;
    		}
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
	              InviteSnsFriendsActivity.this.onWeiboSuccess(mAccessToken.getUid(),
	                      mAccessToken.getToken(),
	                      mAccessToken.getRefreshToken(),
	                      mAccessToken.getExpiresTime());
            } else {
                // When the valid code is returned, the user takes this code to query the validity of the token
                String code = values.getString("code");
                String message = InviteSnsFriendsActivity.this.getString(R.string.connect_fail);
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
     * Need to call SsoHandler#authorizeCallBack in the onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO authorization returns, need to call the authorizeCallBack then you can complete the authorization logic
        if (mSsoHandler != null) {
            // A null handler means no SSO was started from this screen, so the result is not
            // forwarded anywhere.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * The expiry is sent as decimal text, so an expireIn of 12345 travels as "12345".
     */
    private void onWeiboSuccess(final String uid, final String accessToken,
            final String refreshToken, long expireIn) {
    		// Shown before the task is submitted and closed in both callbacks.
    		showProgressDialog();
        // The runnable sends uid, both tokens and the expiry. Its sync() call shows a failure;
        // either way this screen only closes the progress dialog.
        HttpExecutor.submitRunnable(new UpdateWeiboAuthInfoRunnable(uid, accessToken, refreshToken, String.valueOf(expireIn)) {
			   
			   @Override
			   public void onUpdateSuccess() {
				   dismissProgressDialog();
			   }
			
			   @Override
			   public void onUpdateFailed(Exception e) {
				   dismissProgressDialog();
			}
		});
    }

    /**
     * Lets the send button take taps again after a post that did not go through.
     */
    private void enableSendButton() {
        // Posting through runOnUiThread lets the request callbacks call this whatever thread they
        // run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                barHolder.mSendBtn.setClickable(true);
            }
        });
    }

    /**
     * OK starts SSO binding through updateWeiboAuthInfo; Cancel has no listener, so the dialog
     * just closes and the already re-enabled send button stays usable.
     */
    private void buildRebindingWeiboDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_rebinding_weibo)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateWeiboAuthInfo();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
