/*
 * Checks the share sub-menu on the question detail and in AdvancedShareActionProvider on its own.
 * shareMenu rebuilds the detail's options menu and fires the share item, so the provider fills the
 * sub-menu. titles then reads the entries back in order. WeChat targets appear only once the
 * WeChat package is installed, and they come before the apps that handle the share intent.
 * Choosing an entry either starts an intent aimed at that app or sends a request through
 * WeixinHelper's API, which the test reads back with getLastSentReq.
 */
package com.talderex.ask.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.SubMenu;

import com.mcxiaoke.commons.ui.widget.ShareTarget;
import com.talderex.ask.R;
import com.talderex.ask.module.Question;
import com.talderex.ask.ui.DetailFixtures;
import com.talderex.ask.utils.ShareUtils;
import com.talderex.ask.widget.AdvancedShareActionProvider;
import com.talderex.ask.wxapi.WeixinHelper;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The detail's share menu, and the rule its sub-menu follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    @After
    public void tearDown() {
        DetailFixtures.deleteMade();
    }

    private static List<String> titles(SubMenu subMenu) {
        // Collects the entry titles in menu order. For plain apps the titles are package names.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < subMenu.size(); i++) {
            titles.add(subMenu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** The share item's sub-menu as the detail screen's menu builds it. */
    private static SubMenu shareMenu(QuestionDetailActivity detail) {
        // A fresh menu is built on each call, so the second call reflects newly installed
        // packages.
        MenuBuilder menu = new MenuBuilder(detail);
        detail.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_share_question, 0);
        return menu.findItem(R.id.menu_share_question).getSubMenu();
    }

    @Test
    public void shareMenuHasWeChatTargetsOnlyWhenWeChatIsInstalled() throws Exception {
        Question q = DetailFixtures.aliceQuestion("分享这个问题", false);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers the two packages as apps the share intent reaches.
        DetailFixtures.addSender(pm, "com.example.notes");
        DetailFixtures.addSender(pm, ShareUtils.WEIBO_PACKAGE);
        QuestionDetailActivity detail = QuestionDetailActivityTest.open(q);

        SubMenu without = shareMenu(detail);
        // Weibo is listed before the notes app even though it was registered after it.
        assertEquals(Arrays.asList(ShareUtils.WEIBO_PACKAGE, "com.example.notes"), titles(without));
        without.performIdentifierAction(without.getItem(1).getItemId(), 0);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        // The chosen app receives the question text as EXTRA_TEXT.
        assertEquals("com.example.notes", sent.getComponent().getPackageName());
        assertEquals(q.text, sent.getStringExtra(Intent.EXTRA_TEXT));

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = ShareUtils.WEIXIN_PACKAGE;
        // Installing WeChat's package alone is not enough. It must also be registered as a sender
        // before its entries appear.
        shadowOf(pm).installPackage(weixin);
        DetailFixtures.addSender(pm, ShareUtils.WEIXIN_PACKAGE);
        SubMenu with = shareMenu(detail);
        // The timeline target comes first, then the main target, then the apps as before.
        assertEquals(Arrays.asList(detail.getString(R.string.share_target_weixin_timeline),
                detail.getString(R.string.share_target_weixin_main), ShareUtils.WEIBO_PACKAGE, "com.example.notes"),
                titles(with));
        with.performIdentifierAction(with.getItem(0).getItemId(), 0);
        SendMessageToWX.Req req = WeixinHelper.getWXApi(detail).getLastSentReq();
        // The timeline entry sends a timeline-scene request whose text object holds the question
        // text.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(q.text, ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void missingImageSharesNothingToWeChat() {
        Context context = RuntimeEnvironment.getApplication();
        // With an image file that does not exist, no WeChat request is sent.
        ShareUtils.shareToWeiXin(context, "图", Uri.fromFile(new File("/missing/photo.jpg")), true);
        assertNull(WeixinHelper.getWXApi(context).getLastSentReq());
    }

    @Test
    public void subMenuPutsTargetsThenCustomAppsDropsRemovedAndStopsAtDefaultLength() {
        Context context = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"a.app", "b.app", "c.app", "d.app"}) {
            DetailFixtures.addSender(context.getPackageManager(), pkg);
        }
        // Trace: four apps a to d. The target comes first. d.app is moved forward as a custom
        // package, and x.app matches no app. a.app is removed, which leaves d, b and c. A default
        // length of 2 keeps d and b.
        AdvancedShareActionProvider provider = new AdvancedShareActionProvider(context);
        provider.addShareTarget(new ShareTarget("target", null, item -> true));
        provider.addCustomPackage("x.app");
        provider.addCustomPackage("d.app");
        provider.removePackage("a.app");
        provider.setDefaultLength(2);
        provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));

        SubMenu subMenu = new MenuBuilder(context).addSubMenu("share");
        // Preparing twice must rebuild the sub-menu rather than append to it, so there are still
        // three entries.
        provider.onPrepareSubMenu(subMenu);
        provider.onPrepareSubMenu(subMenu);
        assertEquals(Arrays.asList("target", "d.app", "b.app"), titles(subMenu));
    }
}
