/*
 * Shows one question as the list header, with its comments in a paging list below, and lets the
 * user post comments, reply to other users, and delete comments or the question. The tag on the
 * input bar area picks the target of the next send: null or a Question sends a plain comment,
 * while a Comment sends a reply to that comment's author. Each successful post or delete reloads
 * the list from the start with loadItem(null) and posts an event on Const.BUS. When the screen is
 * opened from a push, back and up clear the activity stack down to home; if only this activity is
 * left, the feed is fetched and the main screen is opened.
 */
package com.talderex.ask.ui.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseArrayAdapter;
import com.talderex.ask.base.BaseListActivity;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.base.UICallback;
import com.talderex.ask.event.DeleteCommentEvent;
import com.talderex.ask.event.DeleteQuestionEvent;
import com.talderex.ask.event.NotificationEvent;
import com.talderex.ask.event.PublishCommentEvent;
import com.talderex.ask.event.ReadNotificationEvent;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.notification.NotificationRunnable;
import com.talderex.ask.ui.user_profile.UserProfileDialogFragment;
import com.talderex.ask.utils.ShareUtils;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.Utils;
import com.talderex.ask.utils.api.AsyncCallback;
import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.viewmapping.ViewMapping;
import com.talderex.ask.widget.AdvancedShareActionProvider;
import com.google.gson.JsonObject;

