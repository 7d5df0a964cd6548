/*
 * Builds a bottom action sheet popup with a title, one button per option string and a cancel
 * button. Both constructors reduce their options to a list of strings and hand it to init, which
 * inflates the layout, configures the PopupWindow and adds a button and a divider for each option.
 * Each button is tagged with its Integer index and each divider with the String "d" plus that
 * index, so later calls can find them by tag. A click on an option reports its index to the
 * callback and dismisses the sheet, while cancel only dismisses.
 */
package com.aldato.dududiary.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.ArrayList;

public class DDActionSheetPopup extends PopupWindow
		implements View.OnClickListener{
	
	private LinearLayout optionsContainer;
	private Context mContext;
	private TextView mTitleView;
	private ActionSheetPopupCallback mCallback;

	
	private static final int MENU_HEIGHT = 55;
	private static final String TAG = DDImagePickerPopup.class.getSimpleName();
	private class EmptyCallback implements ActionSheetPopupCallback {
		public void onActionSheetOptionSelected(int index) {}
	}
	public interface ActionSheetPopupCallback{
		public void onActionSheetOptionSelected(int index);
	}
	public DDActionSheetPopup (Context context, String title, ArrayList<String> options){
		mContext = context;
		// Starts with a no-op callback so an option clicked before setCallback still has a
		// listener to call.
		mCallback = new EmptyCallback();
		init(title, options);
	}
	public DDActionSheetPopup(Context context, String title, int... optionsInRes){
		mContext = context;
		mCallback = new EmptyCallback();
		ArrayList<String> options = new ArrayList<String>();
		// Resources are resolved in argument order, so the index reported for an option is its
		// position in optionsInRes.
		for(int id: optionsInRes){
			options.add(mContext.getString(id));
		}
		init(title, options);
	}
	public void setTitle(String title){
		if (title != null){
			this.mTitleView.setText(title);
		}else{
			mTitleView.setVisibility(View.GONE);
		}
	}
	
	public void setOptionVisibility(int i, int vis){
		// Integer tags and "d" String tags never compare equal, so for i = 2 this finds the button
		// while its divider is looked up with "d2"; an index with no button is ignored.
		View optionBtn = optionsContainer.findViewWithTag(i);
		
		if(optionBtn != null){
			View divider = optionsContainer.findViewWithTag("d"+i);
			optionBtn.setVisibility(vis);
			divider.setVisibility(vis);
		}
	}
	
	private void init(String title, ArrayList<String> options){
		
		// Layout
		View view = View.inflate(mContext, R.layout.action_sheet_popup, null); 
		mTitleView = (TextView) view.findViewById(R.id.action_title);
		
		if (title != null){
			mTitleView.setText(title);
		}else{
			mTitleView.setVisibility(View.GONE);
		}
		// Popup

		// animation
		this.setAnimationStyle(R.style.window_popup_animation);

		// set width to the layout width
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// set height to the layout height
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// allow focus event to the menu, required for taping menu item
		this.setFocusable(true);

		// allow taking event outside the popup
		this.setOutsideTouchable(true);

		this.setContentView(view);

		// set background to avoid animation issues
		this.setBackgroundDrawable(new BitmapDrawable());
		
		// options
		optionsContainer = (LinearLayout) view.findViewById(R.id.options_list);
		for(int i = 0; i<options.size(); i++){
			Button bt = new Button(mContext);
			bt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DDUtils.dpToPx(mContext,MENU_HEIGHT)));
			bt.setBackgroundResource(R.drawable.bt_nobgd);
			bt.setTextColor(Color.parseColor("#585858"));
			bt.setTextSize(18);
			bt.setText(options.get(i));
			bt.setTag(i);
			bt.setOnClickListener(this);
			optionsContainer.addView(bt);
			
			View divider = new View(mContext);
			divider.setBackgroundColor(Color.parseColor("#dddddd"));
			// A one-pixel full-width divider follows every option, including the last one.
			divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			divider.setTag("d"+i);
			optionsContainer.addView(divider);
			
		}
		Button cancelBtn = (Button) view.findViewById(R.id.item_cancel);
		cancelBtn.setOnClickListener(this);
		
	}
	public void setOptionTextColor(int i, String color){
		// options and dividers are interleaved, so look the button up by its tag
		Button optionBtn = ((Button)optionsContainer.findViewWithTag(i));
		optionBtn.setTextColor(Color.parseColor(color));
	}
	public void setCallback(ActionSheetPopupCallback callback){
		mCallback = callback;
	}
	@Override
	public void onClick(View v) {
		// Option buttons are created in code without an id, so only the inflated cancel button
		// matches here and every other click is read as an option.
		if(v.getId() == R.id.item_cancel){
			dismiss();
			return;
		}
		
		// The tag set in init is an Integer, so the cast recovers the option's index.
		int index = (Integer)v.getTag();
		mCallback.onActionSheetOptionSelected(index);
		dismiss();
		
	}
	public void show() {
        // The popup is shown at the bottom through DimmedPopupHelper, not through PopupWindow's own
        // show methods.
        new DimmedPopupHelper(mContext, this).showAt(Gravity.BOTTOM, 0, 0);
	}
}
