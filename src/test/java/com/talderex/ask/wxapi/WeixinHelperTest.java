/*
 * Checks WeixinHelper against the IWXAPI it keeps for the application. With WeChat not installed,
 * sendText returns false and nothing is sent. Once Robolectric's package manager knows the WeChat
 * package, text goes to the timeline scene with a transaction starting with "text". A web page
 * goes to the session scene with its url and a thumbnail, and empty text is refused without
 * sending.
 */
package com.talderex.ask.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeixinHelper builds the requests and hands them to WeChat through the application's IWXAPI.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinHelperTest {

    @Test
    public void sendsReachWeChatOnlyWhenInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // Fetched before any send; this same instance must later hold the sent requests, so the
        // helper reuses it.
        IWXAPI api = WeixinHelper.getWXApi(app);
        assertFalse(WeixinHelper.sendText(app, "hello", true));
        assertNull(api.getLastSentReq());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The install check passes only after this package is registered with the shadow package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(wechat);

        assertTrue(WeixinHelper.sendText(app, "hello", true));
        SendMessageToWX.Req req = api.getLastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("text"));
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);

        assertTrue(WeixinHelper.sendWebPage(app, "title", "about", "http://127.0.0.1/q/7", false));
        req = api.getLastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1/q/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);

        assertFalse(WeixinHelper.sendText(app, "", true));
        // Still the same object as before, so the refused empty text sent nothing new.
        assertSame(req, api.getLastSentReq());
    }
}
