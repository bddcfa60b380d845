// Stand-in for mcxiaoke commons' ShareTarget (com.mcxiaoke.commons.ui.widget), which can't be had
// here: an extra entry of a share menu (title, icon and the click listener that handles it).
package com.mcxiaoke.commons.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class ShareTarget {
    public final String title;
    public final Drawable icon;
    public final MenuItem.OnMenuItemClickListener listener;

    public ShareTarget(String title, Drawable icon, MenuItem.OnMenuItemClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }
}
