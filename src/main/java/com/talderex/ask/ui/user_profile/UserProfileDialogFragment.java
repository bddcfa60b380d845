/*
 * Shows a user's profile as a dialog with a header and a list of related users. onCreate reads the
 * int "userid" argument, looks up the UserInfo in AskApplication.userCache and builds the adapter.
 * onCreateDialog then adds a UserProfileHeaderHolder view as the list header and copies the user's
 * secondaryRelations into the adapter's list. onStart sizes the window from the relation count.
 * Both later steps read mUserInfo and mAdapter, so onCreate must run first. Dismissal is passed on
 * to an optional listener.
 */
package com.talderex.ask.ui.user_profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseArrayAdapter;
import com.talderex.ask.base.Const;
import com.talderex.ask.module.User;
import com.talderex.ask.module.UserInfo;

import java.util.ArrayList;

public class UserProfileDialogFragment extends DialogFragment {

	/**
	 * The adapter holds this exact list, so setModuleWrapper changes it in place instead of
	 * replacing it.
	 */
	protected ArrayList<User> mModuleList = new ArrayList<User>();

	protected BaseArrayAdapter<User, UserHolder> mAdapter;
	DialogInterface.OnDismissListener onDismissListener;
	UserInfo mUserInfo;
	Context mContext = getActivity();

	/**
	 * 子类可以重写此方法
	 */
	BaseArrayAdapter<User, UserHolder> getAdapter() {

		return new BaseArrayAdapter<User, UserHolder>(mModuleList, this) {

			@Override
			protected UserHolder onCreateHolder() {
				return new UserHolder();
			}

		};
	}

	
	public static UserProfileDialogFragment getInstance() {
		UserProfileDialogFragment df = new UserProfileDialogFragment();
		return df;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ask", "dialog onCreate");

		super.onCreate(savedInstanceState);

		// Callers must set an arguments Bundle; getInt returns 0 when "userid" is absent.
		int mUserId = getArguments().getInt("userid");
		mUserInfo = AskApplication.userCache.get(mUserId);
		mAdapter = getAdapter();

	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener receives null, not the dismissed dialog.
		if (onDismissListener != null)
			onDismissListener.onDismiss(null);
	}
	
	public void setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
	}

	
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			int width, height;
			// Example: a 1080 px wide screen gives 1080 × 0.85 = 918 px.
			width = (int) (Const.screenPxWidth * 0.85);
			final int LESS_THAN_ONE = 0;
			final int ONE = 1;
			final int TWO = 2;
			final int THREE = 3;
			// Zero relations gives 46% of the screen height, one to three give 60%, and more give
			// 70%. Example: 2 relations on a 1920 px screen gives 1152 px.
			int secondaryRelationsCount = mUserInfo.secondaryRelations.size();
			if (secondaryRelationsCount == LESS_THAN_ONE)
				height = (int) (Const.screenPxHeight * 0.46);

			else if (secondaryRelationsCount == ONE) {
				height = (int) (Const.screenPxHeight * 0.6);

			} else if (secondaryRelationsCount == TWO) {
				height = (int) (Const.screenPxHeight * 0.6);
			} else if (secondaryRelationsCount == THREE)
				height = (int) (Const.screenPxHeight * 0.6);

			else
				height = (int) (Const.screenPxHeight * 0.70);
			getDialog().getWindow().setLayout(width, height);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ViewGroup mUserProfileDialog = (ViewGroup) ((LayoutInflater) AskApplication
				.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.user_profile_fragment, null);
		ListView mListView = (ListView) mUserProfileDialog
				.findViewById(R.id.relation_user_list);
		UserProfileHeaderHolder mHeaderHolder = new UserProfileHeaderHolder(
				getActivity());
		mHeaderHolder.refresh(mUserInfo);

		View mHeaderView = mHeaderHolder.getRootView();
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeaderView);
		this.setModuleWrapper(mUserInfo.secondaryRelations);
		// The adapter is attached only once, even if the dialog is rebuilt.
		if (mListView.getAdapter() == null)
			mListView.setAdapter(mAdapter);
		Dialog mDialog = new AlertDialog.Builder(getActivity()).setTitle("")
				.setView(mUserProfileDialog).create();
		return mDialog;
	}

	protected void setModuleWrapper(ArrayList<User> moduleWrapper) {
		// A null or empty list leaves the current rows and the adapter untouched.
		if (moduleWrapper == null || moduleWrapper.size() == 0) {
			return;
		}
		mModuleList.clear();
		mModuleList.addAll(moduleWrapper);
		mAdapter.notifyDataSetChanged();
	}
}
