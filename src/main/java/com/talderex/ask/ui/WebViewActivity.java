/*
 * Screen that is only a WebView, with JavaScript on and a plain WebViewClient so followed links
 * stay inside it; the up button closes the screen.
 */
package com.talderex.ask.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.Jumper;

/**
 * Shows the web page whose address is the {@link Jumper#URL} extra; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, a followed link would be handed to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView.loadUrl(getIntent().getStringExtra(Jumper.URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen instead of opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
