package com.talderex.ask.ui.home;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talderex.ask.TestSupport;
import com.talderex.ask.module.Comment;
import com.talderex.ask.module.User;
import com.talderex.ask.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTouchTest {
    @Test
    public void touch() {
        TestSupport.login("alice@example.com", "alice-pass");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Comment c = new Comment();
        c.user = new User(); c.user.id = 3; c.user.name = "Carol";
        c.text = "a fairly long text to fill the line";
        final int[] clicks = {0};
        TextView v = (TextView) UIUtils.createQuestionReplyView(c, home);
        v.setOnClickListener(x -> clicks[0]++);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        System.out.println("layout " + v.getLayout() + " lines " + v.getLayout().getLineCount() + " right " + v.getLayout().getLineRight(0));
        tap(v, 3);
        System.out.println("after name tap clicks=" + clicks[0]);
        tap(v, 200);
        TestSupport.await(() -> true);
        System.out.println("after text tap clicks=" + clicks[0]);
        TestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        System.out.println("dialog shown");
    }
    static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
