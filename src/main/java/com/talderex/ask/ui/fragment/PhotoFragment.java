/*
 * Displays one Image in a zoomable PhotoView by loading its medium-size URL through the loader
 * from ImageUtils. One shared instance comes from a lazily built holder class. The image can
 * arrive in the argument bundle under "intent_key_image" or through setUrl. updatePhoto runs both
 * when the view is created and on each setUrl, so whichever comes later starts the load, and with
 * no image it does nothing.
 */
package com.talderex.ask.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.talderex.ask.R;
import com.talderex.ask.base.BaseFragment;
import com.talderex.ask.module.Image;
import com.talderex.ask.utils.ImageUtils;
import com.talderex.volley.OkImageLoader;
import com.talderex.volley.OkNetworkImageView;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends BaseFragment {

    Image image;

    @InjectView(R.id.photo)
    PhotoView photoView;

    @InjectView(R.id.thumb)
    OkNetworkImageView thumbView;

    /**
     * Every call returns the same instance, built on first use by SingletonHolder.
     */
    public static PhotoFragment getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.image = args.getParcelable("intent_key_image");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragment = inflater.inflate(R.layout.frag_photo, null);
        ButterKnife.inject(this, fragment);

        updatePhoto();
        return fragment;
    }

    public void setUrl(Image image) {
        this.image = image;
        updatePhoto();
    }

    private void updatePhoto() {
        if (image != null) {
            ImageUtils
                    .getLoader()
                    .get(image.medium.url, new OkImageLoader.ImageListener() {
                        @Override
                        public void onResponse(OkImageLoader.ImageContainer response, boolean isImmediate) {
                            // Responses that arrive after the fragment has lost its activity are
                            // dropped, since getResources needs an attached fragment.
                            if (getActivity() != null) {
                                // Only an immediate call with no bitmap hides the thumb; a later
                                // call is drawn and shows the thumb even if its bitmap is null.
                                if (isImmediate && response.getBitmap() == null) {
                                    thumbView.setVisibility(View.GONE);
                                } else {
                                    photoView.setImageDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
                                    thumbView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // A load error leaves both views as they were.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // do nothing
                        }
                    });
        }
    }

    /**
     * The instance is created when getInstance first touches this class, and class initialization
     * runs that only once.
     */
    private static final class SingletonHolder {
        static final PhotoFragment INSTANCE = new PhotoFragment();
    }
}
