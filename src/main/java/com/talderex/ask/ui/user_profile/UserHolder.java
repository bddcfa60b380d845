/*
 * Binds one User to a relation-list row: refresh puts the user's name in the mapped TextView and
 * loads the medium avatar into the mapped ImageView through UIUtils.loadImage.
 */
package com.talderex.ask.ui.user_profile;

import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.R;
import com.talderex.ask.base.BaseHolder;
import com.talderex.ask.module.User;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

@ViewMapping(R.layout.item_relation_user)
public class UserHolder extends BaseHolder<User>{

	@ViewMapping(R.id.relation_user_avatar)
	ImageView mRelationUserAvatar;

	@ViewMapping(R.id.relation_user_name)
	TextView mRelationUserName;

	@Override
	public void refresh(User mUser) {
		UIUtils.loadImage(mUser.getMediumAvatar(), mRelationUserAvatar);
		mRelationUserName.setText(mUser.name);
		
	}

}
