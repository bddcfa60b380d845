/*
 * Shows a Douban account and password form and, on a click of the login button, submits a login
 * request through HttpExecutor with a progress dialog open. ButterKnife fills the three view
 * fields in onCreateView, and onViewCreated then attaches the click listener, so the button is
 * wired only after injection. On success the user is routed by Storage to registration or the main
 * screen; on failure the exception goes to handleException.
 */
package com.talderex.ask.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseFragment;
import com.talderex.ask.ui.account.LoginRunnable;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.api.executor.HttpExecutor;

public class DoubanLoginFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = DoubanLoginFragment.class.getSimpleName();
    @InjectView(R.id.douban_account)
    EditText mDoubanAccount;
    @InjectView(R.id.douban_password)
    EditText mDoubanPwd;
    @InjectView(R.id.login)
    Button mDoubanLoginBtn;

    /**
     * The layout is inflated without a parent, then injected so the annotated fields are set
     * before onViewCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_douban_login, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Only the login button gets this listener, so onClick handles just that id.
     */
    private void initView() {
        mDoubanLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                getProgressDialog(getString(R.string.loading_default)).show();
                // Kept at click time: a fragment left while the request runs has no activity.
                final Activity activity = getActivity();
                // The field texts are read once at click time, so edits made while the request
                // runs do not change it.
                HttpExecutor.submitRunnable(
                        new LoginRunnable(mDoubanAccount.getText().toString(),
                                mDoubanPwd.getText().toString()) {
                            @Override
                            public void onLoginSuccess() {
                                clearDialog();
                                // A new user is sent to registerInfo with the stored user; anyone
                                // else goes to the main screen.
                                if (Storage.IsNewUser()) {
                                    AskApplication.getJumper().registerInfo(Storage.getUser()).startActivity(activity);
                                } else {
                                    JUMPER.viewMain(null).startActivity(activity);
                                }
                            }

                            @Override
                            public void onLoginFailed(Exception e) {
                                // Both callbacks clear the dialog first, so it does not stay open
                                // after either outcome.
                                clearDialog();
                                handleException(e);
                            }
                        }
                );
                break;
        }
    }
}
