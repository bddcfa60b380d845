// Stand-in for the maker's Volley set-up (com.talderex.volley.toolbox.OkVolley), which can't be had
// here: Volley's own request queue.
package com.talderex.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class OkVolley {

    private OkVolley() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
