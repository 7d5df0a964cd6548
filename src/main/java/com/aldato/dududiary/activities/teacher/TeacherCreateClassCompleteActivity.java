package com.aldato.dududiary.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDClassRecord;

/**
 * Last step after a class is created and its students added (or a child added to it): says the
 * class is ready and opens it on the home screen.
 */
public class TeacherCreateClassCompleteActivity extends DDActionBarActivity {
    private DDClassRecord classRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_create_class_complete);
        setTitle("完成");

        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        ((TextView) findViewById(R.id.class_complete_text)).setText(classRecord.name + "已设置完成");
        findViewById(R.id.enter_class_btn).setOnClickListener(this::openClass);
    }

    private void openClass(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extras_key_class", classRecord);
        startActivity(intent);
        finish();
    }

    @Override
    protected String getPageName() {
        return "创建班级完成页面";
    }
}
