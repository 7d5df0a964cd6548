/*
 * Lets a subclass name its screen through getPageName. onResume reports that name to MobclickAgent
 * as a page start and onPause as a page end, and a null name reports nothing.
 */
package com.aldato.dududiary.activities.fragments;

import com.umeng.analytics.MobclickAgent;

import roboguice.fragment.RoboFragment;

/**
 * Base Fragment that reports page starts and ends for analytics tracking.
 */
public class DDFragment extends RoboFragment {
	@Override
	public void onResume() {
		super.onResume();
		String page_name = getPageName();
		if (page_name != null) {
			MobclickAgent.onPageStart(page_name);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		String page_name = getPageName();
		if (page_name != null) {
			MobclickAgent.onPageEnd(page_name);
		}
	}
	
	/**
	 * Returns null here, so only subclasses that override it are tracked.
	 */
	protected String getPageName() {
		return null;
	}
}
