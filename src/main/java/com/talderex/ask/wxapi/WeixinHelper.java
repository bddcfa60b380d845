/*
 * Static helpers that build WeChat SDK share messages and hand them to the IWXAPI object obtained
 * from the application. Each public send method wraps one media object (text, web page, image,
 * video, music or file) in a WXMediaMessage and passes it to sendMessage. sendMessage adds a
 * transaction id and picks the timeline or single-chat scene. register passes APP_ID to that API,
 * and every method returns the SDK's boolean result unchanged. A PNG of the launcher icon is built
 * once and cached in a static field to serve as the default web page thumbnail.
 */
package com.talderex.ask.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.utils.ByteUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import natalya.log.NLog;

public class WeixinHelper {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**
     * These are used only as prefixes for transaction ids built by buildTransaction; file sends
     * use the appdata prefix.
     */
    private static final String MESSAGE_TYPE_TEXT = "text";
    private static final String MESSAGE_TYPE_IMG = "img";
    private static final String MESSAGE_TYPE_MUSIC = "music";
    private static final String MESSAGE_TYPE_VIDEO = "video";
    private static final String MESSAGE_TYPE_WEBPAGE = "webpage";
    private static final String MESSAGE_TYPE_APPDATA = "appdata";

    private static final String TAG = WeixinHelper.class.getSimpleName();

    /**
     * Filled lazily by createThumbIfNeeds and then reused by every default-thumbnail web page
     * send; it is never cleared.
     */
    private static byte[] mThumbData;

    private static byte[] createThumbIfNeeds(Context context) {
        if (mThumbData == null) {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 85 does not change the bytes produced.
            thumb.compress(Bitmap.CompressFormat.PNG, 85, baos);
            mThumbData = baos.toByteArray();
        }
        return mThumbData;
    }

    public static IWXAPI getWXApi(Context context) {
        // Each call looks the API up through AskApplication instead of keeping a reference in this
        // class.
        return AskApplication.get(context).getWeixinApi();
    }

    /**
     * 判断手机中是否已经安装微信
     */
    public static boolean isAppInstalled(Context context) {
        return getWXApi(context).isWXAppInstalled();
    }

    public static boolean register(Context context) {
        // The SDK's result is returned as is; a false result is neither logged nor retried here.
        return getWXApi(context).registerApp(APP_ID);
    }

    public static void unregister(Context context) {
        getWXApi(context).unregisterApp();
    }

    // 发送消息
    private static boolean sendMessage(Context context, WXMediaMessage message, String msgType, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(msgType);
        req.message = message;
        // With timeline true the message goes to WXSceneTimeline; with false it goes to a single
        // chat through WXSceneSession.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return getWXApi(context).sendReq(req);
    }

    // 发送文本
    public static boolean sendText(Context context, String text, boolean timeline) {
        // Null or zero-length text returns false before any SDK object is built; this is the only
        // input check among the send methods.
        if (text == null || text.length() == 0) {
            NLog.d(TAG, "send text to wx time line failed, text is empty");
            return false;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also serves as the message description.
        msg.description = text;
        return sendMessage(context, msg, MESSAGE_TYPE_TEXT, timeline);
    }

    // 发送链接
    public static boolean sendWebPage(Context context, String title, String description, String webUrl, boolean timeline) {
        // Uses the cached launcher-icon PNG as the thumbnail; the first call decodes and
        // compresses it, and later calls reuse the same bytes.
        return sendWebPage(context, title, description, webUrl, createThumbIfNeeds(context), timeline);
    }

    public static boolean sendWebPage(Context context, String title, String description, String webUrl, byte[] thumb, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
        return sendMessage(context, msg, MESSAGE_TYPE_WEBPAGE, timeline);
    }

    // 发送图片
    public static boolean sendImageUrl(Context context, String imgUrl, byte[] thumb, boolean timeline) {
        WXImageObject imgObj = new WXImageObject();
        // Sets a remote image URL rather than a local path as sendImage does, and passes thumb
        // through as given.
        imgObj.imageUrl = imgUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumb;
        return sendMessage(context, msg, MESSAGE_TYPE_IMG, timeline);
    }

    // 发送图片
    public static boolean testSend(Context context, boolean timeline) {
        String imgUrl = "http://weixin.qq.com/zh_CN/htmledition/images/weixin/weixin_logo0d1938.png";
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageUrl = imgUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        try {
            // Downloads the image, scales it to 150 by 150 pixels for the thumbnail, and recycles
            // the full-size bitmap once the scaled copy exists.
            InputStream in = new URL(imgUrl).openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = ByteUtils.bmpToByteArray(thumbBmp, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendMessage(context, msg, MESSAGE_TYPE_IMG, timeline);
    }

    // 发送图片
    public static boolean sendImage(Context context, String imgPath, byte[] thumb, boolean timeline) {
        WXImageObject imgObj = new WXImageObject();
        // setImagePath points the image object at a local file path instead of a URL.
        imgObj.setImagePath(imgPath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumb;
        return sendMessage(context, msg, MESSAGE_TYPE_IMG, timeline);
    }

    // 发送图片
    public static boolean sendImageByUrl(Context context, String imgUrl, byte[] thumb, boolean timeline) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageUrl = imgUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumb;
        return sendMessage(context, msg, MESSAGE_TYPE_IMG, timeline);
    }

    // 发送视频
    public static boolean sendVideo(Context context, String desc, String videoUrl, boolean timeline) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.description = desc;
        return sendMessage(context, msg, MESSAGE_TYPE_VIDEO, timeline);
    }

    // 发送音乐
    public static boolean sendMusic(Context context, String description, String musicUrl, boolean timeline) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.description = description;
        return sendMessage(context, msg, MESSAGE_TYPE_MUSIC, timeline);
    }

    public static boolean sendFile(Context context, String description, String path, boolean timeline){
        WXFileObject file = new WXFileObject();
        file.filePath = path;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.description = description;
        return sendMessage(context, msg, MESSAGE_TYPE_APPDATA, timeline);
    }

    private static String buildTransaction(String type) {
        // Joins the type and the current milliseconds, so "text" at 1000 ms gives "text1000",
        // while a null type gives only the millisecond count. Two sends of the same type within
        // one millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
