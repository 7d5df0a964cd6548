/*
 * Lets the signed-in user view, add or replace the account email. onAttach loads the current
 * DDUserProfile and fails fast if there is none. onCreateView then picks one of three layouts from
 * whether the profile has an email and whether that email is verified. The button's text doubles
 * as the mode flag that onClick reads: the change label asks for confirmation and switches to the
 * edit layout, and any other label validates the typed address and sends it through updateEmail.
 * Success closes the host activity, a network error shows a dialog, and onResume and onPause
 * bracket the page for analytics.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.DDApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;

public class EmailManagerFragment extends Fragment implements View.OnClickListener{

	
	private EditText editEmailAdress;
	private TextView emailAddress;
	private TextView notVerify;
	private TextView verifyDescription;
	private Button changeEmail;
	
	/**
	 * Set in onAttach, which runs before onCreateView, so the view setup can dereference it
	 * without a null check; onClick writes user.email into it and updateEmail sends it.
	 */
	private DDUserProfile ddUserProfile;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	View v = inflater.inflate(R.layout.fragment_email_manager, container,
                false);
    	editEmailAdress = (EditText) v.findViewById(R.id.editText_emailAddress);
    	emailAddress = (TextView) v.findViewById(R.id.textView_emailAddress);
    	notVerify = (TextView) v.findViewById(R.id.textView_email_not_verify);
    	verifyDescription = (TextView) v.findViewById(R.id.textView_verify_description);
    	changeEmail = (Button) v.findViewById(R.id.button_change_email_address);
    	changeEmail.setOnClickListener(this);
    	
    	
    	// There are three states. With no email, only the edit box shows and the button gets the
    	// finish label. A verified email is shown read-only. An unverified one also shows the
    	// not-verified notice. Both states that have an email use the change label, which onClick
    	// relies on.
    	if (TextUtils.isEmpty(ddUserProfile.user.email)){//用户没有邮箱
    		   emailAddress.setVisibility(View.GONE);
    		   notVerify.setVisibility(View.GONE);
    		   editEmailAdress.setHint("你的新邮箱地址");
    		   editEmailAdress.setTextColor(getResources().getColor(R.color.black));
    		   editEmailAdress.setHintTextColor(getResources().getColor(R.color.gray));
    		   verifyDescription.setText("请输入邮箱地址，你可以用验证过的邮箱来找回嘟嘟养成记密码");
    		   changeEmail.setText("完成");
    	}else {
    		if (ddUserProfile.user.emailVerified){//用户有邮箱, 并且已经验证了
    			emailAddress.setText(ddUserProfile.user.email);
    			editEmailAdress.setVisibility(View.GONE);
    			notVerify.setVisibility(View.GONE);
    			verifyDescription.setText("你可以使用验证过的邮箱地址登录嘟嘟养成记, 也可以用它来找回密码");
         	    changeEmail.setText("更换邮箱");

    		}else {//用户有邮箱, 但是没有验证
    			emailAddress.setText(ddUserProfile.user.email);
     		    editEmailAdress.setVisibility(View.GONE);
    			notVerify.setText("未验证邮箱");
    			verifyDescription.setText("请前往邮箱进行验证\n验证后使用邮箱地址登录嘟嘟养成记, 也可以用它来找回密码。");
           	    changeEmail.setText("更换邮箱");
    		}
    	}
    	
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throwing here stops the fragment at attach time instead of letting a null profile fail
        // later inside onCreateView.
        ddUserProfile = DDUserProfile.getCurrentUserProfile(activity);
        if (ddUserProfile == null) {
            throw new RuntimeException(activity.toString() + " no current user profile");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume so it is restored when the user returns to this
        // fragment.
        setTitle();
        String pageName = getPageName();
        if (pageName != null) {
            // Page start and end are paired by the same name in onResume and onPause; if a
            // subclass returns null from getPageName, both calls are skipped.
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (pageName != null) {
            MobclickAgent.onPageEnd(pageName);
        }
    }


    private void setTitle() {
    	String title = "邮箱管理";
        getActivity().setTitle(title);
    }

	@Override
	public void onClick(View v) {
	     if (v.getId() == R.id.button_change_email_address) {
	    	 // The button label is the only mode state. The exact change label means the address
	    	 // is currently shown read-only, and any other text (the finish label) means the edit
	    	 // box is active. Changing either label string here or in onCreateView breaks this
	    	 // branch.
	    	 if (((String) changeEmail.getText()).equals("更换邮箱")){
	    		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	 	        builder.setTitle("确定要更换邮箱？");
	 	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 	            @Override
	 	            public void onClick(DialogInterface dialog, int which) {
	 	            	// Switches to the same edit layout as the no-email case; nothing is sent
	 	            	// until the finish button is pressed.
	 	            	emailAddress.setVisibility(View.GONE);
	 	            	notVerify.setVisibility(View.GONE);
	 	            	editEmailAdress.setVisibility(View.VISIBLE);
	 	            	editEmailAdress.setHint("你的新邮箱地址");
	 	            	verifyDescription.setText("请输入邮箱地址，你可以用验证过的邮箱来找回\n嘟嘟养成记密码");
	 	            	changeEmail.setText("完成");
	 	            }
	 	        });
	 	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 	            @Override
	 	            public void onClick(DialogInterface dialog, int which) {
	 	            }
	 	        });
	 	        builder.show();
	    	 } else {//完成按钮
		    	 ddUserProfile.user.email  = editEmailAdress.getText().toString().trim();
		    	 if (DDUtils.isValidEmail(ddUserProfile.user.email)) {    		 
		    		 updateEmail();
		    	 }else {
		    		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	        builder.setTitle("错误");
		    	        builder.setMessage("邮箱格式不正确，请重试！");
		    	        builder.setPositiveButton("确定", null);
		    	        builder.show();
		    	 }
	    	 }
	    	   
	     }
	}
	
	private void updateEmail() {
		 // The callback can arrive after the fragment is detached, in which case getActivity() is
		 // null and the result is dropped. On success a toast is shown and the whole host activity
		 // is finished, not just this fragment.
		 DDApiClient.updateUserEmail(getActivity(), ddUserProfile).setCallback(new FutureCallback<JsonObject>() {
	            @Override
	            public void onCompleted(Exception e, JsonObject result) {
	                Activity activity = getActivity();
	                if (activity == null) {
	                	return;
	                }
	                if (e == null) {
	                	Toast.makeText(activity, R.string.settings_account_email_update_success, Toast.LENGTH_SHORT).show();
	                	activity.finish();
	                } else {
	                    handlePostResult(e, result);
	                }
	            }
	        });
	}
	
	/**
	 * Only a non-null exception shows the retry dialog; the server's JSON result is not read.
	 */
	private void handlePostResult(Exception e, JsonObject result) {
        if (e != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发送失败");
            builder.setMessage("网络错误, 请重试");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
    }

    /**
     * This name is reported to MobclickAgent; the method is protected so a subclass can report a
     * different page name.
     */
    protected String getPageName(){
        return "账号管理-邮箱";
    }
}
