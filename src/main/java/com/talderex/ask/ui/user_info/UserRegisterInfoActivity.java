package com.talderex.ask.ui.user_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.BindingPhoneEvent;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;
import com.talderex.ask.utils.viewmapping.ViewMapping;

import org.json.JSONObject;

/**
 * Shown once, after a new user's first login: the user, a phone binding entry and "done", which
 * tells the server the user is no longer new and opens the home screen.
 */
@ViewMapping(R.layout.act_register_info)
public class UserRegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(R.id.register_avatar)
    ImageView mAvatar;

    @ViewMapping(R.id.register_name)
    TextView mName;

    @ViewMapping(R.id.register_phone)
    TextView mPhone;

    @ViewMapping(R.id.register_bind_phone)
    Button mBindPhone;

    @ViewMapping(R.id.register_done)
    Button mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = (UserInfo) getIntent().getSerializableExtra(Jumper.EXTRA_USER);
        mName.setText(user.name);
        UIUtils.loadImage(user.getMediumAvatar(), mAvatar);
        showPhone(user);
        mBindPhone.setOnClickListener(this);
        mDone.setOnClickListener(this);
    }

    /**
     * A bound phone is shown in place of the binding entry.
     */
    private void showPhone(UserInfo user) {
        boolean bound = user.statuses != null && user.statuses.hadBindedPhone;
        mBindPhone.setVisibility(bound ? View.GONE : View.VISIBLE);
        mPhone.setVisibility(bound ? View.VISIBLE : View.GONE);
        if (bound && user.extraInfo != null) {
            mPhone.setText(user.extraInfo.phone);
        }
    }

    @Event(runOn = ThreadType.MAIN)
    void onBindingPhone(BindingPhoneEvent event) {
        showPhone(event.getData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bind_phone:
                JUMPER.bindingPhone().startActivity(this);
                break;
            case R.id.register_done:
                AskApplication.getServiceApi().postUserStatus("not_new_ask_user").post()
                        .async(new UICallback<JSONObject>(this) {
                            @Override
                            public void onSuccessOnUIThread(JSONObject result) {
                                Storage.setIsNewUserStatus(false);
                                JUMPER.viewMain(null).startActivity(UserRegisterInfoActivity.this);
                                finish();
                            }
                        });
                break;
        }
    }
}
