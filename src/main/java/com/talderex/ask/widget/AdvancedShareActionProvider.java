/*
 * Rebuilds a share sub-menu each time it is prepared. Item ids run from zero through the share
 * targets and continue through the listed apps, and mShownApps keeps those apps in id order.
 * onMenuItemClick maps a clicked id back to a target or an app. The setters only take effect the
 * next time the sub-menu is prepared.
 */
package com.talderex.ask.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.mcxiaoke.commons.ui.widget.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * A share item whose sub-menu lists the share targets first, then the apps that take the share
 * intent: the custom packages first, the removed packages left out, at most the default length.
 */
public class AdvancedShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {

    private final Context mContext;
    private final List<ShareTarget> mShareTargets = new ArrayList<>();
    /**
     * Package names whose apps move to the front, in the order they were added.
     */
    private final List<String> mCustomPackages = new ArrayList<>();
    private final List<String> mRemovedPackages = new ArrayList<>();
    /**
     * The apps shown in the sub-menu, by item id (the share targets come before them).
     */
    private final List<ActivityInfo> mShownApps = new ArrayList<>();
    /**
     * No limit until setDefaultLength is called; the value must not be negative, or subList in
     * onPrepareSubMenu throws.
     */
    private int mDefaultLength = Integer.MAX_VALUE;
    private Intent mIntent;
    private Bundle mExtras;
    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener;

    public AdvancedShareActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Told of every click in the sub-menu first; returning true stops the share.
     */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void addShareTarget(ShareTarget target) {
        mShareTargets.add(target);
    }

    public void removePackage(String packageName) {
        mRemovedPackages.add(packageName);
    }

    public void addCustomPackage(String packageName) {
        mCustomPackages.add(packageName);
    }

    public void setDefaultLength(int length) {
        mDefaultLength = length;
    }

    public void setShareIntent(Intent intent) {
        mIntent = intent;
    }

    public void setIntentExtras(Bundle extras) {
        mExtras = extras;
    }

    @Override
    public View onCreateActionView() {
        // No action view: the item opens its sub-menu.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clearing keeps repeated openings from piling up items.
        subMenu.clear();
        int id = 0;
        for (ShareTarget target : mShareTargets) {
            // The id also serves as the sort order, so item position matches the id.
            subMenu.add(0, id, id, target.title).setIcon(target.icon).setOnMenuItemClickListener(this);
            id++;
        }

        mShownApps.clear();
        // Without an intent only the share targets appear, and mShownApps is already empty, so no
        // stale id can map to an app.
        if (mIntent == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(mIntent, 0)) {
            // Removed packages are filtered out before ordering, so they are left out even when
            // also added as custom packages.
            if (!mRemovedPackages.contains(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        List<ResolveInfo> ordered = new ArrayList<>();
        for (String packageName : mCustomPackages) {
            for (ResolveInfo info : apps) {
                // Every activity of a custom package moves up; the contains check keeps a package
                // added twice from listing its apps twice.
                if (info.activityInfo.packageName.equals(packageName) && !ordered.contains(info)) {
                    ordered.add(info);
                }
            }
        }
        for (ResolveInfo info : apps) {
            if (!ordered.contains(info)) {
                ordered.add(info);
            }
        }
        // With five apps and a default length of 3, only the first three of the ordered list are
        // shown.
        for (ResolveInfo info : ordered.subList(0, Math.min(mDefaultLength, ordered.size()))) {
            subMenu.add(0, id, id, info.loadLabel(pm)).setIcon(info.loadIcon(pm)).setOnMenuItemClickListener(this);
            mShownApps.add(info.activityInfo);
            id++;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The outside listener sees the click first, and returning true stops the share.
        if (mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(item)) {
            return true;
        }
        int id = item.getItemId();
        // With two share targets, ids 0 and 1 go to them and id 2 opens mShownApps.get(0).
        if (id < mShareTargets.size()) {
            return mShareTargets.get(id).listener.onMenuItemClick(item);
        }
        ActivityInfo app = mShownApps.get(id - mShareTargets.size());
        // The copy keeps the extras and component out of mIntent, so the next share starts from
        // the plain intent.
        Intent intent = new Intent(mIntent);
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        // An explicit component opens the chosen app directly, without a chooser.
        intent.setComponent(new ComponentName(app.packageName, app.name));
        mContext.startActivity(intent);
        return true;
    }
}
