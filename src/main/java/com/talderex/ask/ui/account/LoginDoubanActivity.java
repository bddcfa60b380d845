/*
 * Login screen that puts the login form fragment into its container once, on first creation.
 */
package com.talderex.ask.ui.account;

import android.os.Bundle;

import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.ui.fragment.DoubanLoginFragment;
import com.talderex.ask.utils.viewmapping.ViewMapping;

/**
 * The login screen: holds the Douban login form.
 */
@ViewMapping(R.layout.act_login_douban)
public class LoginDoubanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the form itself.
        if (savedInstanceState == null) {
            // The container id must be in the annotated layout, which the base onCreate has
            // already set by this point.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new DoubanLoginFragment())
                    .commit();
        }
    }
}
