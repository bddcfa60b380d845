package com.talderex.ask.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talderex.ask.module.Image;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.Friends.InviteSnsFriendsActivity;
import com.talderex.ask.ui.Friends.UserInviteFriendsActivity;
import com.talderex.ask.ui.PhotoActivity;
import com.talderex.ask.ui.WebViewActivity;
import com.talderex.ask.ui.account.LoginDoubanActivity;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.ui.notification.NotificationActivity;
import com.talderex.ask.ui.publisher.PublisherActivity;
import com.talderex.ask.ui.question.QuestionDetailActivity;
import com.talderex.ask.ui.user_info.PhoneBindingActivity;
import com.talderex.ask.ui.user_info.UserAdminInfoActivity;
import com.talderex.ask.ui.user_info.UserRegisterInfoActivity;
import com.talderex.ask.utils.jumper.ActivityInfo;
import com.talderex.ask.utils.jumper.Extra;
import com.talderex.ask.utils.jumper.IntentHandler;
import com.talderex.ask.utils.jumper.IntentType;

public interface Jumper {
    /**
     * Shared by webView and by publishContent. Only publishContent marks it option = true.
     */
    String URL = "url";
    /**
     * The same key is used by viewMain, which passes a ModuleWrapper<Question>, and by
     * viewQuestion, which passes a plain Question. A reader of this extra must know which activity
     * it is in.
     */
    String EXTRA_QUESTION = "question";
    String EXTRA_USER = "user";
    String EXTRA_INVITE_FRIENDS_SNS_TYPE = "invite:friends:sns:type";
    /**
     * No method in this interface binds this key.
     */
    String BITMAP = "bitmap";

    /**
     * Filled from viewQuestion's hasEdit argument.
     */
    String EXTRA_SHOW_KEYBOARD = "show_keyboard";

    /**
     * Filled from viewNotification's boolean argument.
     */
    String EXTRA_FROM_NOTIFICATION = "from_notification";

    /**
     * Holds viewQuestion's free-form source string.
     */
    String EXTRA_SOURCE_FOR_QUESTION_DETAIL = "source_for_question_detail";
    /**
     * Holds viewQuestion's int source_timeline_ids. It shares the question_detail:source: prefix
     * with the constants below, but it is the only one bound to a parameter.
     */
    String EXTRA_SOURCE_ID = "question_detail:source:id";
    /**
     * TIMELINE, PUSH, PUSH_NEW_QUESTION and NOTIFICATION are not bound to any parameter in this
     * interface.
     */
    String EXTRA_SOURCE_TIMELINE = "question_detail:source:timeline";
    String EXTRA_SOURCE_PUSH = "question_detail:source:push";
    String EXTRA_SOURCE_PUSH_NEW_QUESTION = "question_detail:source:push:new_question";
    String EXTRA_SOURCE_NOTIFICATION = "question_detail:source:notification";

    /**
     * get content
     */
    @ActivityInfo(action = Intent.ACTION_GET_CONTENT)
    IntentHandler getContent(@IntentType String mimeType);

    /**
     * open camera
     */
    @ActivityInfo(action = MediaStore.ACTION_IMAGE_CAPTURE)
    IntentHandler openCamera(@Extra(MediaStore.EXTRA_OUTPUT) Uri fileOutput);

    /**
     * pick Image
     *
     * @param mimeType MimeType of the data.
     * @return IntentHandler
     */
    @ActivityInfo(action = Intent.ACTION_PICK)
    IntentHandler pick(@IntentType String mimeType);

    /**
     * Activity PhotoActivity
     *
     * @param image {@link Image}
     * @return IntentHandler
     */
    @ActivityInfo(clz = PhotoActivity.class)
    IntentHandler viewPhoto(@Extra("intent_key_image") Image image);

    /**
     * Activity WebViewActivity
     *
     * @param url url
     * @return IntentHandler
     */
    @ActivityInfo(clz = WebViewActivity.class)
    IntentHandler webView(@Extra(URL) String url);

    /**
     * Activity LoginDoubanActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = LoginDoubanActivity.class)
    IntentHandler loginDouban();

    /**
     * Activity LoginDoubanActivity, clearing the task
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = LoginDoubanActivity.class, defaultFlags = {Intent.FLAG_ACTIVITY_NEW_TASK,
            Intent.FLAG_ACTIVITY_CLEAR_TASK, Intent.FLAG_ACTIVITY_CLEAR_TOP})
    @TargetApi(11)
    IntentHandler logout();

    /**
     * Activity HomeActivity
     *
     * @param question {@link Question}
     * @return IntentHandler
     */
    @ActivityInfo(clz = HomeActivity.class)
    IntentHandler viewMain(@Extra(value = EXTRA_QUESTION, option = true) ModuleWrapper<Question> question);

    /**
     * Activity NotificationActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = NotificationActivity.class)
    IntentHandler viewNotification(@Extra(EXTRA_FROM_NOTIFICATION) boolean fromNotification);

    /**
     * Activity QuestionDetailActivity
     *
     * @param question            {@link Question}
     * @param hasEdit             whether to show the keyboard
     * @param source              {@link String}
     * @param source_timeline_ids source id
     * @return IntentHandler
     */
    @ActivityInfo(clz = QuestionDetailActivity.class)
    IntentHandler viewQuestion(@Extra(EXTRA_QUESTION) Question question,
                               @Extra(EXTRA_SHOW_KEYBOARD) boolean hasEdit,
                               @Extra(EXTRA_SOURCE_FOR_QUESTION_DETAIL) String source,
                               @Extra(EXTRA_SOURCE_ID) int source_timeline_ids);

    /**
     * Activity UserAdminInfoActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = UserAdminInfoActivity.class)
    IntentHandler viewAdminInfo();

    /**
     * Activity InviteSnsFriendsActivity
     *
     * @param type sns type
     * @return IntentHandler
     */
    @ActivityInfo(clz = InviteSnsFriendsActivity.class)
    IntentHandler inviteSnsFriends(@Extra(EXTRA_INVITE_FRIENDS_SNS_TYPE) String type);

    /**
     * Activity UserInviteFriendsActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = UserInviteFriendsActivity.class)
    IntentHandler viewSnsFriends();

    /**
     * Activity PublisherActivity
     *
     * @param url url
     * @return IntentHandler
     */
    @ActivityInfo(clz = PublisherActivity.class)
    IntentHandler publishContent(@Extra(value = URL, option = true) String url);

    /**
     * Activity PhoneBindingActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = PhoneBindingActivity.class)
    IntentHandler bindingPhone();

    /**
     * Activity UserRegisterInfoActivity
     *
     * @return IntentHandler
     */
    @ActivityInfo(clz = UserRegisterInfoActivity.class)
    IntentHandler registerInfo(@Extra(EXTRA_USER) UserInfo user);

}
