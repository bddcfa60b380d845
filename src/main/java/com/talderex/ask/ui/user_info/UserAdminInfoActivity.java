package com.talderex.ask.ui.user_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

/**
 * The signed-in user's account screen: the stored user, inviting friends and logging out.
 */
@ViewMapping(R.layout.act_admin_info)
public class UserAdminInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(R.id.admin_avatar)
    ImageView mAvatar;

    @ViewMapping(R.id.admin_name)
    TextView mName;

    @ViewMapping(R.id.admin_invite_friends)
    Button mInviteFriends;

    @ViewMapping(R.id.admin_logout)
    Button mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = Storage.getUser();
        mName.setText(user.name);
        UIUtils.loadImage(user.getMediumAvatar(), mAvatar);
        mInviteFriends.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.admin_invite_friends:
                JUMPER.viewSnsFriends().startActivity(this);
                break;
            case R.id.admin_logout:
                AskApplication.unRegisterThisDevice();
                AskApplication.logout();
                // The login screen starts a new task, which closes every screen of this one.
                JUMPER.logout().startActivity(this);
                break;
        }
    }
}
