/*
 * Lets a parent who is joining a class pick which of several same-named students already in that
 * class is their child. Intent extras supply the candidates, the class, the parent's own student
 * record and an admin phone. The list highlights the picked card, and done calls followStudent.
 * The parent can then delete or unbind their earlier student record before MainActivity opens. The
 * not-my-child link instead joins the class with the parent's own student. selectedStudent is
 * shared by the list click, the adapter and the Retrofit callbacks.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDDAORemote;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SameStudentsExistInClassActivity extends DDActionBarActivity {
    /**
     * Error code from ApiClient.getErrorCode that the follow failure path treats as the chosen
     * relation already being taken by another user.
     */
    private static final int CONFLICT_CODE = 52;
    @Bind(R.id.same_name_students_list) ListView mSameNameStudentsList;
    @Bind(R.id.choose_child_hint_text) TextView mChooseChildHintText;
    @Bind(R.id.same_name_students_hint_text) TextView mSameNameStudentsHintText;
    @Bind(R.id.done) Button mDoneBtn;

    @Bind(R.id.not_my_child_text) TextView mNotMyChildText;

    /**
     * The caller's own student record, the one being joined. Its name, relation code and remoteId
     * feed the hints, the follow request, the class join and the cleanup of the old record.
     */
    DDStudent student;
    /**
     * The candidate the user picked. It stays null until a row is tapped, except that
     * StudentAdapter.getCount sets it when there is exactly one candidate.
     */
    DDStudent selectedStudent;
    private ArrayList<DDStudent> sameNameStudents;
    DDClassRecord classRecord;
    private StudentAdapter adapter;
    private String adminPhone;
    /**
     * Decides whether "delete now" deletes the old student on the server or only cancels this
     * user's binding to it.
     */
    boolean isCurrentUserMainParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_students_exist);
        ButterKnife.bind(this);
        // Extras must be read before initViews, because initViews reads sameNameStudents,
        // classRecord and student.
        loadExtras();
        initViews();
    }

    private void loadExtras() {
        Intent intent = getIntent();

        sameNameStudents = Parcels.unwrap(intent.getParcelableExtra("extras_key_students_with_same_name"));
        classRecord = Parcels.unwrap(intent.getParcelableExtra("extras_key_class"));
        student = Parcels.unwrap(intent.getParcelableExtra("extras_key_student"));
        adminPhone = intent.getStringExtra("extras_key_admin_phone");
        final DDUserProfile currentUserProfile = DDUserProfile.getCurrentUserProfile(this);
        // Reads student.mainParent, so the incoming student must carry its main parent.
        isCurrentUserMainParent = currentUserProfile.remoteId == this.student.mainParent.remoteId;

    }

    private void initViews() {

        // The hint texts are set only when all three extras arrived. Otherwise the views keep the
        // text they already had.
        if (sameNameStudents != null && classRecord != null && student != null) {
            int sameNameStudentsNumber = sameNameStudents.size();
            // Two or more candidates give a prompt to pick one, while exactly one asks whether
            // this is the user's child. For example, a size of 3 shows the pick prompt.
            mChooseChildHintText.setText(sameNameStudentsNumber > 1 ? "请选择您的宝贝" : "是否是您家宝贝？");
            // Html.fromHtml renders the bold tags. The text gives the class name, then the count
            // and the student name in bold; a count of 2 shows a bold 2.
            mSameNameStudentsHintText.setText(Html.fromHtml(String.format("%s里已存在<b>%d</b>个<b>%s</b>", classRecord.name, sameNameStudentsNumber, student.fullName)));
        }

        adapter = new StudentAdapter();
        mSameNameStudentsList.setAdapter(adapter);
        mSameNameStudentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStudent(parent, view, position, id);
            }
        });
    }

    void selectStudent(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes sameNameStudents directly, matching getItem, which uses the same
        // list and index.
        selectedStudent = sameNameStudents.get(position);
        // Redraws every card so getView moves the selected background to the newly picked row.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.done) void onDoneBtnClick() {
        if (selectedStudent == null) {
            new AlertDialog.Builder(this).setMessage("请先选择您的宝贝!").setPositiveButton(android.R.string.ok, dismissDialogListener).show();
        } else {
            // The relation code is stored as a string on the student. parseInt throws
            // NumberFormatException if it is not numeric.
            final int relationCode = Integer.parseInt(student.relationCode);
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("绑定宝贝中...");
            dialog.setCancelable(true);
            dialog.show();
            // Follows the chosen existing student with the caller's relation code. Local data
            // changes only in success.
            ApiClient.getService(this).followStudent(selectedStudent.remoteId, relationCode, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject json, Response response) {
                    dialog.dismiss();
                    // Marks the followed student as the user's own and attaches the current class
                    // and relation. It is saved locally before the user is asked about the old
                    // record.
                    selectedStudent.isMyChild = true;
                    selectedStudent.classRecord = classRecord;
                    selectedStudent.relationCode = String.valueOf(relationCode);

                    selectedStudent.save(SameStudentsExistInClassActivity.this);
                    new DDAlertDialog(SameStudentsExistInClassActivity.this).setTitle("关注成功").setMessage(String
                            .format("恭喜您关注%s成功! 为保证您正常使用，我们将为您删除之前的宝贝数据，是否立刻删除？", selectedStudent.fullName))
                            .setPositiveButton("立即删除", deleteNowListener).setNegativeButton("稍后自己删", deleteLaterListener).show();
                }

                // The two listeners are field initializers of the anonymous callback. They are
                // built when the callback is created, so they exist before success shows the
                // dialog.
                View.OnClickListener deleteNowListener = new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The main parent deletes the old student on the server, while any other
                        // user only cancels their own binding. Both paths end in
                        // deleteOldStudentData on success or showDeleteFailedDialog on failure.
                        if (isCurrentUserMainParent) {
                            deleteStudentBinding();
                        } else {
                            cancelBinding();
                        }
                    }
                };

                View.OnClickListener deleteLaterListener = new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Leaves the old student record in place and goes straight to the main
                        // screen.
                        goToMain(selectedStudent);
                    }
                };

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // A conflict code means the caller's relation to this student is already bound
                    // by someone else. Any other error, or a null one, shows the generic network
                    // message.
                    if (error != null && ApiClient.getErrorCode(error) == CONFLICT_CODE) {
                        showErrorDialog(String.format("%s的%s（身份）已经被其他人绑定！您可联系上一步中显示的宝贝家长，确认宝贝与亲属信息", student.fullName, DDStudent.relationFromCode(Integer.parseInt(student.relationCode))));
                    } else {
                        showErrorDialog("网络错误, 绑定小孩失败!");
                    }
                }
            });
        }
    }

    /**
     * Shared OK handler for the "choose first" alert; it only closes the dialog.
     */
    DialogInterface.OnClickListener dismissDialogListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    final void cancelBinding() {
        // Removes only the current user's binding to the old student. On success it goes through
        // the same local cleanup as a full deletion.
        ApiClient.getService(this).cancelStudentBinding(student.remoteId, new Callback<JsonObject>() {
            @Override public void success(JsonObject jsonObject, Response response) {
                deleteOldStudentData();
            }

            @Override public void failure(RetrofitError error) {
                showDeleteFailedDialog();
            }
        });
    }

    final void deleteStudentBinding() {
        ApiClient.getService(this).deleteStudent(student.remoteId, new Callback<JsonObject>() {
            @Override public void success(JsonObject jsonObject, Response response) {
                deleteOldStudentData();
            }

            @Override public void failure(RetrofitError error) {
                showDeleteFailedDialog();
            }
        });
    }

    /**
     * Deletes the old student from local storage through its content URI. Navigation to the main
     * screen happens only after the user acknowledges the alert.
     */
    private void deleteOldStudentData() {
        DDDAORemote.deleteObj(this, student, DDStudent.CONTENT_URI);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("已为您删除之前的宝贝数据!").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                onStudentConfirmed(dialog, which);
            }
        }).show();
    }

    final void onStudentConfirmed(DialogInterface dialog, int which) {
        goToMain(selectedStudent);
    }

    private void showDeleteFailedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除失败! 请您之后手动删除之前的宝贝!").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                onDeleteLaterConfirmed(dialog, which);
            }
        }).show();
    }

    void onDeleteLaterConfirmed(DialogInterface dialog, int which) {
        goToMain(selectedStudent);
    }

    /**
     * The parameter shadows the student field, and every caller passes selectedStudent. finish
     * removes this screen, so Back from MainActivity does not return here.
     */
    private void goToMain(DDStudent student) {
        Intent intent = new Intent();
        intent.putExtra("extras_key_student", student);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showErrorDialog(String message) {
        final DDAlertDialog dialog = new DDAlertDialog(SameStudentsExistInClassActivity.this);
        dialog.setTitle("出错啦!").setMessage(message).setPositiveButton("我知道了", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Ignores any selection and joins the class with the caller's own student and the admin phone.
     * On success it opens MainActivity with that student and class. On failure it shows a red
     * toast and stays on this screen.
     */
    @OnClick(R.id.not_my_child_text) void onNotMyChildTextClick() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.show();
        ApiClient.getService(this).joinClass(student.remoteId, classRecord.remoteId, adminPhone, new Callback<JsonObject>() {
            @Override public void success(JsonObject jsonObject, Response response) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("extras_key_student", student);
                intent.putExtra("extras_key_class", classRecord);
                intent.setClass(SameStudentsExistInClassActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override public void failure(RetrofitError error) {
                dialog.dismiss();
                DDUtils.showRedToast(SameStudentsExistInClassActivity.this, "加入班级失败!");
            }
        });
    }

    private class StudentAdapter extends BaseAdapter {

        @Override public int getCount() {

            // A single candidate is selected automatically
            if (sameNameStudents.size() == 1) {
                // This runs on every count query, so with one candidate the selection is forced
                // back to it. Done then works without a tap.
                selectedStudent = sameNameStudents.get(0);
            }

            return sameNameStudents.size();
        }

        @Override public Object getItem(int position) {
            return sameNameStudents.get(position);
        }

        @Override public long getItemId(int position) {
            // The list position doubles as the row id.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            DDStudent student = sameNameStudents.get(position);
            ViewHolder holder;
            // Reuses recycled card views. The holder kept in the tag saves binding the views
            // again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_same_child_card, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selection is matched by remoteId. Both branches set a background because a
            // recycled card would otherwise keep its last one.
            if (selectedStudent != null && selectedStudent.remoteId == student.remoteId) {
                holder.cardContainer.setBackgroundResource(R.drawable.item_selected_same_child_card_bg);
            } else {
                holder.cardContainer.setBackgroundResource(R.drawable.item_same_child_card_bg);
            }

            Picasso.with(SameStudentsExistInClassActivity.this).load(ImageUrls.getFullUrl(student.avatarUrlSmall)).placeholder(R.drawable.boy_avatar_placeholder)
                    .into(holder.childAvatar);

            // Shows the activity's own student name on every card, not the row student's name.
            holder.childName.setText(SameStudentsExistInClassActivity.this.student.fullName);

            // Parent details appear only when the candidate has a main parent. Otherwise the
            // container is hidden so a recycled card does not show an earlier parent.
            if (student.mainParent != null) {

                holder.parentInfoContainer.setVisibility(View.VISIBLE);

                Picasso.with(SameStudentsExistInClassActivity.this).load(ImageUrls.getFullUrl(student.mainParent.avatarUrlSmall)).placeholder(R.drawable.father_avatar_placeholder)
                        .into(holder.parentAvatar);

                holder.parentName.setText(student.mainParent.fullName);

                // A missing phone becomes an empty string so a recycled card does not keep the
                // previous number.
                holder.parentPhone.setText(student.mainParent.mobilePhone != null ? student.mainParent.mobilePhone : "");

            } else {
                holder.parentInfoContainer.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Holds one card's child and parent views, bound in the constructor through the generated
     * ViewHolder binder.
     */
    static class ViewHolder {
        @Bind(R.id.child_avatar) RoundedImageView childAvatar;
        @Bind(R.id.child_name) TextView childName;
        @Bind(R.id.parent_avatar) RoundedImageView parentAvatar;
        @Bind(R.id.parent_name) TextView parentName;
        @Bind(R.id.parent_phone) TextView parentPhone;
        @Bind(R.id.card_container) LinearLayout cardContainer;
        @Bind(R.id.parent_info_container) LinearLayout parentInfoContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
