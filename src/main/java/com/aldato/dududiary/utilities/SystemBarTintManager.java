package com.aldato.dududiary.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Status bar tint for API 19-20, where the status bar can only be made translucent: a coloured
 * view is laid under it at the top of the window. Also tells how far content must be padded to
 * stay clear of translucent system bars.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private boolean mStatusBarAvailable;
    private View mStatusBarTintView;

    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        boolean navBarAvailable = false;
        if (Build.VERSION.SDK_INT >= 19) {
            int flags = win.getAttributes().flags;
            mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        }
        mConfig = new SystemBarConfig(activity, mStatusBarAvailable, navBarAvailable);

        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            mStatusBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mStatusBarTintView);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /**
     * Sizes of the system bars for this window.
     */
    public static class SystemBarConfig {
        private final boolean mTranslucentStatusBar;
        private final boolean mTranslucentNavBar;
        private final int mStatusBarHeight;
        private final int mActionBarHeight;
        private final boolean mHasNavigationBar;
        private final int mNavigationBarHeight;
        private final int mNavigationBarWidth;
        private final boolean mNavigationAtBottom;

        private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            DisplayMetrics dm = res.getDisplayMetrics();
            float smallestWidthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;

            mTranslucentStatusBar = translucentStatusBar;
            mTranslucentNavBar = translucentNavBar;
            mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
            mActionBarHeight = getActionBarHeight(activity);
            mHasNavigationBar = !ViewConfiguration.get(activity).hasPermanentMenuKey();
            mNavigationBarHeight = mHasNavigationBar ? getInternalDimensionSize(res,
                    portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
            mNavigationBarWidth = mHasNavigationBar ? getInternalDimensionSize(res, "navigation_bar_width") : 0;
            mNavigationAtBottom = smallestWidthDp >= 600 || portrait;
        }

        private static int getActionBarHeight(Context context) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }

        private static int getInternalDimensionSize(Resources res, String key) {
            int resourceId = res.getIdentifier(key, "dimen", "android");
            return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        /** Top padding: the translucent status bar, plus the action bar when asked. */
        public int getPixelInsetTop(boolean withActionBar) {
            return (mTranslucentStatusBar ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
        }

        /** Right padding: a translucent navigation bar on the right side (phones in landscape). */
        public int getPixelInsetRight() {
            return mTranslucentNavBar && !mNavigationAtBottom ? mNavigationBarWidth : 0;
        }

        /** Bottom padding: a translucent navigation bar at the bottom. */
        public int getPixelInsetBottom() {
            return mTranslucentNavBar && mNavigationAtBottom ? mNavigationBarHeight : 0;
        }
    }
}
