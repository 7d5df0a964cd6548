package com.aldato.dududiary.utilities.viewer;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen photo viewer chrome: hides and shows the system bars through the anchor view's
 * system UI flags, tells a listener when they come or go (the screen then hides or shows its own
 * bars), can hide after a delay, and toggles on a tap.
 */
public class ImageViewerHelper {

    /** Flags for getInstance, ORed: 2 hides the status bar, 6 also hides the navigation bar. */
    public static final int FLAG_FULLSCREEN = 0x2;
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface ArchiveActionListener {
        void onVisibilityChanged(boolean visible);
    }

    private static final ArchiveActionListener NO_LISTENER = new ArchiveActionListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
        }
    };

    private final Activity mActivity;
    private final View mAnchorView;
    private final int mFlags;
    private int mShowFlags;
    private int mHideFlags;
    private int mTestFlags;
    private boolean mVisible = true;
    private ArchiveActionListener mListener = NO_LISTENER;
    private final Handler mHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public static ImageViewerHelper getInstance(Activity activity, View anchorView, int flags) {
        return new ImageViewerHelper(activity, anchorView, flags);
    }

    private ImageViewerHelper(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;

        mShowFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((mFlags & FLAG_FULLSCREEN) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((mFlags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /** Starts following the system bars; call once, after the views are set up. */
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                if ((vis & mTestFlags) != 0) {
                    // Before Jelly Bean the window itself has to go full screen.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && (mFlags & FLAG_FULLSCREEN) != 0) {
                        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    mListener.onVisibilityChanged(false);
                    mVisible = false;
                } else {
                    mAnchorView.setSystemUiVisibility(mShowFlags);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && (mFlags & FLAG_FULLSCREEN) != 0) {
                        mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    mListener.onVisibilityChanged(true);
                    mVisible = true;
                }
            }
        });
    }

    public void setOnVisibilityChangeListener(ArchiveActionListener listener) {
        mListener = listener != null ? listener : NO_LISTENER;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void hide() {
        mAnchorView.setSystemUiVisibility(mHideFlags);
    }

    public void show() {
        mAnchorView.setSystemUiVisibility(mShowFlags);
    }

    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /** Hides the chrome after delayMillis; an earlier pending hide is dropped. */
    public void delayedHide(int delayMillis) {
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
