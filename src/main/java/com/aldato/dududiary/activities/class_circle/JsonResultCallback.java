/*
 * Holds a share request's view and its three strings until the async future completes, then passes
 * them, together with the exception and the result, to PostActivity.onShareResult.
 */
package com.aldato.dududiary.activities.class_circle;

import android.view.View;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

final class JsonResultCallback implements FutureCallback {
	private final PostActivity activity;
	private final View view;
	private final String title;
	private final String subtitle;
	private final String extra;

	private JsonResultCallback(
			PostActivity activity, View view, String title, String subtitle, String extra) {
		this.activity = activity;
		this.view = view;
		this.title = title;
		this.subtitle = subtitle;
		this.extra = extra;
	}
	
	private static FutureCallback createInternal(
			PostActivity activity, View view, String title, String subtitle, String extra) {
		return new JsonResultCallback(activity, view, title, subtitle, extra);
	}

	public static FutureCallback create(
			PostActivity activity, View view, String title, String subtitle, String extra) {
		return new JsonResultCallback(activity, view, title, subtitle, extra);
	}
	
	@Override
	public void onCompleted(Exception e, Object result) {
		// The result is cast without a check, so the future must yield a JsonObject or null; any
		// other type throws ClassCastException here, before the activity sees it.
		activity.onShareResult(view, title, subtitle, extra, e, (JsonObject) result);
	}
}
