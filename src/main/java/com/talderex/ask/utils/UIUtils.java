package com.talderex.ask.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.Const;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.ui.user_profile.UserProfileRunnable;
import com.talderex.ask.utils.api.executor.HttpExecutor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class UIUtils implements DateConstants {

    private UIUtils() {
    }

    public static void showToast(int resId) {
        showToast(AskApplication.getApp().getString(resId));
    }

    /**
     * May be called from any thread; the toast is shown on the UI thread.
     */
    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AskApplication.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A centred line of text, for a list's empty footer.
     */
    public static View createEmptyView(int resId) {
        Context context = AskApplication.getApp();
        TextView view = new TextView(context);
        view.setText(resId);
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, 24);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(context.getResources().getColor(R.color.secondary_text));
        return view;
    }

    /**
     * How long ago the date was: "刚刚", minutes, hours, else the day (with the year when it is not
     * this year's).
     */
    public static String getTime(Date date) {
        Context context = AskApplication.getApp();
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return context.getString(R.string.time_just_now);
        } else if (diff < HOUR) {
            return context.getString(R.string.time_minutes_ago, diff / MINUTE);
        } else if (diff < DAY) {
            return context.getString(R.string.time_hours_ago, diff / HOUR);
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? R.string.time_format_this_year : R.string.time_format_other_year;
        return new SimpleDateFormat(context.getString(pattern)).format(date);
    }

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void loadImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * A new empty .jpg file in the app's cache, for the camera to write into.
     */
    public static File createTempImageFile() throws IOException {
        File cache = AskApplication.getApp().getExternalCacheDir();
        if (cache == null) {
            cache = AskApplication.getApp().getCacheDir();
        }
        File dir = new File(cache, Constants.TEMP_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        return File.createTempFile(Constants.IMAGE_PREFIX, Constants.IMAGE_SUFFIX, dir);
    }

    /**
     * The file path of a file: uri or of a media content: uri (null when the provider has no
     * path for it).
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "neither a file nor a content uri");
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The image loader's disc-cached file of url, or null when it is not cached.
     */
    public static Uri getUriFromURL(String url) {
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A feed reply row, "name: text" or "name 回应 replied: text". A tap on the row opens the reply
     * bar on the comment; a tap on the name opens the author's profile.
     */
    public static View createQuestionReplyView(final Comment comment, final HomeActivity homeActivity) {
        final ReplyTextView view = new ReplyTextView(homeActivity);
        int nameColor = homeActivity.getResources().getColor(R.color.important_text);

        SpannableStringBuilder text = new SpannableStringBuilder(comment.user.name);
        text.setSpan(new NameSpan(nameColor) {
            @Override
            public void onClick(View widget) {
                showProfileOnReply(comment.user.id, homeActivity, view);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (comment.reply != null) {
            text.append(homeActivity.getString(R.string.reply_to));
            int start = text.length();
            text.append(comment.reply.name);
            text.setSpan(new ForegroundColorSpan(nameColor), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(": ").append(comment.text);
        view.setText(text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.showReplyQuestionBarArea(comment);
            }
        });
        return view;
    }

    /**
     * The "more" row between the first and the last replies; a tap opens the question.
     */
    public static View createMoreRepliesView(final Question question, int count, final BaseActivity activity) {
        TextView view = new ReplyTextView(activity);
        view.setText(activity.getString(R.string.more_replies, count));
        view.setTextColor(activity.getResources().getColor(R.color.secondary_text));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Const.JUMPER.viewQuestion(question, false, Jumper.EXTRA_SOURCE_TIMELINE, 0)
                        .startActivity(activity);
            }
        });
        return view;
    }

    private static void showProfileOnReply(int userId, final HomeActivity homeActivity, final View view) {
        homeActivity.showProgressDialog();
        HttpExecutor.submitRunnable(new UserProfileRunnable(userId) {
            @Override
            public void onGetUserinfoSuccess(final UserInfo user) {
                homeActivity.dismissProgressDialog();
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeActivity.showUserProfileDialogOnReply(user, view);
                    }
                });
            }

            @Override
            public void onGetUserinfoFailed(Exception e) {
                homeActivity.dismissProgressDialog();
            }
        });
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A clickable name drawn in the name colour, without the link underline.
     */
    private abstract static class NameSpan extends ClickableSpan {
        private final int mColor;

        NameSpan(int color) {
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * A reply row. A touch on a {@link ClickableSpan} goes to that span alone; any other touch is
     * the row's own click.
     */
    private static class ReplyTextView extends TextView {

        ReplyTextView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(context, 4);
            setPadding(0, padding, 0, padding);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            ClickableSpan span = spanAt(event);
            if (span == null) {
                return super.onTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            return true;
        }

        private ClickableSpan spanAt(MotionEvent event) {
            Layout layout = getLayout();
            if (layout == null || !(getText() instanceof Spanned)) {
                return null;
            }
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return null;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            return spans.length == 0 ? null : spans[0];
        }
    }
}