@ViewMapping(R.layout.act_question_detail)
public class QuestionDetailActivity extends BaseListActivity<Comment, CommentHolder> implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    @ViewMapping(R.id.input_bar)
    EditText mInputBar;
    @ViewMapping(R.id.input_bar_area)
    ViewGroup mInputBarArea;
    /**
     * Question taken from the intent. Its id is used to load, post and delete. Its author's id
     * decides the owner actions: the delete menu and the right to delete any comment.
     */
    Question mQuestion;
    QuestionHeaderHolder mHeaderHolder;
    @ViewMapping(R.id.send)
    TextView mSendBtn;
    private MenuItem mShareItem;
    /**
     * Set when the screen is opened from either push source. It makes back and up go through
     * clearActivityStackUntilHome and possibly viewHome.
     */
    boolean fromSourcePush = false;
    /**
     * Stays null until onCreateOptionsMenu runs. Until then, updateShareActionProvider does
     * nothing.
     */
    private AdvancedShareActionProvider mActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQuestion = (Question) getIntent().getSerializableExtra(Jumper.EXTRA_QUESTION);
        boolean showKeyboard = getIntent().getBooleanExtra(Jumper.EXTRA_SHOW_KEYBOARD, false);
        // equals is called on this value below, so an intent without this extra fails with a
        // NullPointerException.
        String mSource = getIntent().getStringExtra(Jumper.EXTRA_SOURCE_FOR_QUESTION_DETAIL);
        // Defaults to 0 when absent. It is used as the notification id for both push and
        // notification sources.
        int mSourceId = getIntent().getIntExtra(Jumper.EXTRA_SOURCE_ID, 0);

        // Only the plain push source lowers the notification count by one, resets the stored push
        // count and submits a NotificationRunnable. Both of its callbacks are empty, so the
        // outcome is ignored.
        if (mSource.equals(Jumper.EXTRA_SOURCE_PUSH)) {
            Const.BUS.post(NotificationEvent.createDecreaseEvent(1));
            Storage.setPushCount(0);
            HttpExecutor.submitRunnable(new NotificationRunnable(String.valueOf(mSourceId)) {
                @Override
                public void onNotifySuccess() {
                }

                @Override
                public void onNotifyFailed(Exception e) {
                }
            });
        }

        if (mSource.equals(Jumper.EXTRA_SOURCE_PUSH) || mSource.equals(Jumper.EXTRA_SOURCE_PUSH_NEW_QUESTION)) {
            fromSourcePush = true;
        }

        // Opening from the notification list only posts a read event with the source id;
        // fromSourcePush stays false.
        if (mSource.equals(Jumper.EXTRA_SOURCE_NOTIFICATION)) {
            Const.BUS.post(new ReadNotificationEvent(mSourceId));

        }

        // The header is filled before it is added to the list. As a header view it shifts every
        // list position by one, which onItemLongClick corrects for.
        mHeaderHolder = new QuestionHeaderHolder(this);
        mHeaderHolder.refresh(mQuestion);
        View mHeaderView = mHeaderHolder.getRootView();
        mHeaderView.setOnClickListener(this);
        // Returning false lets the click listener still run. Through hideKeyboard, touching the
        // header also drops any pending reply target.
        mHeaderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        mListView.addHeaderView(mHeaderHolder.getRootView());

        mInputBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only recolours the send button: important text when there is input, secondary
                // text when empty. Sending checks for empty text on its own.
                int count = (editable == null ? 0 : editable.length());
                if (count != 0) {
                    mSendBtn.setTextColor(getResources().getColor(R.color.important_text));
                } else {
                    mSendBtn.setTextColor(getResources().getColor(R.color.secondary_text));
                }
            }
        });
        mInputBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Any editor action sends non-empty text as a plain comment, even when the tag
                // holds a Comment, and clears the input as the send button does.
                String text = String.valueOf(textView.getText());
                if (!TextUtils.isEmpty(text)) {
                    sendComment(text);
                    mInputBar.setText(null);
                }
                // The action is not consumed, so the editor's default handling still runs.
                return false;
            }
        });

        // The initial tag is the question itself, which onClick treats as a plain comment.
        mInputBarArea.setTag(mQuestion);
        mSendBtn.setOnClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.question_divider_height));
        mRefreshView.setEmptyView(UIUtils.createEmptyView(R.string.empty_question_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mRefreshView.startLoading();

        if (showKeyboard) {
            // This only stores the question as the tag; the keyboard is not opened here.
            showInputBarArea(mQuestion);
        } else {
            // A null argument asks for the first page. The same call reloads from the start after
            // every post and delete.
            loadItem(null);
        }
    }

    @Override
    protected BaseArrayAdapter<Comment, CommentHolder> getAdapter() {
        // The adapter shares mModuleList with the base list, so changes to that list show up in
        // the rows.
        return new BaseArrayAdapter<Comment, CommentHolder>(mModuleList, this) {

            @Override
            protected CommentHolder onCreateHolder() {
                return new CommentHolder(QuestionDetailActivity.this);
            }
        };
    }

    @Override
    protected ModuleWrapper<Comment> getItem(int lastId) {
        // Fetches one page of comments for this question synchronously with sync(), using the
        // lastId the base list passes in.
        return AskApplication.getServiceApi().getComments(mQuestion.id, lastId).get().sync();
    }

    @Override
    protected void onItemClicked(Comment comment, int position) {
        // Tapping someone else's comment makes the next send a reply: the comment becomes the tag,
        // the hint shows "回应 name:" and the keyboard opens. Taps on the user's own comments do
        // nothing.
        if (comment.user.id != Storage.getUID()) {
            mInputBar.setHint("");
            mInputBarArea.setTag(comment);
            mInputBar.setHint("回应" + comment.user.name + ":");
            UIUtils.showKeyboard(this, mInputBar);
        }
    }

    @Override
    protected void onItemTouched(View view, MotionEvent motionEvent) {
        // Touching a row hides the keyboard and, through hideKeyboard, clears any reply target.
        hideKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.question_nav, menu);

        // 为了增加一个子菜单

        if (mQuestion.user.id == Storage.getUID()) {
            // Only the question's author gets the overflow submenu with delete. The string ids
            // double as item ids, which is why onOptionsItemSelected switches on R.string.delete.
            SubMenu moreMenu = menu.addSubMenu(0, R.string.more, 2, R.string.more).setIcon(R.drawable.ic_action_overflow);
            MenuItemCompat.setShowAsAction(moreMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
            moreMenu.add(0, R.string.delete, 1, R.string.delete);
        }

        // 设置ShareActionProvider
        mShareItem = menu.findItem(R.id.menu_share_question);
        Log.i("ask", mShareItem.toString());
        // The provider is read from the inflated share item and then set up for the current
        // question.
        mActionProvider = (AdvancedShareActionProvider) MenuItemCompat.getActionProvider(mShareItem);
        updateShareActionProvider(mQuestion);
        return true;
    }

    /**
     * Acts only when both the question and the provider exist. It adds a listener that logs a
     * share event and sets the question's share intent.
     */
    private void updateShareActionProvider(Question question) {
        if (question != null && mActionProvider != null) {
            mActionProvider.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Utils.onEvent(getBaseContext(), "ClickEventShareQuestion");
                    // Returning false leaves the click unconsumed, so sharing still goes ahead
                    // after the event is logged.
                    return false;
                }
            });
            ShareUtils.setShareIntent(this, mActionProvider, question);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up from a push clears the stack down to home. Only if this activity is then the
                // only one left does it call viewHome.
                if (fromSourcePush) {
                    AskApplication.clearActivityStackUntilHome();
                    if (AskApplication.onlyContainSelfActivity()) {
                        viewHome();
                    }
                }
                break;
            case R.string.delete:
                Utils.onEvent(this, "ClickEventDeleteQuestion");
                // The question is deleted only through the positive button; cancel just closes the
                // dialog.
                new AlertDialog.Builder(this).setTitle(R.string.confirm_delete_question).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteQuestion();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
                break;
            // Both temporary items open the registration info screen for the stored user.
            case R.string.temp_menu_item_bind_phone:
                AskApplication.getJumper().registerInfo(Storage.getUser()).startActivity(this);
                break;
            case R.string.temp_menu_item_upload_phones:
                AskApplication.getJumper().registerInfo(Storage.getUser()).startActivity(this);
                break;
        }
        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否为返回键，如果是，则判断栈中activity的数量
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && fromSourcePush) {
            // Back from a push gets the same handling as up. The key event still goes on to super,
            // so the normal back behaviour continues.
            AskApplication.clearActivityStackUntilHome();
            if (AskApplication.onlyContainSelfActivity()) {
                viewHome();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                Log.i("ask", "click answer send");
                // A null tag or a Question tag sends a plain comment; a Comment tag sends a reply
                // to that comment's author. A tag of any other type sends nothing, but the input
                // is still cleared.
                Object obj = mInputBarArea.getTag();
                String text = String.valueOf(mInputBar.getText());
                if (!TextUtils.isEmpty(text)) {
                    if (obj == null) {
                        sendComment(text);
                    } else {
                        if (obj instanceof Comment) {  // 按tag类型判断是回复某一个人的评论还是回复问题
                            Utils.onEvent(this, "ClickEventReplyUser");
                            sendComment(text, (Comment) obj);
                        } else if (obj instanceof Question) {
                            Utils.onEvent(this, "ClickEventReplyQuestion");
                            sendComment(text);
                        }
                    }
                    // The tag, text and hint are reset as soon as the request starts, before the
                    // server answers.
                    mInputBarArea.setTag(null);
                    mInputBar.setText(null);
                    mInputBar.setHint("");
                }
                break;
        }
    }

    /**
     * Only records the next send target as the tag; the keyboard is not shown.
     */
    void showInputBarArea(Object obj) {
        mInputBarArea.setTag(obj);
    }


    /**
     * Resets the hint to "回应" and drops the reply target, so the next send becomes a plain
     * comment.
     */
    void hideKeyboard() {
        mInputBar.setHint("回应");
        mInputBarArea.setTag(null);
        UIUtils.hideKeyboard(this, mInputBar);
    }

    void deleteQuestion() {
        // Deletes asynchronously. On success it shows a toast, posts DeleteQuestionEvent with this
        // question and closes the screen.
        AskApplication.getServiceApi().question(mQuestion.id).delete().async(new UICallback<ModuleWrapper<Question>>(this) {
            @Override
            public void onSuccessOnUIThread(ModuleWrapper<Question> result) {
                UIUtils.showToast(R.string.delete_success);
                Const.BUS.post(new DeleteQuestionEvent(mQuestion));
                finish();
            }
        });
    }

    /**
     * Home视图
     */

    public void viewHome() {
        // Requests update(0) and opens the main screen with the result. Both callbacks other than
        // onSuccess are empty, so if the request fails nothing opens.
        AskApplication.getServiceApi().update(0).get().async(new AsyncCallback<ModuleWrapper<Question>>() {
            @Override
            public void onPreProcess() {


            }

            @Override
            public void onSuccess(ModuleWrapper<Question> result) {
                AskApplication.getJumper().viewMain(result).startActivity(QuestionDetailActivity.this);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }


    /**
     * A plain comment passes null as the reply target.
     */
    void sendComment(String comment) {
        AskApplication.getServiceApi().postComment(mQuestion.id, comment, null).post().async(new UICallback<Comment>(this) {
            @Override
            public void onSuccessOnUIThread(Comment result) {
                // On success it posts the new comment with its question, reloads the list from the
                // start, and clears the keyboard and reply target.
                Const.BUS.post(new PublishCommentEvent(result, mQuestion));
                loadItem(null);
                hideKeyboard();
            }
        });
    }

    void sendComment(String comment, Comment targetComment) {
        // A reply passes the target comment author's user id, as a string, instead of null.
        AskApplication.getServiceApi().postComment(mQuestion.id, comment, String.valueOf(targetComment.user.id)).post().async(new UICallback<Comment>(this) {
            @Override
            public void onSuccessOnUIThread(Comment result) {
                Const.BUS.post(new PublishCommentEvent(result, mQuestion));
                loadItem(null);
                hideKeyboard();
            }
        });
    }

    void deleteComment(final Comment comment) {
        // On success it reloads the list first and then posts DeleteCommentEvent with the removed
        // comment.
        AskApplication.getServiceApi().deleteComment(comment.id).delete().async(new UICallback<JsonObject>(this) {
            @Override
            public void onSuccessOnUIThread(JsonObject result) {
                loadItem(null);
                Const.BUS.post(new DeleteCommentEvent(comment));
            }

        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 考虑header区域，有一个加成
        Utils.onEvent(this, "ClickEventDeleteReply");
        // Positions count the header views. With the one question header, position 1 maps to
        // mModuleList index 0. The analytics event above is logged for every long-press, even when
        // deleting is not allowed.
        final Comment comment = mModuleList.get(position - mListView.getHeaderViewsCount());
        // Deleting is offered only to the comment's author or the question's author.
        if (comment.user.id == Storage.getUID() || mQuestion.user.id == Storage.getUID()) {
            new AlertDialog.Builder(this).setTitle(R.string.confirm_delete_answer).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    deleteComment(comment);
                }
            }).setNegativeButton(R.string.cancel, null).create().show();

        }
        // The long-press is never consumed.
        return false;
    }

    /**
     * Caches the user under its id, passes only that id to the dialog as "userid", and makes
     * mCallbackView clickable again when the dialog is dismissed.
     */
    public void showUserProfileDialog(final UserInfo mUser, final View mCallbackView) {
        Log.i("ask", "show dialog");
        AskApplication.userCache.put(mUser.id, mUser);
        Bundle args = new Bundle();
        args.putInt("userid", mUser.id);
        // Create and show the dialog.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final UserProfileDialogFragment newFragment = UserProfileDialogFragment.getInstance();
        newFragment.setArguments(args);
        newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mCallbackView.setClickable(true);
            }
        });
        newFragment.show(ft, "dialog");
    }
}
