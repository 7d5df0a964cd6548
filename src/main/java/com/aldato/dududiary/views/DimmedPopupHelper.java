/*
 * Dims the screen behind a PopupWindow by putting a translucent full-screen Dialog underneath it.
 * The dialog is shown first, and once it is on screen the popup is shown on the dialog's window.
 * When the popup closes, the dialog is dismissed 200 ms later. A popup must be attached, by the
 * constructor or by attachPopup, before showAt is called.
 */
package com.aldato.dududiary.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

public class DimmedPopupHelper {
    private static final String TAG = DimmedPopupHelper.class.getSimpleName();

    private PopupWindow popupWindow;

    private Context context;

    private final Dialog dialog;

    private Handler handler;

    public DimmedPopupHelper(Context context) {
        this(context, null);
    }

    public DimmedPopupHelper(Context context, PopupWindow popupWindow) {
        this.context = context;

        // Created on the constructing thread, so that thread must have a Looper; the delayed
        // dismiss runs there.
        handler = new Handler();

        dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.empty, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 灰度透明图层
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        // 背景变暗
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip it.
        if (DDUtils.isKitKatOrLater()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        if (popupWindow != null) {
            attachPopup(popupWindow);
        }
    }

    public void attachPopup(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;

        // Replaces any dismiss listener already set on the popup.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupWindow结束的时候，对应的dialog也结束
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
            }
        });
    }

    public void showAt(final int gravity, final int x, final int y) {
        // 当dimmed模式dialog显示时，显示popup
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                popupWindow.showAtLocation(DimmedPopupHelper.this.dialog.getWindow().getDecorView(),
                        gravity, x, y);
            }
        });
        dialog.show();
    }
}
