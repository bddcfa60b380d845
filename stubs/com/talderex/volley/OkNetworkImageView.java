// Stand-in for the maker's Volley image view (com.talderex.volley.OkNetworkImageView), which can't be
// had here: Volley's own NetworkImageView, inflated from layouts.
package com.talderex.volley;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class OkNetworkImageView extends NetworkImageView {

    public OkNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
