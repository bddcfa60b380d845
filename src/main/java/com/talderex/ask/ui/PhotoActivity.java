/*
 * Hosts PhotoFragment under an overlaid, translucent action bar, and the launch intent's extras
 * are passed on unchanged as the fragment's arguments. The up button simply finishes the activity.
 */
package com.talderex.ask.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import com.talderex.ask.R;
import com.talderex.ask.ui.fragment.PhotoFragment;

public class PhotoActivity extends ActionBarActivity {
    /**
     * Assigned only on first creation; after the activity is recreated this stays null while the
     * restored fragment is shown.
     */
    PhotoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws. The overlay lets the photo draw
        // beneath the action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.act_photo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // On recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            mFragment = new PhotoFragment();
            mFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.photo_fragment_container, mFragment);
            ft.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swaps the action bar background for the trans_black color once creation has completed,
        // so the photo shows through it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.trans_black)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // Up finishes the activity, which returns to whatever launched it rather than a fixed
            // parent screen.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
