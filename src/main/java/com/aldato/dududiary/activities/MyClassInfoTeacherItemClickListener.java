/*
 * Bundles the three values a teacher entry's click needs (the activity, the DDTeacher and a
 * DDAlertDialog) and forwards them with the clicked view to
 * MyClassInfoActivity.openTeacherArchive. All three fields are final and set once through create.
 * The listener therefore always passes the dialog instance it was built with, even if the activity
 * later creates another.
 */
package com.aldato.dududiary.activities;

import android.view.View;

import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.views.DDAlertDialog;

final class MyClassInfoTeacherItemClickListener implements View.OnClickListener {
    private final MyClassInfoActivity activity;
    private final DDTeacher          teacher;
    /**
     * Passed as the second argument of openTeacherArchive. This class neither shows nor dismisses
     * it.
     */
    private final DDAlertDialog      itemView;

    private MyClassInfoTeacherItemClickListener(MyClassInfoActivity activity,
                                                DDTeacher teacher,
                                                DDAlertDialog itemView) {
        this.activity = activity;
        this.teacher = teacher;
        this.itemView = itemView;
    }

    public static View.OnClickListener create(MyClassInfoActivity activity,
                                              DDTeacher teacher,
                                              DDAlertDialog itemView) {
        return new MyClassInfoTeacherItemClickListener(activity, teacher, itemView);
    }

    private static View.OnClickListener newInstance(MyClassInfoActivity activity,
                                                    DDTeacher teacher,
                                                    DDAlertDialog itemView) {
        return new MyClassInfoTeacherItemClickListener(activity, teacher, itemView);
    }

    @Override
    public void onClick(View v) {
        activity.openTeacherArchive(teacher, itemView, v);
    }
}
