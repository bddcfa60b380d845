/*
 * Binds the posting screen's action-bar holder: inject looks up the send button, the title and the
 * home area by id in the source view through ButterKnife's Finder, then casts each one to its
 * field type. reset clears the same fields again.
 */
package com.talderex.ask.ui.Friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.ask.R;

public class InviteSnsFriendsActivity$CustomActionBarHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteSnsFriendsActivity.CustomActionBarHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sns_publisher_actionbar_send_btn, "field 'mSendBtn'");
    target.mSendBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.sns_publisher_action_bar_title, "field 'mTitleBtn'");
    target.mTitleBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.custom_action_bar_home, "field 'mCustomHome'");
    target.mCustomHome = (LinearLayout) view;
  }

  /**
   * Nulls all three fields so the holder stops referring to the action-bar views.
   */
  public static void reset(InviteSnsFriendsActivity.CustomActionBarHolder target) {
    target.mSendBtn = null;
    target.mTitleBtn = null;
    target.mCustomHome = null;
  }
}
