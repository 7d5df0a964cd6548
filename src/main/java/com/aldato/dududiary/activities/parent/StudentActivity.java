/*
 * Shows one student for scoring by a parent: the name and avatar, this month's positive and
 * negative point totals, and two buttons that open point categories. onCreate takes the student
 * from CurrentSelection or from saved state and the class from the intent. Only when a class is
 * present, loadPoints fetches the month's records, and updateCounts and showCounts turn them into
 * visible totals. Both buttons call openCategories, which starts PointCategoriesActivity for a
 * result; a RESULT_OK from it is passed back to this activity's caller and this screen closes.
 */
package com.aldato.dududiary.activities.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.PointCategoriesActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPoints;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 家长打分页面
 */
public class StudentActivity extends DDPopupActivity implements View.OnClickListener {

    private static final String TAG = "StudentActivity";

    private DDStudent student;
    private DDClassRecord classRecord;

    private Button posButton;
    private Button negButton;
    private ImageView avatarLarge;
    private TextView nameText;
    private ImageView posIcon;
    private TextView posCount;
    private ImageView negIcon;
    private TextView negCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);

        student = CurrentSelection.getCurrentStudent(this);
        // Falls back to the copy stored by onSaveInstanceState only when CurrentSelection has no
        // student.
        if(student == null && savedInstanceState != null) {
            student = Parcels.unwrap(savedInstanceState.getParcelable("extras_key_student"));
        }

        // Without a student nothing on this screen can be filled in, so the activity closes before
        // any view is set up.
        if(student == null) {
            finish();
            return;
        }

        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        // The count views are looked up before loadPoints starts the request, so showCounts can
        // find them when the reply arrives.
        posIcon = (ImageView)findViewById(R.id.count_pos);
        posCount = (TextView)findViewById(R.id.count_pos_tv);
        negIcon = (ImageView)findViewById(R.id.count_neg);
        negCount = (TextView)findViewById(R.id.count_neg_tv);

        // With no class record no request is made at all, and the count icons keep whatever
        // visibility the layout gives them.
        if(classRecord != null){
            loadPoints();
        }

        avatarLarge = (ImageView)findViewById(R.id.student_large_avatar);
        nameText = (TextView)findViewById(R.id.student_name);
        nameText.setText(student.fullName);
        DDUtils.loadAvatar(this, student.gender, student.avatarUrlSmall, avatarLarge);

        posButton = (Button) findViewById(R.id.button_pos);
        posButton.setOnClickListener(this);

        negButton = (Button) findViewById(R.id.button_neg);
        negButton.setOnClickListener(this);
    }

    private void loadPoints() {
        // Asks for records for the month that starts on the first day of the current month, in the
        // parent role; "parent" is also passed as a separate argument to the call.
        Map params = new HashMap<String, String>();
        params.put("by_month", DDUtils.getFirstDayOfMonth());
        params.put("as_role", "parent");

        ApiClient.getService(this).getStudentPoints(classRecord.remoteId, student.remoteId, "parent", params, new Callback<DDPoints>() {
            @Override
            public void success(DDPoints ddPoints, Response response) {
                ArrayList<DDPointRecord> points = (ArrayList<DDPointRecord>) ddPoints.points;
                updateCounts(true, points);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On any network or server error, the totals fall back to the counts stored on the
                // student itself.
                updateCounts(false, null);
            }


        });
    }



    /**
     * Counts come either from the fetched records or, when isFromRemote is false, from the
     * student's recent totals given by parents. For example, records with positive true, true and
     * false give 2 positive and 1 negative, and a null list gives 0 and 0. On the fallback path
     * Math.abs turns a stored -3 into a shown 3.
     */
    private void updateCounts(boolean isFromRemote, ArrayList<DDPointRecord> points) {
        int posCount = 0;
        int negCount = 0;

        if(isFromRemote) {
            if(points != null) {
                for(DDPointRecord point:points){
                    if(point.positive == true){
                        posCount ++;
                    }else{
                        negCount ++;
                    }
                }
            }

        }else{
            posCount = Math.abs(student.recentPosPointsByParent);
            negCount = Math.abs(student.recentNegPointsByParent);
        }

        showCounts(posCount, negCount);
    }

    /**
     * A count of zero hides both the icon and the number with INVISIBLE rather than GONE, which
     * keeps their layout space so the other count does not move.
     */
    private void showCounts(int posCount, int negCount) {
        if(posCount > 0) {
            posIcon.setVisibility(View.VISIBLE);
            this.posCount.setText(Integer.toString(posCount));
            this.posCount.setVisibility(View.VISIBLE);
        } else {
            posIcon.setVisibility(View.INVISIBLE);
            this.posCount.setVisibility(View.INVISIBLE);
        }

        if (negCount > 0) {
            negIcon.setVisibility(View.VISIBLE);
            this.negCount.setText(Integer.toString(negCount));
            this.negCount.setVisibility(View.VISIBLE);
        } else {
            negIcon.setVisibility(View.INVISIBLE);
            this.negCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps the single student in a list because the students extra is a wrapped list, and passes
     * false for the teacher extra. Request code 1 is the one onActivityResult checks.
     */
    private void openCategories(boolean positive) {
        ArrayList<DDStudent> students = new ArrayList<DDStudent>();
        students.add(student);

        Intent intent = new Intent(this, PointCategoriesActivity.class);
        intent.putExtra("extras_key_class", classRecord);
        intent.putExtra("extras_key_pos_neg", positive);
        intent.putExtra("extras_key_students", Parcels.wrap(students));
        intent.putExtra("extras_is_teacher", false);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_pos) {
            openCategories(true);

        } else if (id == R.id.button_neg) {
            openCategories(false);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the student for the fallback read in onCreate, used when CurrentSelection has
        // none after the activity is re-created.
        outState.putParcelable("extras_key_student", Parcels.wrap(student));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 1 forwards the result data to this activity's caller and
        // closes this screen; any other result leaves the student screen open.
        switch(requestCode) {
            case 1:
                if(resultCode == RESULT_OK){
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;

        }
    }

    @Override
    public String getPageTitle() {
        return "家长打分-选择类别";
    }
}
