/*
 * Shows a splash layout for two seconds, then opens the main screen if the user is logged in and
 * the login screen otherwise. For a logged-in user it also prefetches the first update page, and
 * whatever has arrived when run() fires is handed to the main screen. That value is null if the
 * request is slow or fails. The activity is its own Runnable, posted on mHandler in onStart and
 * removed in onStop.
 */
package com.talderex.ask.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.Const;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Question;
import com.talderex.ask.utils.api.AsyncCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity implements Const, Runnable {
    ModuleWrapper<Question> mQuestionList;
    final Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A channel equal to "360_Market" gets its own splash layout; every other channel uses the
        // default one.
        if (AskApplication.getsDoubanChannel().equals("360_Market")) {
            setContentView(R.layout.act_qihu_splash);
        } else {
            setContentView(R.layout.ac_splash);
        }
        MobclickAgent.updateOnlineConfig(this);
        AskApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start, so returning after a stop waits the full two seconds again.
        mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
        if(AskApplication.isLogin()) {
            // Only a successful result is kept. A failure leaves mQuestionList null, and run()
            // passes that null on.
            AskApplication.getServiceApi().update(0).get().async(new AsyncCallback<ModuleWrapper<Question>>() {
                @Override
                public void onPreProcess() {
                }

                @Override
                public void onSuccess(ModuleWrapper<Question> result) {
                    mQuestionList = result;
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stopped splash opens nothing; onStart posts the two seconds again.
        mHandler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        AskApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        // Login is checked again when the delay ends, so the target follows the state at that
        // moment.
        if(AskApplication.isLogin()) {
            JUMPER.viewMain(mQuestionList).startActivity(this);
        } else {
            JUMPER.loginDouban().startActivity(this);
        }
        // Finishing here keeps Back from returning to the splash.
        finish();
    }
}
