package com.talderex.ask.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talderex.ask.R;

/**
 * Binds the views of a {@link DoubanLoginFragment}.
 */
public class DoubanLoginFragment$$ViewInjector {

    /**
     * Injects the views found in the source into the target.
     *
     * @param finder The object to search for the views.
     * @param target The object or class that has the views injected.
     * @param source The object that has the views.
     */
    public static void inject(ButterKnife.Finder finder, com.talderex.ask.ui.fragment.DoubanLoginFragment target, Object source) {
        View view;
        // Every lookup uses findRequiredView, so a layout lacking one of these ids fails
        // injection, and the message names the quoted field.
        view = finder.findRequiredView(source, R.id.douban_account, "field 'mDoubanAccount'");
        target.mDoubanAccount = (EditText) view;
        view = finder.findRequiredView(source, R.id.douban_password, "field 'mDoubanPwd'");
        target.mDoubanPwd = (EditText) view;
        view = finder.findRequiredView(source, R.id.login, "field 'mDoubanLoginBtn'");
        target.mDoubanLoginBtn = (Button) view;
    }

    /**
     * Reset the injected views for the object.
     *
     * @param target The object to have it's views reset.
     */
    public static void reset(com.talderex.ask.ui.fragment.DoubanLoginFragment target) {
        // After reset the fields stay null until inject runs again, so a view used in between
        // throws NullPointerException.
        target.mDoubanAccount = null;
        target.mDoubanPwd = null;
        target.mDoubanLoginBtn = null;
    }
}
