/*
 * Binds the invite menu's action-bar holder: inject finds the home area and the title by id in the
 * source view and casts them to their field types. A missing id makes findRequiredView fail.
 */
package com.talderex.ask.ui.Friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.ask.R;

public class UserInviteFriendsActivity$CustomActionBarHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserInviteFriendsActivity.CustomActionBarHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.custom_action_bar_homeasup, "field 'mHomeAsup'");
    target.mHomeAsup = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.custom_action_bar_title, "field 'mTitleBtn'");
    target.mTitleBtn = (TextView) view;
  }

  /**
   * Clears both fields so the holder drops its view references.
   */
  public static void reset(UserInviteFriendsActivity.CustomActionBarHolder target) {
    target.mHomeAsup = null;
    target.mTitleBtn = null;
  }
}
