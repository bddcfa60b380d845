/*
 * Wraps one Intent and either launches it from a given Activity or broadcasts it through a given
 * Context or the application object. The flag and category setters change the wrapped Intent in
 * place and return this, so calls can be chained before the final start or send.
 */
package com.talderex.ask.utils.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talderex.ask.AskApplication;

public class IntentHandler {

    final Intent mIntent;


    public IntentHandler(Intent intent) {
        mIntent = intent;
    }

    public void startActivity(Activity activity){
        activity.startActivity(mIntent);
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent, requestCode);
    }

    public IntentHandler setFlag(int flag){
        // addFlags ORs the bit into the existing flags, so flags set earlier stay set.
        mIntent.addFlags(flag);
        return this;
    }

    public IntentHandler addCatalog(String catalog) {
        mIntent.addCategory(catalog);
        return this;
    }

    public void sendBroadcast(Context context) {
        context.sendBroadcast(mIntent);
    }

    public void sendBroadcast() {
        AskApplication.getApp().sendBroadcast(mIntent);
    }
}
