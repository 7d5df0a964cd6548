/*
 * Walks a new user through activation as fragments swapped into one screen: own profile, phone
 * verification, one child form per fetched student for parents, then password reset, and finally
 * WelcomeEndActivity. For parents the children are fetched while the profile form is showing, so
 * the list may still be empty when the phone step ends. The server activation runs either after
 * the last child form, which sets activated, or at the password step. Each success stores the
 * returned user in the saved profile.
 */
package com.aldato.dududiary.activities.activation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.fragments.activation.ActivationChildProfileFragment;
import com.aldato.dududiary.activities.fragments.activation.ActivationPhoneVerificationFragment;
import com.aldato.dududiary.activities.fragments.activation.ActivationResetPasswordFragment;
import com.aldato.dududiary.activities.fragments.activation.ActivationUserProfileFragment;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts with the user profile, then goes through phone verification,
 * the children's profiles (for parents) and the password reset. Opens
 * {@link WelcomeEndActivity} once the user is done.
 */
public class ActivationActivity extends DDActionBarActivity
        implements ActivationPhoneVerificationFragment.PhoneVerificationListener, ActivationUserProfileFragment.ActivationUserProfileCallback,
        ActivationChildProfileFragment.ActivationUserProfileCallback, ActivationResetPasswordFragment.ResetPasswordCallback {

    private static final String TAG = "ActivationActivity";
    private DDUserProfile userProfile;
    /**
     * Children of a parent, in the order their forms are shown; empty for teachers and until the
     * fetch succeeds.
     */
    private ArrayList<DDStudent> students = new ArrayList<>();
    /**
     * Set only when activation succeeds after the last child form, so onPasswordReset does not
     * activate a parent a second time.
     */
    private boolean activated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded once; later steps read the role and the user object from this instance.
        userProfile = DDUserProfile.getCurrentUserProfile(this);

        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ActivationUserProfileFragment.newInstance()).commit();

        // Only parents fetch children; a teacher goes from profile to phone to password.
        if (userProfile.isParent()) {
            ApiClient.getService(this)
                    .getChildren(new Callback<DDChildrens>() {
                        @Override
                        public void success(DDChildrens ddChildrens, Response response) {
                            // Clearing first keeps a repeated success from doubling the list.
                            students.clear();
                            students.addAll(ddChildrens.children);

                            // The dialog does not stop the flow; with no students,
                            // onPhoneNumberVerified goes straight to the password step.
                            if (students.size() == 0) {
                                AlertDialog.Builder b =
                                        new AlertDialog.Builder(ActivationActivity.this);
                                b.setTitle(R.string.error);
                                b.setMessage(R.string.no_child);
                                b.create().show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            DDUtils.showLoadFailedError((Context) ActivationActivity.this);
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    private void showStudent(DDStudent student) {
        replaceFragment(ActivationChildProfileFragment.newInstance(student));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the phone-verified branch, which ignores its argument, so a parent with children is
     * sent to the first child's form again.
     */
    public void onSkipStudent() {
        onPhoneNumberVerified(null);
    }

    public void showPhoneVerification() {
        replaceFragment(new ActivationPhoneVerificationFragment());
    }

    @Override
    public void onProfileUpdated() {
        // The own profile is saved; the phone code comes next.
        showPhoneVerification();
    }

    public void showNextStepFragment() {
        replaceFragment(new ActivationResetPasswordFragment());
    }

    @Override
    public void onProfileUpdated(DDStudent student) {
        // indexOf relies on DDStudent equality. With three students, finishing the second (index
        // 1) shows the third, and finishing the third (index 2, equal to size - 1) starts
        // activation.
        final int index = students.indexOf(student);

        if (index == students.size() -1) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user stays blocked until the result callback dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.activateUser(ActivationActivity.this, userProfile.user)
                    .setCallback(ProfileSaveCallback.create(this, progressDialog));

        } else {
            showStudent(students.get(index + 1));
        }
    }

    /**
     * Result of the activation started after the last child form. On failure only a toast is shown
     * and the last child form stays open for another try.
     */
    final void onProfileSavedShowFragment(ProgressDialog progressDialog, Exception e, JsonObject result) {
        progressDialog.dismiss();

        if (e == null && result != null) {
            // The server's copy replaces the local user and is saved before moving on, so later
            // steps use the activated user.
            userProfile.user = ApiClient.fromJsonField(result, null, DDUser.class);
            DDUserProfile.saveUserProfile(this, userProfile);
            activated = true;
            showNextStepFragment();
        } else {
            DDUtils.showRedToast(this, R.string.failed_to_save);
        }
    }

    @Override
    public void onPhoneReportFailed() {
    }

    @Override
    public void onPasswordReset() {
        // Teachers, and parents not yet activated after a last child form, are activated here.
        if (userProfile.isTeacher() || !activated) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.activateUser(ActivationActivity.this, userProfile.user)
                    .setCallback(SaveAndWelcomeCallback.create(this, progressDialog));
        } else {
            goToWelcomeEnd();
        }
    }

    /**
     * Same handling as onProfileSavedShowFragment, but success ends the flow at the welcome screen
     * instead of the password step.
     */
    final void onSaveAndWelcome(ProgressDialog progressDialog, Exception e, JsonObject result) {
        progressDialog.dismiss();

        if (e == null && result != null) {
            userProfile.user = ApiClient.fromJsonField(result, null, DDUser.class);
            DDUserProfile.saveUserProfile(this, userProfile);
            goToWelcomeEnd();
        } else {
            DDUtils.showRedToast(this, R.string.failed_to_save);
        }
    }

    private void goToWelcomeEnd() {
        startActivity(new Intent(this, WelcomeEndActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes activation from the back stack, so Back cannot return to it.
        finish();
    }

    @Override
    public String getPageName() {
        return "激活页面";
    }

    @Override
    public void onPhoneNumberVerified(String verifiedPhoneNumber) {
        // The children must already be fetched; if they are not, a parent skips the child forms
        // and goes to the password step.
        if (userProfile.isParent() && students.size() > 0) {
            showStudent(students.get(0));
        } else {
            showNextStepFragment();
        }
    }
}
