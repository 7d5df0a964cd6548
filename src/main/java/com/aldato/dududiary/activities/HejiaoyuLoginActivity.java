/*
 * Login screen for a school account service. The user enters a name and password, and the login
 * button is enabled only while both fields are non-empty. Pressing it hashes and signs the request
 * and sends it through ApiClient.createSchoolApi. When the reply has code "0" and an app_token,
 * the token goes back to the caller as extras_key_app_token with RESULT_OK and the screen closes.
 * ButterKnife binds the views and routes text changes and clicks to the handlers here.
 */
package com.aldato.dududiary.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 和教育登录
 */
public class HejiaoyuLoginActivity extends AppCompatActivity {

    @Bind(R.id.usernameinput)
    EditText mUsernameField;

    @Bind(R.id.passwordinput)
    EditText mPwField;

    @Bind(R.id.loginbutton)
    Button mLoginButton;

    @Bind(R.id.loading_spinner_wrapper)
    View mLoadingView;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hejiaoyu_login);

        ButterKnife.bind(this);

        mToolbar.setTitle("和教育登录");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both fields start empty, so the button starts disabled; updateLoginButtonState controls
        // it from then on.
        mLoginButton.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back; the method still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.usernameinput, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void userNameTextChanged() {
        updateLoginButtonState();
    }

    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.passwordinput, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void passwordTextChanged() {
        updateLoginButtonState();
    }

    @OnClick(R.id.loginbutton)
    public void onLoginBtnClick() {
        // The username is trimmed, but the password is used exactly as typed.
        String username = mUsernameField.getText().toString().trim();
        String password = mPwField.getText().toString();

        DDUtils.hideKeyboard(HejiaoyuLoginActivity.this);
        login(username, password);
    }

    /**
     * Takes the timestamp in whole seconds, and sends the password only as its md5 hash. The sign
     * is the md5 of a string that starts and ends with appId; between them, the keys appid,
     * password, timestamp, type and user appear in alphabetical order, each followed by its value.
     */
    private void login(final String username, final String password) {
        long timestamp = System.currentTimeMillis() / 1000;
        String appId = "APP_SECRET_PLACEHOLDER";
        String userType = "mobile";
        String app = "APP_ID_PLACEHOLDER";
        String hashPwString = DDUtils.md5(password);
        String signString = String.format("%sappid%spassword%stimestamp%stype%suser%s%s", appId, app, hashPwString, timestamp, userType, username, appId);
        String sign = DDUtils.md5(signString);

        Map<String, String> map = new HashMap<>();
        map.put("user", username);
        map.put("type", userType);
        map.put("password", hashPwString);
        map.put("appid", app);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("sign", sign);

        showLoadingIndicator();

        ApiClient.createSchoolApi().login(map, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                hideLoadingIndicator();
                // The code is read as a string, so a numeric 0 and a string "0" both match.
                String code = jsonObject.get("code").getAsString();
                // 成功登录会返回code 0
                if ("0".equals(code)) {
                    // If the code is not "0" or app_token is missing, the loading view hides but
                    // nothing else happens and the screen stays open.
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    if (data != null) {
                        if (data.has("app_token")) {
                            String token = data.get("app_token").getAsString();

                            Intent intent = new Intent();
                            intent.putExtra("extras_key_app_token", token);

                            HejiaoyuLoginActivity.this.setResult(Activity.RESULT_OK, intent);
                            HejiaoyuLoginActivity.this.finish();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoadingIndicator();
                Toast.makeText(HejiaoyuLoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateLoginButtonState() {
        // The button is enabled only when both fields hold at least one character; spaces count.
        if (mUsernameField.getText().length() == 0 || mPwField.getText().length() == 0) {
            mLoginButton.setEnabled(false);
        } else {
            mLoginButton.setEnabled(true);
        }
    }

    /**
     * Starts from alpha 0 and clears any listener left by hideLoadingIndicator, so an earlier
     * fade-out cannot hide the view again.
     */
    private void showLoadingIndicator() {
        mLoadingView.setAlpha(0f);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.animate().setListener(null).alpha(1.0f);
    }

    private void hideLoadingIndicator() {
        // The view becomes INVISIBLE only when the fade ends, so it stays visible while its alpha
        // drops.
        mLoadingView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

}
