/*
 * Shows the child profile form inside a popup activity for a student passed in the intent and
 * unwrapped with Parceler. The form fills android.R.id.content directly. Its listener callbacks,
 * submitStudent and removeStudent, have empty bodies here, so a submit from this screen reaches no
 * code in this class.
 */
package com.aldato.dududiary.activities.parent;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.fragments.SettingsChildProfileFragment;
import com.aldato.dududiary.models.DDStudent;

import org.parceler.Parcels;

public class ParentChildInfoActivity extends DDPopupActivity implements
        SettingsChildProfileFragment.ChildProfileListener {

    private DDStudent student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        student = Parcels.unwrap(getIntent().getParcelableExtra("extras_key_student"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content,
                SettingsChildProfileFragment.newInstance(student));
        fragmentTransaction.commit();
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

	@Override
	public String getTitleText() {
		return "宝贝信息编辑";
	}

    @Override
    public void submitStudent(DDStudent student) {

    }

    @Override
    public void removeStudent(DDStudent student) {

    }
}
