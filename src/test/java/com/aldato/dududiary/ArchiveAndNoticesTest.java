package com.aldato.dududiary;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.StudentArchiveActivity;
import com.aldato.dududiary.activities.new_home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 36-39: growth archive, messages and class notices, publishing a notice, push taps. */
public class ArchiveAndNoticesTest extends AppTestCase {

    /** Items the archive list shows (the list's first row is its header placeholder). */
    private static int shown(StudentArchiveActivity archive) {
        ListView list = (ListView) archive.findViewById(R.id.archive_listView);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void parentBrowsesChildArchiveByTabAndMonth() {
        MainActivity home = logIn(PARENT_PHONE, PASSWORD, MainActivity.class);
        waitUntil("child shown", () -> "李小明".equals(((TextView) home.findViewById(R.id.name_tv)).getText().toString()));
        click(home, R.id.child_avatar_container);
        StudentArchiveActivity archive = next(home, StudentArchiveActivity.class);
        assertEquals("李小明", ((TextView) archive.findViewById(R.id.student_name)).getText().toString());
        waitUntil("this month's posts", () -> shown(archive) == 1);

        click(archive, R.id.photo_button);
        waitUntil("photo tab empty", () -> shown(archive) == 0 && archive.findViewById(R.id.blankview).getVisibility() == android.view.View.VISIBLE);

        click(archive, R.id.all_button);
        waitUntil("all tab again", () -> shown(archive) == 1);
        ViewGroup months = (ViewGroup) ((ViewGroup) archive.findViewById(R.id.month_slider)).getChildAt(0);
        months.getChildAt(months.getChildCount() - 2).performClick();
        waitUntil("last month empty", () -> shown(archive) == 0);
    }
}
