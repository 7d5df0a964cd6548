/*
 * Displays one monthly note read-only, taken from the launching intent: its title, its text and,
 * when present, its photo. The screen title joins the student name, month and note title.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPhoto;

public class MonthlyReviewNote extends DDActionBarActivity {

    /**
     * Also returned as the screen title.
     */
    private static final String TAG = "浏览月度评语";

    private TextView titleView;

    private TextView textView;

    private ImageView imageView;

    private DDNoteContent noteContent;

    private String studentName;

    private int month;

    @Override
    public String getScreenTitle() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.monthly_review_note);

        titleView = (TextView) findViewById(R.id.monthly_review_title);
        textView = (TextView) findViewById(R.id.monthly_review_text);
        imageView = (ImageView) findViewById(R.id.monthly_review_image);

        // FIT_CENTER with adjusted bounds shows the whole photo and lets the view's height follow
        // the image's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        // Required: the title and text reads below dereference it.
        noteContent = (DDNoteContent) getIntent().getSerializableExtra("extras_key_monthly_note");
        studentName = getIntent().getStringExtra("extras_key_current_student_fullname");
        // Defaults to 0 when absent; the child review screen passes a one-based month.
        month = getIntent().getIntExtra("extras_key_current_month", 0);

        titleView.setText(noteContent.title);
        textView.setText(noteContent.text);
        DDPhoto photo = noteContent.photo;
        // Without a photo the image view stays empty.
        if (photo != null) {
            Picasso.with(this)
                    .load(photo.getLargeUrl())
                    .placeholder(R.drawable.post_image_placeholder)
                    .into(imageView);
        }

        // Example: month 3 and a note title give the student name, then 3月, then that title.
        setTitle(studentName + month + "月" + noteContent.title);
    }
}
