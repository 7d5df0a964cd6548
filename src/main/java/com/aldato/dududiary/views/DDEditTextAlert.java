/*
 * Offers a chainable wrapper around AlertDialog.Builder holding a single EditText, started by the
 * static init. Setters fill the builder or the field, show creates and displays a dialog with the
 * keyboard open, and getText reads the field's current contents.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aldato.dududiary.R;

/**
 * a dialog with an EditText. 
 * 
 * Usage:
 * 	DDEditTextAlert.init(context)
 *				.setTitle("aaa")
 * 				.setPositiveButton(android.R.string.ok, ... )
 * 				.setNegativeButton(android.R.string.cancel, ...)
 * 				.show();
 *
 */
public class DDEditTextAlert {
	private Context mContext;
	private AlertDialog.Builder mBuilder;
	private EditText mEditText;

	
	public static DDEditTextAlert init(Context c) {
		return new DDEditTextAlert(c);
	}
	
	private DDEditTextAlert(Context c){
		mContext = c;
		mBuilder = new AlertDialog.Builder(mContext);
		
		// The inflated layout must contain a view with id edittext, since the field is looked up
		// once here and used by every text method.
		View v = LayoutInflater.from(c).inflate(R.layout.edit_text_dialog, null);
		mEditText = (EditText) v.findViewById(R.id.edittext);
		mBuilder.setView(v);
	}
	
	public DDEditTextAlert setTitle(String string){
		mBuilder.setTitle(string);
		return this;
	}
	
	public DDEditTextAlert setTitle(int resId){
		mBuilder.setTitle(resId);
		return this;
	}
	
	public DDEditTextAlert setMessage(CharSequence message){
		mBuilder.setMessage(message);
		return this;
	}
	
	public DDEditTextAlert setPositiveButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setPositiveButton(resId, clickListener);
		return this;
	}
	
	public DDEditTextAlert setNegativeButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setNegativeButton(resId, clickListener);
		return this;
	}
	
	public String getText(){
		return mEditText.getText().toString();
	}
	
	public DDEditTextAlert setText(String string){
		mEditText.setText(string);
		return this;
	}

	public DDEditTextAlert setHint(String string) {
		mEditText.setHint(string);
		return this;
	}
	
	public void show(){
		AlertDialog dialog = mBuilder.create();
		// Soft input mode is set before show so the keyboard opens together with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// The message view is looked up only after show, once the dialog has built its content,
		// and it is recolored only if found.
		TextView messageTV = (TextView)dialog.findViewById(android.R.id.message);
		if(messageTV != null)
			messageTV.setTextColor(Color.parseColor("#464547"));
	}

	
}
