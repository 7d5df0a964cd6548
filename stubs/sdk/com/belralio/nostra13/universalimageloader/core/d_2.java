// Stand-in for the image loader bundled in the MeChat SDK (com.belralio.nostra13.universalimageloader),
// under the short names the code calls: loads an image into an ImageView, through Picasso.
package com.belralio.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.belralio.nostra13.universalimageloader.core.assist.FailReason;
import com.belralio.nostra13.universalimageloader.core.d.a_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;
import java.util.WeakHashMap;

public class d_2 {

    private static final d_2 instance = new d_2();
    /** Picasso keeps targets weakly, so each view's target is held here until the view goes. */
    private final Map<ImageView, Target> targets = new WeakHashMap<>();

    private d_2() {
    }

    public static d_2 a() {
        return instance;
    }

    public void a(String uri, ImageView view) {
        Picasso.with(view.getContext()).load(uri).into(view);
    }

    public void a(final String uri, final ImageView view, final a_2 listener) {
        listener.a(uri, view);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setImageBitmap(bitmap);
                listener.a(uri, view, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                listener.a(uri, view, new FailReason(new Exception("not loaded: " + uri)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.put(view, target);
        Picasso.with(view.getContext()).load(uri).into(target);
    }
}
