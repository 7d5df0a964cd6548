// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): a chat image
// (extra "picUrl") on a full black screen; a tap closes it.
package com.belralio.mechatlibrary.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belralio.nostra13.universalimageloader.core.d_2;

public class ZoomImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        d_2.a().a(getIntent().getStringExtra("picUrl"), image);
    }
}
