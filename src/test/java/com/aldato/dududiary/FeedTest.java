package com.aldato.dududiary;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldato.dududiary.activities.new_home.MainActivity;
import com.aldato.dududiary.models.DDPost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 11-16, 20, 21: the home feed and what is done to its posts. */
public class FeedTest extends AppTestCase {

    static ListView feed(MainActivity home) {
        return (ListView) home.findViewById(android.R.id.list);
    }

    static DDPost post(MainActivity home, int index) {
        ListView list = feed(home);
        return (DDPost) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    /** The row view of a post, laid out as the list shows it. */
    static View row(MainActivity home, int index) {
        ListView list = feed(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static MainActivity homeWithPosts(String phone, int count) {
        MainActivity home = logIn(phone, PASSWORD, MainActivity.class);
        waitUntil("feed loaded", () -> feed(home).getAdapter().getCount() - feed(home).getHeaderViewsCount() - feed(home).getFooterViewsCount() >= count);
        return home;
    }

    @Test
    public void teacherSeesClassFeed() {
        MainActivity home = homeWithPosts(TEACHER_PHONE, 1);
        assertEquals("欢迎来到小一班!", post(home, 0).getPostBody().toString());
        TextView text = (TextView) row(home, 0).findViewById(R.id.post_text);
        assertEquals("欢迎来到小一班!", text.getText().toString());
        assertEquals("小一班", ((TextView) home.findViewById(R.id.class_name)).getText().toString());
    }
}
