/*
 * Lets the signed-in user set a new password. onAttach loads the current DDUserProfile and fails
 * fast if there is none. onCreateView shows the account identifier, which is the mobile number, or
 * the email when no number is set. On the button press, onClick trims both fields and, only if
 * they match, sends them with the profile through DDApiClient.updatePassword. Success shows a
 * toast and finishes the host activity, a network error goes to handlePostResult, and mismatched
 * entries show a dialog without sending anything.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class PasswordManagerFragment extends Fragment implements View.OnClickListener{

	
	private EditText password;
	private EditText verify;
	private TextView currentPhoneNumber;
	private Button reset_password;
	
	/**
	 * Assigned in onAttach, before onCreateView reads user.mobilePhone and user.email from it; it
	 * is also passed to the password request.
	 */
	private DDUserProfile ddUserProfile;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
       super.onResume();
       // The title is set on every resume so it is restored whenever the fragment returns to the
       // front.
       setTitle();
    }


   private void setTitle() {
       String title = "密码设置";
       getActivity().setTitle(title);
   }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ddUserProfile = DDUserProfile.getCurrentUserProfile(activity);
        if (ddUserProfile == null) {
            throw new RuntimeException(activity.toString() + " no current user profile");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	View v = inflater.inflate(R.layout.fragment_password_manager, container,
                false);
    	password = (EditText) v.findViewById(R.id.new_password);
    	verify = (EditText) v.findViewById(R.id.new_password_verify);
    	currentPhoneNumber = (TextView) v.findViewById(R.id.textView_account);
    	
    	password.setHintTextColor(getResources().getColor(R.color.gray));
    	verify.setHintTextColor(getResources().getColor(R.color.gray));
    	
    	reset_password = (Button) v.findViewById(R.id.button_new_password);
    	reset_password.setOnClickListener(this);
    	// TextUtils.isEmpty treats both null and "" as having no phone, so such an account shows
    	// its email value instead, which may itself be empty.
    	if(TextUtils.isEmpty(ddUserProfile.user.mobilePhone)){//no mobile phone
    		currentPhoneNumber.setText(ddUserProfile.user.email);
    	} else {//user has mobilephone number
    		currentPhoneNumber.setText(ddUserProfile.user.mobilePhone);
    	}
    	
        return v;
    }

    @Override
	public void onClick(View v) {
	     if (v.getId() == R.id.button_new_password) {
	    	 final String new_pass = password.getText().toString().trim();
	    	 final String verify_pass = verify.getText().toString().trim();
	    	 // The comparison is made after trimming, so "abc " and "abc" count as equal; two
	    	 // empty fields also match and reach the request.
	    	 if(new_pass.equals(verify_pass)){//两次密码一致
	    		  DDApiClient.updatePassword(getActivity(), new_pass,verify_pass, ddUserProfile).setCallback(new FutureCallback<JsonObject>() {
	 	            @Override
	 	            public void onCompleted(Exception e, JsonObject result) {
	 	                // The callback may fire after the fragment is detached, in which case
	 	                // getActivity() is null and the result is ignored.
	 	                if (getActivity() == null) {
	 	                    return;
	 	                }
	 	                if (e == null) {
	 	                	Toast.makeText(getActivity(), "密码更改成功", Toast.LENGTH_SHORT).show();
	 	                	getActivity().finish();
	 	                } else {
	 	                    handlePostResult(e, result);
	 	                }
	 	            }
	    	   });
	    	 } else {//两次密码不一致
				 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		     	 builder.setTitle("两次密码不相同，请重试！");
		     	 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		     		 @Override
		     		 public void onClick(DialogInterface dialog, int which) {
		     		 }
		     	 });
		     	 builder.show();
			 }
	     }
	}
  
    /**
     * Replaces the whole activity content area with f using custom enter, exit and pop animations,
     * and adds the transaction to the back stack so that Back returns to this fragment.
     */
    private void openFragment(Fragment f) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
        ft.replace(android.R.id.content, f);
        ft.addToBackStack(null);
        ft.commit();
    }
    
    /**
     * Shows the retry dialog only when e is non-null; the result argument is not read.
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
   
}
