/*
 * Shows the phone binding screen; tapping its button replaces the activity content with
 * InputPhoneNumberFragment and puts that change on the back stack. onResume sets the title and
 * starts analytics tracking for the page, and onPause ends it, so the two calls pair up across
 * each visible period.
 */
package com.aldato.dududiary.activities.fragments.settings.useraccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.fragments.BaseAnalyticsFragment;
import com.aldato.dududiary.utilities.DDUtils;
import com.umeng.analytics.MobclickAgent;

public class BindPhoneFragment extends BaseAnalyticsFragment implements View.OnClickListener {
    private Button bindPhoneButton;

    public BindPhoneFragment() {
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

        View view = inflater.inflate(R.layout.fragment_phone_number_bind, container, false);
        DDUtils.setupView(this.getActivity(), view);
        bindPhoneButton = (Button) view.findViewById(R.id.button_bind_phone);
        bindPhoneButton.setOnClickListener(this);
        return view;

    }

    @Override
	public void onResume(){
		super.onResume();
		updateTitle();
		
		// The null check skips tracking when getPageName yields null; the version in this class
		// always returns a fixed string.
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
		getActivity().setTitle("绑定手机号");
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_bind_phone) {
            this.pushFragment(new InputPhoneNumberFragment());

        }
    }

    /**
     * Replaces whatever sits in the activity's root content view, not a container inside this
     * layout. The change is added to the back stack so Back restores this screen, and the four
     * animations cover enter, exit and the matching pop transitions.
     */
    private void pushFragment(Fragment f) {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.f_enter, R.anim.f_exit, R.anim.f_pop_enter, R.anim.f_pop_exit);
        transaction.replace(android.R.id.content, f);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
	protected String getPageName() {
		return "账号管理-手机号";
	}

}
