/*
 * Wraps an AlertDialog.Builder to show a point category with its icon, an editable name and an
 * optional delete link. The setters configure the builder or the inflated views and return this
 * for chaining; show then creates the dialog, so builder setters only count if called before show.
 * The delete link only gets a click handler through setDeletable(true), and its clicks go to the
 * listener from setDeleteButtonClickListener.
 */
package com.aldato.dududiary.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.network.DDURIUtils;

public class DDEditPointCategoryDialog implements View.OnClickListener{
	
	private AlertDialog mDialog;
	private DialogInterface.OnClickListener mDeleteButtonListener;
	private RoundedImageView mPointCategoryAvatar;
	private EditText mPointCategoryName;
	private Context mContext;
	private AlertDialog.Builder mBuilder;
	private TextView mDeleteButton;
	private DDPointCategory mCategory;
	private boolean mEditable;

	public DDEditPointCategoryDialog(Context c, DDPointCategory category){
		mContext = c;
		mCategory = category;
		mBuilder = new AlertDialog.Builder(mContext);
		
		View v = LayoutInflater.from(c).inflate(R.layout.edit_point_category_dialog, null);
		
		mPointCategoryAvatar = (RoundedImageView) v.findViewById(R.id.point_category_avatar);
		mPointCategoryName = (EditText) v.findViewById(R.id.point_category_name);
		mDeleteButton = (TextView) v.findViewById(R.id.delete_point_category);
		
		mBuilder.setView(v);
		
		// A null category, or one without an iconUrl, shows the built-in default icon instead of
		// loading one.
		if (mCategory == null || mCategory.iconUrl == null) {
			mPointCategoryAvatar.setImageResource(R.drawable.point_cate_sub_positive);
		} else  {
			setAvatar(mCategory.iconUrl);
		}
	}
	
	public DDEditPointCategoryDialog setDeletable(boolean deleteable){
		if(!deleteable){
			mDeleteButton.setVisibility(View.GONE);
		}else{
			mDeleteButton.setVisibility(View.VISIBLE);
			// Wiring the click here means the delete link stays inert until setDeletable(true) is
			// called.
			mDeleteButton.setOnClickListener(this);
		}
		return this;
	}
	
	public DDEditPointCategoryDialog setEditable(boolean editable){
		mEditable = editable;
		// mEditable is read later by show, so this must be called before show to affect the
		// keyboard.
		mPointCategoryName.setEnabled(editable);
		return this;
	}
	
	public DDEditPointCategoryDialog setTitle(String string){
		mBuilder.setTitle(string);
		return this;
	}
	
	public DDEditPointCategoryDialog setTitle(int resId){
		mBuilder.setTitle(resId);
		return this;
	}
	
	public DDEditPointCategoryDialog setMessage(CharSequence message){
		mBuilder.setMessage(message);
		return this;
	}
	
	public DDEditPointCategoryDialog setPositiveButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setPositiveButton(resId, clickListener);
		return this;
	}
	
	public DDEditPointCategoryDialog setNegativeButton(int resId, DialogInterface.OnClickListener clickListener){
		mBuilder.setNegativeButton(resId, clickListener);
		return this;
	}
	
	public String getText(){
		return mPointCategoryName.getText().toString();
	}
	
	public DDEditPointCategoryDialog setText(String string){
		mPointCategoryName.setText(string);
		// Puts the cursor after the last character, for example at position 3 for "abc".
		mPointCategoryName.setSelection(mPointCategoryName.getText().length()); 
		return this;
	}

	public DDEditPointCategoryDialog setAvatar(String url){
		// Picasso loads the encoded URL asynchronously, and fit scales the image to the avatar
		// view's measured size.
		Picasso.with(mContext)
			.load(DDURIUtils.encodedQuery(url))
			.fit()
			.into(mPointCategoryAvatar);
		return this;
	}
	
	public void show(){
		// A new AlertDialog is created on each show, and mDialog keeps the latest one for dismiss
		// and the delete callback.
		mDialog = mBuilder.create();
		
		if(mEditable)
			mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		mDialog.show();
	}
	
	public void dismiss() {
		// mDialog is null until show has run, so dismiss before that does nothing.
		if (mDialog != null)
			mDialog.dismiss();
	}

	public DDEditPointCategoryDialog setDeleteButtonClickListener(DialogInterface.OnClickListener l){
		mDeleteButtonListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_point_category) {
			if (mDeleteButtonListener != null)
				mDeleteButtonListener.onClick(mDialog, 0);
		}
	}
	
}
