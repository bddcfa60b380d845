/*
 * Fills the profile header from a UserInfo: name, avatar, a count of friends who follow the user,
 * and Douban and Weibo buttons. Each button opens that account's url in a web view through
 * AskApplication.getJumper() and logs a click event. The activity passed to the constructor is
 * kept for both uses. refresh makes a button visible only when its account exists and never hides
 * it. When exactly one button is shown, it is centred.
 */
package com.talderex.ask.ui.user_profile;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

@ViewMapping(R.layout.header_user_profile)
public class UserProfileHeaderHolder extends BaseHolder<UserInfo> {

	@ViewMapping(R.id.user_profile_usename)
	TextView mUserPorfileName;

	@ViewMapping(R.id.user_profile_avatar)
	ImageView mUserProfileAvatar;

	@ViewMapping(R.id.user_profile_gender)
	ImageView mUserProfileGender;

	@ViewMapping(R.id.user_profile_location)
	TextView mUserProfileLocation;

	@ViewMapping(R.id.user_profile_douban_url)
	Button mUserProfileDoubanUrl;

	@ViewMapping(R.id.user_profile_weibo_url)
	Button mUserProfileWeiboUrl;

	@ViewMapping(R.id.user_profile_following)
	TextView mUserProfileFollowing;

	FragmentActivity mBaseActivity;

	public UserProfileHeaderHolder(FragmentActivity baseActivity) {
		mBaseActivity = baseActivity;
	}

	@Override
	public void refresh(final UserInfo mUserInfo) {
		mUserPorfileName.setText(mUserInfo.name);
		UIUtils.loadImage(mUserInfo.getMediumAvatar(), mUserProfileAvatar);
		int relationUserCount = mUserInfo.secondaryRelations.size();
		if (relationUserCount > 0) {
			// Example: 3 relations shows "3个朋友关注了他". With none, the line is removed from the
			// layout with GONE.
			mUserProfileFollowing.setText(String.valueOf(relationUserCount)
					+ "个朋友关注了他");
			mUserProfileFollowing.setVisibility(View.VISIBLE);
		} else
			mUserProfileFollowing.setVisibility(View.GONE);
		if (mUserInfo.douban != null) {
			mUserProfileDoubanUrl.setVisibility(View.VISIBLE);

			mUserProfileDoubanUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.onEvent(mBaseActivity, "ClickEventDoubanHomePage");
					AskApplication.getJumper().webView(mUserInfo.douban.url)
							.startActivity(mBaseActivity);
				}
			});
		}

		if (mUserInfo.weibo != null) {
			mUserProfileWeiboUrl.setVisibility(View.VISIBLE);
			mUserProfileWeiboUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.onEvent(mBaseActivity, "ClickEventWeiboHomePage");
					AskApplication.getJumper().webView(mUserInfo.weibo.url)
							.startActivity(mBaseActivity);
				}
			});
		}

		// Only one account present: centre its button.
		if (mUserInfo.douban == null && mUserInfo.weibo != null)
			mUserProfileWeiboUrl.setGravity(Gravity.CENTER);
		if (mUserInfo.douban != null && mUserInfo.weibo == null)
			mUserProfileDoubanUrl.setGravity(Gravity.CENTER);
		
	}

}
