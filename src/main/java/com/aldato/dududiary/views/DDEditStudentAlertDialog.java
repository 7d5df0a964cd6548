/*
 * Builds an AlertDialog for editing a student's name and avatar through a chain of setters started
 * by the static init. The builder is filled first, and show creates the dialog, forces the
 * keyboard open and replaces the positive button's click handling once the dialog is shown.
 * Tapping the positive button asks the OnUpdateButton listener whether to close, and tapping the
 * delete text calls the OnDeleteButton listener.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

public class DDEditStudentAlertDialog implements View.OnClickListener {

	private AlertDialog mDialog;
	private OnDeleteButton mOnDeleteListener;
	private OnUpdateButton mOnUpdateListener;
	private RoundedImageView mStudentAvatar;
	private EditText mStudentName;
	private Context mContext;
	private AlertDialog.Builder mBuilder;
	private TextView mDeleteButton;

	
	public static DDEditStudentAlertDialog init(Context c) {
		return new DDEditStudentAlertDialog(c);
	}
	
	private DDEditStudentAlertDialog(Context c){
		mContext = c;
		mBuilder = new AlertDialog.Builder(mContext);
		
		View v = LayoutInflater.from(c).inflate(R.layout.edit_student_dialog, null);
		mStudentAvatar = (RoundedImageView) v.findViewById(R.id.student_avatar);
		// The avatar starts with a default picture until setAvatar loads one through
		// DDUtils.loadAvatar.
		mStudentAvatar.setImageResource(R.drawable.boy_pic);
		
		mStudentName = (EditText) v.findViewById(R.id.student_name);
		
		mDeleteButton = (TextView) v.findViewById(R.id.delete_student);
		// The delete click is wired at construction, so setDeleteButton must be called before the
		// user can tap it.
		mDeleteButton.setOnClickListener(this);
		
		mBuilder.setView(v);
	}
	
	public DDEditStudentAlertDialog setTitle(String string){
		mBuilder.setTitle(string);
		return this;
	}
	
	public DDEditStudentAlertDialog setTitle(int resId){
		mBuilder.setTitle(resId);
		return this;
	}
	
	public DDEditStudentAlertDialog setMessage(CharSequence message){
		mBuilder.setMessage(message);
		return this;
	}
	
	public DDEditStudentAlertDialog setPositiveButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setPositiveButton(resId, clickListener);
		return this;
	}
	
	public DDEditStudentAlertDialog setNegativeButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setNegativeButton(resId, clickListener);
		return this;
	}
	
	public String getText(){
		return mStudentName.getText().toString();
	}
	
	public DDEditStudentAlertDialog setText(String string){
		mStudentName.setText(string);
		// Places the cursor at the end of the text just set.
		mStudentName.setSelection(mStudentName.getText().length()); 
		return this;
	}

	public DDEditStudentAlertDialog setAvatar(String gender, String url){
		DDUtils.loadAvatar(mContext, gender, url, mStudentAvatar);
		return this;
	}
	
	public void show(){
		mDialog = mBuilder.create();
		
		// The button only exists once the dialog is shown, so its listener is replaced in onShow;
		// this bypasses AlertDialog's automatic dismiss, and the listener given to
		// setPositiveButton is no longer invoked.
		mDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
		    @Override
		    public void onShow(DialogInterface dialog)
		    {
		        Button b = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        b.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public void onClick(View view)
		            {
		                // Returning false from the update listener keeps the dialog open;
		                // setUpdateButton must have been called before the button is tapped.
		                if (mOnUpdateListener.onClick())
		                	mDialog.dismiss();            
		            }
		        });
		    }
		});
		
		
		// The keyboard is requested on every show, with no editable flag to turn it off.
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mDialog.show();
		
	}
	
	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public DDEditStudentAlertDialog setDeleteButton(OnDeleteButton l){
		mOnDeleteListener = l;
		return this;
	}
	
	public DDEditStudentAlertDialog setUpdateButton(OnUpdateButton l){
		mOnUpdateListener = l;
		return this;
	}
	
	public interface OnDeleteButton{
		public void onClick();
	}
	public interface OnUpdateButton{
		public boolean onClick();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_student) {
			mOnDeleteListener.onClick();
		}
	}
	
}
