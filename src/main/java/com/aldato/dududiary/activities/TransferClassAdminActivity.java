/*
 * Lets the current class admin pick another teacher from a grid and hand the admin role to them,
 * then optionally leave the class. onCreate reads the class, teacher list, current admin and a
 * mode flag from the intent before building the grid. Tapping a cell records the index in
 * selectedPosition and enables the button. The button sends transferClassAdmin; on success it
 * either finishes or calls leaveClass, which sends quitClass, deletes the local class row and
 * opens MainActivity. The adminTransferred flag lets a later press skip straight to leaving.
 */
package com.aldato.dududiary.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.InviteDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferClassAdminActivity extends DDActionBarActivity {
    @Bind(R.id.teacher_gv)
    GridView teacherGv;
    @Bind(R.id.quit_btn)
    Button quitBtn;
    private TeacherAdapter adapter;
    private DDClassRecord classRecord;
    private DDTeacher classAdmin;
    private ArrayList<DDTeacher> teachers = new ArrayList<>();
    /**
     * An index into teachers, or -1 while no cell has been tapped; only the adapter's
     * setSelectedPosition changes it.
     */
    private int selectedPosition = -1;
    private ProgressDialog progressDialog;
    /**
     * When true the button only hands over the role; when false it also makes the current admin
     * quit the class.
     */
    private boolean adminOnlyTransfer;
    /**
     * Becomes true once the server accepts the transfer, so another press after a failed quit
     * calls leaveClass without sending the transfer again.
     */
    private boolean adminTransferred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_class_admin);
        ButterKnife.bind(this);
        // Must come before setupTeacherGrid, because the button label depends on adminOnlyTransfer
        // and the adapter reads the teachers list.
        readIntentExtras();
        setupTeacherGrid();
        // Kept disabled until a cell is tapped; onQuitBtnClick still checks for -1 on its own.
        quitBtn.setEnabled(false);
    }

    private void setupTeacherGrid() {
        adapter = new TeacherAdapter();
        quitBtn.setText(adminOnlyTransfer ? "转让班主任" : "转让并退出");
        teacherGv.setAdapter(adapter);
        teacherGv.setOnItemClickListener(this::onTeacherItemClick);
    }

    final void onTeacherItemClick(AdapterView parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        quitBtn.setEnabled(true);
        // Redraws every cell so the previously selected cell loses its mark and the tapped one
        // gains it.
        adapter.notifyDataSetChanged();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
        // Replaces the empty initial list with the list passed in; the adapter reads whichever
        // list this field holds.
        this.teachers = (ArrayList<DDTeacher>) intent.getSerializableExtra("extras_key_teachers");
        this.classAdmin = (DDTeacher) intent.getSerializableExtra("extras_key_class_admin");
        this.adminOnlyTransfer = intent.getBooleanExtra("extras_key_admin_only_transfer", false);
    }

    @OnClick(R.id.invite_other_teacher_tv)
    void onInviteTeacherTvClick() {
        InviteDialog inviteDialog = new InviteDialog(this);
        inviteDialog.setTitle("邀请其他老师加入班级");
        inviteDialog.setClassInvite(classRecord, false);
        inviteDialog.setForTeacher(true);
        inviteDialog.show();
    }

    @OnClick(R.id.quit_btn)
    void onQuitBtnClick(Button quitBtn) {
        if (selectedPosition != -1) {
            progressDialog = new ProgressDialog(this);
            // Being non-cancelable keeps the user from pressing again while a request is in
            // flight; each callback path dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (adminTransferred) {
                leaveClass();
                return;
            }
            // Grid positions map straight to list indexes because the adapter serves teachers in
            // order.
            DDTeacher pickedTeacher = teachers.get(selectedPosition);
            ApiClient.getService(this).transferClassAdmin(classRecord.remoteId, pickedTeacher.user.remoteId,
                    new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            adminTransferred = true;
                            // The result is set as soon as the transfer succeeds, so it stays
                            // RESULT_OK even if the following quit fails.
                            setResult(RESULT_OK);
                            if (!adminOnlyTransfer) {
                                leaveClass();
                            } else {
                                progressDialog.dismiss();
                                finish();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            progressDialog.dismiss();
                            DDUtils.showRedToast(TransferClassAdminActivity.this, "转让班主任失败!");
                        }
                    }
            );

        }
    }

    private void leaveClass() {
        // The quit is sent for classAdmin, the teacher giving up the role, not for the picked
        // teacher.
        ApiClient.getService(this).quitClass(classAdmin.remoteId, classRecord.remoteId,
                new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        String where = "remote_id = ?";
                        String[] whereArgs = new String[]{classRecord.remoteId + ""};
                        // Removes the local row whose remote_id matches this class, so the class
                        // no longer appears in local data after leaving.
                        getContentResolver().delete(DDClassRecord.CONTENT_URI, where, whereArgs);

                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(TransferClassAdminActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // adminTransferred stays true here, so pressing the button again retries
                        // only the quit.
                        progressDialog.dismiss();
                        DDUtils.showRedToast(TransferClassAdminActivity.this, "退出班级失败!");
                    }
                }
        );
    }

    /**
     * Reads the activity's teachers and selectedPosition fields directly; each item's id is simply
     * its position.
     */
    private class TeacherAdapter extends BaseAdapter {
        public void setSelectedPosition(int selectedPosition) {
            TransferClassAdminActivity.this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            DDTeacher teacher = teachers.get(position);
            // A new cell is inflated only when no recycled view is offered; a recycled view reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.transfer_class_admin_gv_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The avatar is requested again on every bind; the placeholder shows until it loads
            // and fit scales it to the view's size.
            Picasso.with(TransferClassAdminActivity.this)
                    .load(ImageUrls.getFullUrl(teacher.avatarUrlSmall))
                    .placeholder(R.drawable.post_image_placeholder)
                    .fit()
                    .into(viewHolder.teacherAvatar);
            viewHolder.teacherName.setText(teacher.fullName);
            // Both branches set the mark's visibility and the background, so a recycled cell never
            // keeps the previous cell's selection style.
            if (position == selectedPosition) {
                viewHolder.selectedMark.setVisibility(View.VISIBLE);
                viewHolder.teacherInfoContainer.setBackgroundResource(R.drawable.transfer_admin_gv_item_selected);
            } else {
                viewHolder.selectedMark.setVisibility(View.INVISIBLE);
                viewHolder.teacherInfoContainer.setBackgroundResource(R.drawable.transfer_admin_gv_item_unselected);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        @Bind(R.id.teacher_avatar)
        RoundedImageView teacherAvatar;
        @Bind(R.id.teacher_name)
        TextView teacherName;
        @Bind(R.id.selected_mark)
        ImageView selectedMark;
        @Bind(R.id.teacher_info_container)
        LinearLayout teacherInfoContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
