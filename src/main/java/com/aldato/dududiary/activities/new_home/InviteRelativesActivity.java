/*
 * Lists which relatives of a student have joined and lets the user invite the missing ones.
 * onCreate places the seven avatar views in an array ordered by relation code and asks the server
 * for the student's parents. On success, each returned relative marks its code as filled and has
 * its avatar loaded into the slot for that code; only then do the avatars become clickable. A
 * click maps the view id back to a code and opens an invite dialog when that code is still free.
 */
package com.aldato.dududiary.activities.new_home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.models.DDParents;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.InviteDialog;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InviteRelativesActivity extends DDActionBarActivity {
    @Bind(R.id.father_avatar)   ImageView mFatherAvatar;
    @Bind(R.id.mother_avatar)   ImageView mMotherAvatar;
    @Bind(R.id.paternal_grandpa_avatar) ImageView mPaternalGrandpaAvatar;
    @Bind(R.id.paternal_grandma_avatar) ImageView mPaternalGrandmaAvatar;
    @Bind(R.id.maternal_grandpa_avatar) ImageView mMaternalGrandpaAvatar;
    @Bind(R.id.maternal_grandma_avatar) ImageView mMaternalGrandmaAvatar;
    @Bind(R.id.other_avatar) ImageView mOtherAvatar;

    private DDStudent student;
    ArrayList<DDUser> relatives = new ArrayList<>();

    /**
     * Indexed by relation code 0 to 6. avatarViews, avatarIds and relationFilled must keep the
     * same order: 0 is other, 1 father, 2 mother, then the paternal and the maternal grandparents.
     */
    final boolean[] relationFilled = new boolean[7];
    final ImageView[] avatarViews = new ImageView[7];
    View.OnClickListener avatarClickListener;

    final Integer[] avatarIds = {R.id.other_avatar, R.id.father_avatar, R.id.mother_avatar,
            R.id.paternal_grandpa_avatar, R.id.paternal_grandma_avatar,
            R.id.maternal_grandpa_avatar, R.id.maternal_grandma_avatar};

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_relative);
        ButterKnife.bind(this);
        setTitle("召集亲属");

        // The student must be passed in the intent, since loadRelatives reads its remoteId
        // straight away.
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_current_student");
        avatarViews[0] = mOtherAvatar;
        avatarViews[1] = mFatherAvatar;
        avatarViews[2] = mMotherAvatar;
        avatarViews[3] = mPaternalGrandpaAvatar;
        avatarViews[4] = mPaternalGrandmaAvatar;
        avatarViews[5] = mMaternalGrandpaAvatar;
        avatarViews[6] = mMaternalGrandmaAvatar;

        loadRelatives();
    }

    private void loadRelatives() {
        ApiClient.getService(this).getParents(student.remoteId, new Callback<DDParents>() {
            @Override public void success(final DDParents DDParents, final Response response) {
                // The server list replaces the field rather than adding to it.
                relatives = DDParents.parents;
                for (DDUser relative : relatives) {
                    // Example: a relative with relationCode 2 marks mother as joined and gets its
                    // picture in the mother slot, which shows a placeholder until loading ends.
                    relationFilled[relative.relationCode] = true;
                    Picasso.with(InviteRelativesActivity.this)
                            .load(ImageUrls.getFullUrl(relative.avatarUrlSmall))
                            .placeholder(R.drawable.post_image_placeholder)
                            .fit()
                            .into(avatarViews[relative.relationCode]);
                }

                // Listeners are attached only after a successful load, so before a reply or after
                // a failure the avatars do not respond to taps.
                avatarClickListener = view -> onAvatarClicked(view);
                for (ImageView avatarView : avatarViews) {
                    avatarView.setOnClickListener(avatarClickListener);
                }
            }

            @Override public void failure(final RetrofitError error) {
                DDUtils.showLoadFailedError((Context) InviteRelativesActivity.this);
            }
        });
    }

    final void onAvatarClicked(View view) {
        // The view id's position in avatarIds is its relation code; for the father avatar this
        // gives 1.
        int position = Arrays.asList(avatarIds).indexOf(view.getId());
        // only relations that have not joined yet can be invited
        if (!relationFilled[position]) {
            showInviteDialog(position);
        }
    }

    private void showInviteDialog(int relationCode) {
        InviteDialog inviteDialog = new InviteDialog(this);
        inviteDialog.setStudentInvite(student, relationCode);
        inviteDialog.setCancelable(true);
        inviteDialog.show();
    }
}
