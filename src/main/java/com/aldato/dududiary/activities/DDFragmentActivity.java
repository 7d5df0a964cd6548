/*
 * Base activity that notifies the push agent at start, reports page and session analytics, and
 * swaps fragments with animation. onResume and onPause send paired page start and end events, but
 * only when a subclass supplies a name through getPageName. Session resume and pause are reported
 * on every activity.
 */
package com.aldato.dududiary.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.aldato.dududiary.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class DDFragmentActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Null by default, which skips page tracking; subclasses override it to opt in.
     */
    protected String getPageName() {
        return null;
    }


    protected void replaceFragment(Fragment fragment) {
        // Defaults to the activity's whole content area.
        replaceFragment(fragment, android.R.id.content);
    }

    protected void replaceFragment(Fragment fragment, int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are, in order: enter, exit, and the pop enter and pop exit used when
        // Back reverses the change.
        fragmentTransaction.setCustomAnimations(
                R.anim.f_enter, R.anim.f_exit,
                R.anim.f_pop_enter, R.anim.f_pop_exit
        );
        // Replaces the given container, the whole content area by default. The back-stack entry
        // lets Back restore the previous fragment with the pop animations.
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
