package com.aldato.dududiary.activities.new_home;

import android.view.View;

import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDUser;

/**
 * Bound to a user and post pair fixed at creation. A click passes both, plus the view, to
 * activity.sendComment, whatever the screen shows by then.
 */
final class MainUserPostClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final DDUser user;
    private final DDPost post;

    private MainUserPostClickListener(MainActivity activity, DDUser user, DDPost post) {
        this.activity = activity;
        this.user = user;
        this.post = post;
    }

    public static View.OnClickListener create(MainActivity activity, DDUser user, DDPost post) {
        return new MainUserPostClickListener(activity, user, post);
    }

    @Override
    public void onClick(View v) {
        activity.sendComment(user, post, v);
    }
}
