// Stand-in for ScaleImageView of subsampling-scale-image-view 2.x (com.davemorrissey.labs.subscaleview),
// which no registry serves: the served 3.6.0 SubsamplingScaleImageView with the bitmap setter the
// code calls.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ScaleImageView extends SubsamplingScaleImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap stays Picasso's (it is in its cache), so the view must not recycle it. */
    public void setImageBitmap(Bitmap bitmap) {
        setImage(ImageSource.cachedBitmap(bitmap));
    }
}
