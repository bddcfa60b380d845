package com.talderex.ask.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseArrayAdapter;
import com.talderex.ask.base.BaseListActivity;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.DeleteCommentEvent;
import com.talderex.ask.event.DeleteQuestionEvent;
import com.talderex.ask.event.LikeCommentEvent;
import com.talderex.ask.event.NotificationEvent;
import com.talderex.ask.event.PublishCommentEvent;
import com.talderex.ask.event.PublishQuestionEvent;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.asynctask.UpdateUserInfoRunnable;
import com.talderex.ask.ui.user_info.UploadContactsRunnable;
import com.talderex.ask.ui.user_profile.UserProfileDialogFragment;
import com.talderex.ask.utils.DateConstants;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.bus.Event;
import com.talderex.ask.utils.bus.ThreadType;
import com.talderex.ask.utils.viewmapping.ViewMapping;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Home feed of questions. It owns the inline reply bar, the notification badge in the action bar,
 * the photo source dialog, and the bus events that keep the loaded list in step with edits made
 * elsewhere.
 */
@ViewMapping(R.layout.act_home)
public class HomeActivity extends BaseListActivity<Question, QuestionItemHolder>
        implements View.OnClickListener, DialogInterface.OnClickListener, DateConstants {

    @ViewMapping(R.id.reply_question_bar_area)
    ViewGroup mReplyQuestionBar;

    @ViewMapping(R.id.reply_input_bar)
    EditText mReplyInputBar;

    @ViewMapping(R.id.reply)
    TextView mReply;
    /**
     * Path of the image that goes to the publish screen. It is set before the camera starts, or
     * from the gallery result.
     */
    String mPicturePath;
    /** The camera's last temp file; a photo picked from the gallery is never put here. */
    File mCameraFile;
    CustomActionBarHolder barHolder = new CustomActionBarHolder();
    /**
     * Time of the last back press that showed the quit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected BaseArrayAdapter<Question, QuestionItemHolder> getAdapter() {
        return new BaseArrayAdapter<Question, QuestionItemHolder>(mModuleList, HomeActivity.this) {

            @Override
            protected QuestionItemHolder onCreateHolder() {
                return new QuestionItemHolder(HomeActivity.this);
            }
        };
    }

    /**
     * Toggles the bar: while it has focus, a second call hides it. The tag stores the reply
     * target, a Comment or a Question, which the Reply click reads later.
     */
    public void showReplyQuestionBarArea(Object obj) {
        if (mReplyQuestionBar.hasFocus()) {
            hideReplyQuestionBarArea();
        } else {
            mReplyQuestionBar.setVisibility(View.VISIBLE);
            UIUtils.showKeyboard(HomeActivity.this, mReplyInputBar);
            mReplyQuestionBar.setTag(obj);
            addReplyInputBarHint(obj);
        }
    }

    /**
     * Only a Comment target gets a hint naming its author. A Question target leaves the hint as it
     * was.
     */
    void addReplyInputBarHint(Object obj) {
        if (obj instanceof Comment) {
            Comment c = (Comment) obj;
            mReplyInputBar.setHint("回应" + c.user.name + ":");
        }
    }

    void removeReplyInputBarHint() {
        mReplyInputBar.setHint("");
    }

    /**
     * Clearing the tag makes a later Reply click do nothing until the bar is opened again for a
     * new target.
     */
    public void hideReplyQuestionBarArea() {
        removeReplyInputBarHint();
        mReplyQuestionBar.setTag(null);
        UIUtils.hideKeyboard(HomeActivity.this, mReplyInputBar);
        mReplyQuestionBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.ic_logo_ask));
        // The custom view must be set before getCustomView() below, and barHolder must be injected
        // before setNotifyItem, which uses barHolder.mNotifyCount.
        getSupportActionBar().setCustomView(R.layout.view_notice);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View view = getSupportActionBar().getCustomView();
        ButterKnife.inject(barHolder, view);
        barHolder.mNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Const.JUMPER.viewNotification(false).startActivity(HomeActivity.this);
            }
        });

        barHolder.mInputBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Const.JUMPER.publishContent(null).startActivity(HomeActivity.this);
            }
        });
        setNotifyItem(Storage.getNotifyCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengUpdateAgent.update(this);
        // Runs on every creation. It only acts after an app upgrade from one particular stored
        // version; see the method below.
        updateUserInfoWhenVersionCodeUpdating();
        checkAndReadContacts();

        mListView.setSelector(R.color.transparent);

        mReplyInputBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The Reply label turns to the important colour while there is input and falls
                // back to the secondary colour when the input is empty.
                int length = arg0 == null ? 0 : arg0.length();
                if (length != 0) {
                    mReply.setTextColor(getResources().getColor(R.color.important_text));
                } else {
                    mReply.setTextColor(getResources().getColor(R.color.secondary_text));
                }
            }
        });

        mReply.setOnClickListener(this);
        // A wrapper passed under "question" is shown as it is. Without one, the first page is
        // loaded.
        ModuleWrapper<Question> moduleWrapper = (ModuleWrapper<Question>) getIntent()
                .getSerializableExtra(Jumper.EXTRA_QUESTION);
        if (moduleWrapper == null) {
            loadItem(null);
        } else {
            setModuleWrapper(moduleWrapper);
        }

        // 添加空列表视图
        mRefreshView.setEmptyView(UIUtils.createEmptyView(R.string.no_more_questions));
    }

    @Override
    protected ModuleWrapper<Question> getItem(int nextPageStartId) {
        // Blocks until the response arrives, through sync().
        return AskApplication.getServiceApi().update(nextPageStartId).get().sync();
    }

    @Override
    protected void onItemClicked(Question item, int position) {
        Log.i("ask", "home item click");
    }

    @Override
    protected void onItemTouched(View v, MotionEvent event) {
        Log.i("ask", "touch");
        // Any touch on the list closes the reply bar and drops its target.
        hideReplyQuestionBarArea();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply: {
                Log.i("ask", "reply");
                Object obj = mReplyQuestionBar.getTag();
                if (obj != null) {
                    String text = String.valueOf(mReplyInputBar.getText());
                    if (!TextUtils.isEmpty(text)) {
                        if (obj instanceof Comment) {
                            Utils.onEvent(this, "ClickEventReplyUser");
                            final Comment mComment = (Comment) obj;
                            Log.i("ask", mComment.user.name);

                            // A reply to a comment passes that comment author's id. A direct reply
                            // to a question passes an empty string.
                            AskApplication.getServiceApi().postComment(mComment.question_id, text,
                                    String.valueOf(mComment.user.id)).post().async(new UICallback<Comment>(this) {
                                @Override
                                public void onSuccessOnUIThread(Comment result) {
                                    UIUtils.showToast(R.string.send_success);
                                    Const.BUS.post(new PublishCommentEvent(result, mComment.question_id));
                                }
                            });
                        } else if (obj instanceof Question) {
                            Utils.onEvent(this, "ClickEventReplyQuestion");

                            final Question mQuestion = (Question) obj;
                            Log.i("ask", mQuestion.user.name);

                            AskApplication.getServiceApi().postComment(mQuestion.id, text, "").post()
                                    .async(new UICallback<Comment>(this) {
                                        @Override
                                        public void onSuccessOnUIThread(Comment result) {
                                            UIUtils.showToast(R.string.send_success);
                                            Const.BUS.post(new PublishCommentEvent(result, mQuestion));
                                        }
                                    });
                        }
                        // The input is cleared and the bar closed as soon as the request is
                        // queued, whatever its result.
                        mReplyInputBar.setText(null);
                        hideReplyQuestionBarArea();
                    }
                }
            }
                break;
            default:
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Item 0 takes a photo with the camera, using request code 10. Item 1 picks an image,
            // using request code 11.
            case 0:
                try {
                    if (mCameraFile != null) {
                        // The earlier temp file is removed so that each capture leaves only one
                        // file behind.
                        mCameraFile.delete();
                    }

                    mCameraFile = UIUtils.createTempImageFile();
                    mPicturePath = mCameraFile.getAbsolutePath();
                    JUMPER.openCamera(Uri.fromFile(new File(mPicturePath))).startActivityForResult(this,
                            10);
                } catch (IOException e) {
                    // If the temp file cannot be created, the camera is not started.
                    e.printStackTrace();
                }
                break;
            case 1:
                JUMPER.pick("image/*").startActivityForResult(this, 11);
                break;
        }
    }

    /**
     * 按两次返回键退出应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses within 2000 ms exit the app. For example, presses at 1000 ms and 2500 ms
            // exit, while presses at 1000 ms and 3500 ms only show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIUtils.showToast(R.string.quit_app_notify);
                exitTime = System.currentTimeMillis();
            } else {
                AskApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            UIUtils.showToast("keyboard visible");
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            UIUtils.showToast("keyboard hidden");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_nav, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_publish_photo) {
            new android.app.AlertDialog.Builder(this).setItems(R.array.publish_photo_sources, this).show();
        }
        // Every item is reported as handled, whatever super returns.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the camera (request 10), mPicturePath was already set before the launch. Only the
        // gallery result (request 11) replaces it. Every RESULT_OK opens the publish screen with
        // the current path, which may be null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    try {
                        mPicturePath = UIUtils.getPath(this, data.getData());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        mPicturePath = null;
                    }
                    break;
                default:
                    break;
            }
            JUMPER.publishContent(mPicturePath).startActivity(this);
        }
    }

    @Event(runOn = ThreadType.MAIN)
    public void onLikeComment(LikeCommentEvent event) {
        if (event.mComment == null && event.commentId == 0) {
        }
    }

    @Event(runOn = ThreadType.MAIN)
    public void onPublishComment(PublishCommentEvent event) {
        // The event is ignored only when it carries neither a question nor a question id.
        if (event.mQuestion == null && event.mQuestionId == 0) {
            return; // do nothing when data is invalid
        }

        Question question = getQuestionById(event.mQuestionId);
        // The comment is dropped if its question is not in the loaded list.
        if (question == null) {
            return;
        }

        UIUtils.createQuestionReplyView(event.getData(), this);
        QuestionItemHolder itemHolder;
        View itemView;
        for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition() && i < mAdapter.getCount(); i++) {
            itemView = mAdapter.getView(i, null, mListView);
            if (itemView.getTag(R.id.tag_feed_question_id) instanceof Integer) {
                int id = (Integer) itemView.getTag(R.id.tag_feed_question_id);
                if (id == question.id) {
                    itemHolder = (QuestionItemHolder) itemView.getTag();
                    break;
                }
            }
        }

        // Updating the model and then calling notifyDataSetChanged lets the rows rebind with the
        // new count and comment.
        question.commentCount++;
        question.comments.add(event.getData());

        mAdapter.notifyDataSetChanged();
    }


    @Event(runOn = ThreadType.MAIN)
    public void onDeleteQuestion(DeleteQuestionEvent event) {
        if (event.getData() != null) {
            Question question = getQuestionById(event.getData().id);
            if (question != null) {
                mModuleList.remove(question);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Event(runOn = ThreadType.MAIN)
    public void onDeleteComment(DeleteCommentEvent event) {
        if (event.getData() == null || !(event.getData() instanceof Comment))
            return; // do nothing when data is invalid

        // Removal happens only when a comment with the same id is found. Both the list and
        // commentCount shrink by one.
        Comment comment = event.getData();
        Question question = getQuestionById(comment.question_id);
        if (question == null)
            return;

        int index = -1;
        int size = question.comments.size();
        if (size < 1)
            return;

        for (int i = 0; i < size; i++) {
            if (question.comments.get(i).id == comment.id) {
                index = i;
                break;
            }
        }
        if (size != 0 && index != size && index != -1) {
            question.comments.remove(index);
            question.commentCount--;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the loaded page. It returns the first match, or null when none matches.
     */
    Question getQuestionById(int id) {
        for (Question question : mModuleList) {
            if (question.id == id)
                return question;
        }
        return null;
    }

    @Event(runOn = ThreadType.MAIN)
    void onPublishQuestion(PublishQuestionEvent event) {
        // A new question goes to the top of the feed, at index 0.
        mModuleList.add(0, event.getData());
        mAdapter.notifyDataSetChanged();
    }

    @Event(runOn = ThreadType.MAIN)
    void onNotification(NotificationEvent event) {
        setNotifyItem(event.getData());
    }

    private void setNotifyItem(int count) {
        // Counts from 1 to 98 show the number. Counts of 99 and above show "N". Zero or a negative
        // count hides the badge.
        if (count > 0) {
            barHolder.mNotifyCount.setVisibility(View.VISIBLE);
            if (count < 99 && count > 0) {
                barHolder.mNotifyCount.setText(String.valueOf(count));
            } else {
                barHolder.mNotifyCount.setText("N");
            }
        } else {
            barHolder.mNotifyCount.setText("");
            barHolder.mNotifyCount.setVisibility(View.GONE);
        }
    }

    public void showUserProfileDialog(final UserInfo user, final View mCallbackView) {
        // Only the id is passed in the arguments, so the user is cached first for the dialog to
        // find it by id.
        AskApplication.userCache.put(user.id, user);
        Bundle args = new Bundle();
        args.putInt("userid", user.id);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        UserProfileDialogFragment newFragment = UserProfileDialogFragment.getInstance();
        newFragment.setArguments(args);
        newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // mCallbackView becomes clickable again once the dialog closes.
                mCallbackView.setClickable(true);
            }
        });
        newFragment.show(ft, "dialog");
    }

    public void showUserProfileDialogOnReply(final UserInfo user, final View mCallbackView) {
        AskApplication.userCache.put(user.id, user);
        Bundle args = new Bundle();
        args.putInt("userid", user.id);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        UserProfileDialogFragment newFragment = UserProfileDialogFragment.getInstance();
        newFragment.setArguments(args);
        newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        newFragment.show(ft, "dialog");
    }

    /**
     * Returns the fragment unshown. The caller decides how to display it.
     */
    public UserProfileDialogFragment buildUserProfileDialogFragment(final UserInfo user) {
        AskApplication.userCache.put(user.id, user);
        Bundle args = new Bundle();
        args.putInt("userid", user.id);

        getSupportFragmentManager().beginTransaction();

        UserProfileDialogFragment newFragment = UserProfileDialogFragment.getInstance();
        newFragment.setArguments(args);

        return newFragment;
    }

    private void updateUserInfoWhenVersionCodeUpdating() {
        int versionCode = Storage.getVersionCode();
        final int sVersionCode = getVersioncode();
        // Runs only when the stored version is 4 and the installed one differs. Because the stored
        // code is written only on success, a failed update is retried on the next creation.
        if (versionCode == 4 && sVersionCode != 4) {
            HttpExecutor.submitRunnable( new UpdateUserInfoRunnable() {
                @Override
                public void onUpdateSuccess() {
                    Storage.setVersionCode(sVersionCode);
                }
                @Override
                public void onUpdateFailed(Exception e) {
                }
            });
        }
    }

    private void checkAndReadContacts() {
        long lastTime = Storage.getLastReadContactsTime();
        long currentTime = System.currentTimeMillis();
        if ( lastTime > 0 && currentTime - lastTime > 20 * DAY ) {
            HttpExecutor.submitRunnable(new UploadContactsRunnable(){});
        }
    }

    private int getVersioncode() {
        // The fallback of 4 matches the stored value checked above, so a failed lookup never
        // triggers the update.
        int versionCode = 4;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Views inside the action bar's custom layout, bound in onPostCreate.
     */
    class CustomActionBarHolder {
        @InjectView(R.id.notice_content)
        LinearLayout mNotify;

        @InjectView(R.id.home_input_bar)
        TextView mInputBar;

        @InjectView(R.id.notice_count)
        TextView mNotifyCount;
    }

}
