package com.talderex.ask.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.ask.R;
import com.talderex.volley.OkNetworkImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * Binds the views of a {@link PhotoFragment}.
 */
public class PhotoFragment$$ViewInjector {

    /**
     * Injects the views found in the source into the target.
     *
     * @param finder The object to search for the views.
     * @param target The object or class that has the views injected.
     * @param source The object that has the views.
     */
    public static void inject(ButterKnife.Finder finder, com.talderex.ask.ui.fragment.PhotoFragment target, Object source) {
        View view;
        // These lookups are required, so frag_photo lacking R.id.photo or R.id.thumb fails at
        // injection, naming the field.
        view = finder.findRequiredView(source, R.id.photo, "field 'photoView'");
        target.photoView = (PhotoView) view;
        view = finder.findRequiredView(source, R.id.thumb, "field 'thumbView'");
        target.thumbView = (OkNetworkImageView) view;
    }

    /**
     * Reset the injected views for the object.
     *
     * @param target The object to have it's views reset.
     */
    public static void reset(com.talderex.ask.ui.fragment.PhotoFragment target) {
        // Both fields stay null after reset until inject runs again.
        target.photoView = null;
        target.thumbView = null;
    }
}
