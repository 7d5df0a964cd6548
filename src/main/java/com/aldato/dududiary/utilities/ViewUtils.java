/*
 * Each fade uses the view's ViewPropertyAnimator for the system's short animation time, and
 * crossfade starts the fade-in and fade-out together.
 */
package com.aldato.dududiary.utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Loading-state transitions: fades the content in and the loading view out. Either view may be
 * null, e.g. crossfade(null, spinner) only hides the spinner.
 */
public class ViewUtils {

    public static void crossfade(View show, View hide) {
        fadeIn(show);
        fadeOut(hide);
    }

    public static void fadeIn(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
        // The animator is shared per view and keeps its listener, so clearing it stops a listener
        // left by fadeOut from hiding the view when this fade ends.
        view.animate().alpha(1.0f).setDuration(shortAnimTime(view)).setListener(null);
    }

    public static void fadeOut(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        // The view becomes GONE only after the fade ends, so it keeps its layout space while it
        // fades.
        view.animate().alpha(0.0f).setDuration(shortAnimTime(view)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private static int shortAnimTime(View view) {
        return view.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}
