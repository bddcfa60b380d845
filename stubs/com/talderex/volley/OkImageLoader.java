// Stand-in for the maker's Volley image loader (com.talderex.volley.OkImageLoader), which can't be
// had here: Volley's own ImageLoader (com.mcxiaoke.volley:library) does the work.
package com.talderex.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class OkImageLoader extends ImageLoader {

    public OkImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
