/*
 * Hosts one fragment, chosen by the isReview extra, instead of PostActivity's own post list. When
 * isReview is false it shows a StudentReviewFragment, passing it the year, month, student and
 * class. Otherwise it shows a SingleMonthlyNoteFragment for the unwrapped note content. Most post
 * callbacks do nothing here. Removing a post broadcasts the post-deleted action with the post's
 * remote id.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.class_circle.PostActivity;
import com.aldato.dududiary.activities.fragments.StudentReviewFragment;
import com.aldato.dududiary.activities.fragments.SingleMonthlyNoteFragment;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDStudent;

import org.parceler.Parcels;

public class MonthlyPostsActivity extends PostActivity {

    private FragmentManager fragmentManager;
    private int currentMonth;
    private int currentYear;
    private DDStudent student;
    private DDMonthlyNote monthlyNote;
    private DDNoteContent noteContent;
    private DDClassRecord classRecord2;

    private boolean isParent;
    private boolean isReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();

        Intent i = getIntent();
        // These extra keys must match what the launching screen puts in; the same names are reused
        // as the fragment's argument keys.
        currentMonth = i.getIntExtra("mCurrentMonth", 0);
        currentYear = i.getIntExtra("mCurrentYear", 0);
        classRecord2 = (DDClassRecord) i.getSerializableExtra("mClassRecord");
        isParent = i.getBooleanExtra("isParent", false);
        isReview = i.getBooleanExtra("isReview", false);
        // The student and note content arrive as Parceler wrappers and are unwrapped here. The
        // student is wrapped again before being passed to the fragment.
        student = Parcels.unwrap(i.getParcelableExtra("mStudent"));
        noteContent = Parcels.unwrap(i.getParcelableExtra("noteContent"));

        inflatePosts();
    }

    /**
     * Overridden as empty, so any base-class call to load posts loads nothing; the fragment
     * supplies the content.
     */
    @Override
    protected void loadPosts() {
        // DO NOTHING
    }

    private void inflatePosts() {
        if (!isReview) {
            StudentReviewFragment reviewFragment = StudentReviewFragment.newInstance();

            Bundle extras = new Bundle();
            extras.putInt("mCurrentYear", currentYear);
            extras.putInt("mCurrentMonth", currentMonth);
            extras.putParcelable("mStudent", Parcels.wrap(student));
            extras.putSerializable("mClassRecord", classRecord2);

            reviewFragment.setArguments(extras);

            // Replacing android.R.id.content lets the fragment fill the activity's whole content
            // area; both branches use the same enter, exit and pop animations.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit)
                    .replace(android.R.id.content, reviewFragment)
                    .commit();
        } else {
            SingleMonthlyNoteFragment singleNoteFragment = SingleMonthlyNoteFragment.newInstance(noteContent);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit)
                    .replace(android.R.id.content, singleNoteFragment)
                    .commit();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSetPrivate(int postId) {

    }

    @Override
    public void onModify(int postId) {

    }

    /**
     * Other screens can pick up the removal from the broadcast's POST_DELETED extra, which holds
     * the post's remoteId.
     */
    @Override
    public void onPostRemoved(DDPost post) {
        Intent i = new Intent();
        i.setAction("com.aldato.dududiary.action_post_deleted");
        i.putExtra("POST_DELETED", post.remoteId);
        sendBroadcast(i);
    }

    @Override
    public void onPostLongPress(int position) {

    }

    @Override
    public String getScreenName() {
        return "\u56de\u987e\u6708\u5ea6\u52a8\u6001\u9875\u9762";
    }
}
