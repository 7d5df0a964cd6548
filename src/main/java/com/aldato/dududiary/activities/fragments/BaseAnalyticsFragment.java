/*
 * Reports page start and page end to the Umeng MobclickAgent as the fragment resumes and pauses,
 * and unbinds the ButterKnife views when the fragment is destroyed.
 */
package com.aldato.dududiary.activities.fragments;

import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseAnalyticsFragment extends Fragment
{
    @Override
    public void onResume()
    {
        super.onResume();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Returns null by default, which skips both analytics calls; a subclass returns a name to have
     * its page tracked.
     */
    protected String getPageName() {
        return null;
    }
}
