/*
 * Shows the user's current phone number with a +86 prefix and offers two actions. Change opens
 * InputPhoneNumberFragment; bind sends a bind request and then opens PhoneNumberVerification for
 * the same number. The bind button is shown only while the number is unverified. The profile
 * loaded in onAttach feeds both the display and the request, and onResume and onPause pair the
 * analytics page start and end.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePhoneNumberFragment extends Fragment implements View.OnClickListener{
    private TextView phoneNumberText;
    private Button changePhoneButton;
    private Button bindPhoneButton;

	private DDUserProfile userProfile;

    public ChangePhoneNumberFragment() {
        // Required empty public constructor
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

 		View view = inflater.inflate(R.layout.fragment_phone_number_change, container, false);
		DDUtils.setupView(this.getActivity(), view);
        phoneNumberText = (TextView) view.findViewById(R.id.textView_phone_number);
        changePhoneButton = (Button) view.findViewById(R.id.button_change_phone);
        bindPhoneButton = (Button) view.findViewById(R.id.button_bind_phone);
		// For a mobilePhone of "123" this shows "您的手机号:", a line break, then "+86 123".
		phoneNumberText.setText("您的手机号:\n"+"+86 "+userProfile.user.mobilePhone);
		changePhoneButton.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
		if(userProfile.user.phoneVerified){
			bindPhoneButton.setVisibility(View.GONE);
		} else {
			bindPhoneButton.setVisibility(View.VISIBLE);
		}
		return  view;
	 
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// onCreateView reads userProfile.user without a null check, so a missing profile is turned
		// into an exception here, before the view is built.
		userProfile = DDUserProfile.getCurrentUserProfile(activity);
		if (userProfile == null) {
			throw new RuntimeException(activity.toString() + " no current user profile");
		}
	}
	
    @Override
	public void onResume(){
		super.onResume();
		updateTitle();
		String pageName = getPageName();
		if(pageName != null){
			MobclickAgent.onPageStart(pageName);
		}
	}
	


    @Override
	public void onPause() {
		super.onPause();
		
		String pageName = getPageName();
		if(pageName != null){
			MobclickAgent.onPageEnd(pageName);
		}
	}

    private void updateTitle(){
		getActivity().setTitle("更改手机号");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_change_phone) {
            this.pushFragment(new InputPhoneNumberFragment());
		} else if(id == R.id.button_bind_phone){
			// Not cancelable, so the user cannot act again while the bind request is pending; both
			// callbacks dismiss it before doing anything else.
			final ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.show();
			//sending bind phone request
			ApiClient.getService(getActivity()).bindPhone(userProfile.userId(), userProfile.user.mobilePhone, new Callback<JsonObject>(){

				@Override
				public void success(JsonObject s, Response response) {
					progressDialog.dismiss();
					// The verification screen gets the same number that was sent, and pushFragment
					// puts it on the back stack so Back returns here.
					PhoneNumberVerification fragment = PhoneNumberVerification.newInstance(userProfile.user.mobilePhone);
					pushFragment(fragment);
				}

				@Override
				public void failure(RetrofitError error) {
					progressDialog.dismiss();
					DDUtils.showResourceDialog(ChangePhoneNumberFragment.this.getActivity(), R.string.error, R.string.error_network_error);
				}
				
			});
		}
		
	}
	
	/**
	 * Same transaction as in BindPhoneFragment: it replaces the activity's root content with
	 * animations and records the change on the back stack.
	 */
	private void pushFragment(Fragment f){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
        transaction.replace(android.R.id.content, f);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	protected String getPageName() {
		return "账号管理-手机号";
	}

}
