package com.talderex.ask.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.ask.R;

public class HomeActivity$CustomActionBarHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent, so the custom action bar layout must contain all
   * three views.
   */
  public static void inject(ButterKnife.Finder finder, final HomeActivity.CustomActionBarHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_content, "field 'mNotify'");
    target.mNotify = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_input_bar, "field 'mInputBar'");
    target.mInputBar = (TextView) view;
    view = finder.findRequiredView(source, R.id.notice_count, "field 'mNotifyCount'");
    target.mNotifyCount = (TextView) view;
  }

  /**
   * Clears every binding made by inject.
   */
  public static void reset(HomeActivity.CustomActionBarHolder target) {
    target.mNotify = null;
    target.mInputBar = null;
    target.mNotifyCount = null;
  }
}
