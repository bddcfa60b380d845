/*
 * Builds share menus and sends shared content. setShareIntent(question) trims the question text
 * and turns its image URL into a Uri, then the five-argument overload fills the
 * AdvancedShareActionProvider: two WeixinHelper targets when that app is installed, extra
 * packages, and an ACTION_SEND intent whose extras come from getShareTextExtras. The shareToWeiXin
 * overloads pass WeixinHelper either text or a THUMB_SIZE thumbnail, taken from a local file Uri
 * or from a remote URL string.
 */
package com.talderex.ask.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.module.Question;
import com.talderex.ask.widget.AdvancedShareActionProvider;
import com.talderex.ask.wxapi.WeixinHelper;
import com.mcxiaoke.commons.ui.widget.ShareTarget;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public final class ShareUtils {

    public static final String TAG = ShareUtils.class.getSimpleName();

    public static final String SUBJECT = "问答-你造吗";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String SHUO_PACKAGE = "com.talderex.shuo";

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Extra keys that getShareTextExtras writes only when it is given a non-empty request URL.
     */
    public static final String EXTRA_REC_URL = "rec_url";
    public static final String EXTRA_REC_DOUBAN = "rec_douban";
    public static final String EXTRA_REC_TITLE = "rec_title";

    /**
     * Cap on share text, applied by the question overload and by both shareToWeiXin overloads;
     * e.g. 200 characters become the first 140.
     */
    public static final int SHARE_TEXT_MAX_LENGTH = 140;

    /**
     * Thumbnail edge in pixels; both image paths scale to a THUMB_SIZE by THUMB_SIZE square.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Returns silently when any argument is null. An empty image URL leaves uri null, which makes
     * the shared intent plain text; getImageUrl() must not return null, since equals is called on
     * its result.
     */
    public static void setShareIntent(final Context context,
                                      final AdvancedShareActionProvider provider,
                                      final Question question) {
        if (context == null || provider == null || question == null) {
            return;
        }

        String text = com.mcxiaoke.commons.utils.StringUtils.safeSubString(question.text, SHARE_TEXT_MAX_LENGTH);

        Uri uri = null;

        String url = question.getImageUrl();
        if (!url.equals("")) {
            uri = UIUtils.getUriFromURL(url);
        }

        setShareIntent(context, provider, question, text, uri);
    }

    public static void setShareIntent(final Context context,
                                      final AdvancedShareActionProvider provider,
                                      final Question question, final String text,
                                      final Uri uri) {
        if (context == null || provider == null) {
            return;
        }

        // 微信分享直接拉起
        if (WeixinHelper.isAppInstalled(context)) {
            // Two custom targets are added: this one calls shareToWeiXin with toFriends true, the
            // second with false. Both send text only, because the Uri they pass is null even when
            // the question has an image.
            MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (question.id>0) {
                        context.getString(R.string.share_target_weixin_timeline);
                    }
                    shareToWeiXin(context, text, (Uri) null, true);
                    return true;
                }
            };
            String title = context.getString(R.string.share_target_weixin_timeline);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_share_friends);
            ShareTarget weixinShareTarget = new ShareTarget(title, icon, listener);
            provider.addShareTarget(weixinShareTarget);

            listener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    shareToWeiXin(context, text, (Uri) null, false);
                    return true;
                }
            };
            title = context.getString(R.string.share_target_weixin_main);
            icon = context.getResources().getDrawable(R.drawable.ic_share_wechat);
            weixinShareTarget = new ShareTarget(title, icon, listener);
            provider.addShareTarget(weixinShareTarget);
            provider.removePackage(WEIXIN_PACKAGE);
        }

        // These three packages are added on every call, whether or not the WeixinHelper targets
        // were.
        provider.addCustomPackage(QQ_PACKAGE);
        provider.addCustomPackage(WEIBO_PACKAGE);
        provider.addCustomPackage(SHUO_PACKAGE);

        provider.setDefaultLength(5);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(uri == null ? "text/plain" : "image/*");
        provider.setShareIntent(intent);

        // requestUrl is always empty here, so the extras hold at most EXTRA_TEXT and EXTRA_STREAM
        // and never the subject or EXTRA_REC_* keys.
        if (uri==null) {
            provider.setIntentExtras(getShareTextExtras(text, "", null));
        } else {
            provider.setIntentExtras(getShareTextExtras(text, "", uri));
        }
    }

    // 分享带图的文字/图片
    public static void shareToWeiXin(Context context, String text,
                                     Uri uri, boolean toFriends) {
        // A longer text keeps only its first SHARE_TEXT_MAX_LENGTH characters; a null text passes
        // through unchanged. In the image branch the text is not sent at all.
        if (text != null && text.length() > SHARE_TEXT_MAX_LENGTH) {
            text = text.substring(0, SHARE_TEXT_MAX_LENGTH);
        }

        // 分享纯文字
        if (uri == null) {
            WeixinHelper.sendText(context, text, toFriends);
        } else {// 分享文字+图片
            // uri is read as a file path, so a Uri with no matching file on disk stops here.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                UIUtils.showToast("test");
                return;
            }

            // 生成分享大图
            Bitmap bmp = BitmapFactory.decodeFile(uri.getPath());
            // An undecodable file shares nothing either.
            if (bmp == null) {
                return;
            }

            // 生成150x150的缩略图
            Bitmap thumbBmp = BitmapUtils.scale(AskApplication.getApp().getContentResolver(),
                    uri, THUMB_SIZE, THUMB_SIZE);
            // bmp is used only to prove that the file decodes. The thumbnail comes from
            // BitmapUtils.scale reading uri through the content resolver, so the full bitmap can
            // be recycled before sending.
            bmp.recycle();

            WeixinHelper.sendImage(context, uri.toString(),
                    ByteUtils.bmpToByteArray(thumbBmp, true), toFriends);
        }
    }

    // 分享带图的文字/图片
    public static void shareToWeiXin(Context context, String text,
                                     String uri, boolean toFriends) {
        if (text != null && text.length() > SHARE_TEXT_MAX_LENGTH) {
            text = text.substring(0, SHARE_TEXT_MAX_LENGTH);
        }

        // 分享纯文字
        if (uri == null) {
            WeixinHelper.sendText(context, text, toFriends);
        } else {// 分享文字+图片
            // Downloads the image on the calling thread, scales it to a filtered THUMB_SIZE
            // square, and sends the URL with the thumbnail bytes. Any exception, including a
            // stream that does not decode to a bitmap, ends in the catch and shows the
            // connect_fail toast.
            try {
                // 生成分享大图
                InputStream in = new URL(uri).openStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                // 生成150x150的缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                        THUMB_SIZE, true);
                bmp.recycle();

                WeixinHelper.sendImageByUrl(context, uri,
                        ByteUtils.bmpToByteArray(thumbBmp, true), toFriends);
            } catch (Exception me) {
                me.printStackTrace();
                UIUtils.showToast(R.string.connect_fail);
            }
        }
    }

    // 设置SHARE文字
    public static Bundle getShareTextExtras(String text, String requestUrl, Uri uri) {
        // Each extra is added only when its input is present: text goes in as EXTRA_TEXT, uri as
        // EXTRA_STREAM, and a non-empty requestUrl adds SUBJECT, EXTRA_REC_URL and
        // EXTRA_REC_DOUBAN set to false. All-null input gives an empty Bundle.
        Bundle extras = new Bundle();
        if (text != null) {
            extras.putString(Intent.EXTRA_TEXT, text);
        }
        if (uri != null) {
            extras.putParcelable(Intent.EXTRA_STREAM, uri);
        }
        if (com.mcxiaoke.commons.utils.StringUtils.isNotEmpty(requestUrl)) {
            extras.putString(Intent.EXTRA_SUBJECT, SUBJECT);
            extras.putString(EXTRA_REC_URL, requestUrl);
            extras.putBoolean(EXTRA_REC_DOUBAN, false);
        }

        return extras;
    }
}
