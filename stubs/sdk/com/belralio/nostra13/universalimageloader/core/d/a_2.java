// Stand-in for the image loader bundled in the MeChat SDK (com.belralio.nostra13.universalimageloader),
// under the short names the code calls: told how loading one image goes.
package com.belralio.nostra13.universalimageloader.core.d;

import android.graphics.Bitmap;
import android.view.View;

import com.belralio.nostra13.universalimageloader.core.assist.FailReason;

public interface a_2 {

    /** Loading started. */
    void a(String uri, View view);

    /** Loading failed. */
    void a(String uri, View view, FailReason reason);

    /** Loaded and shown. */
    void a(String uri, View view, Bitmap bitmap);

    /** Loading was cancelled. */
    void b(String uri, View view);
}
