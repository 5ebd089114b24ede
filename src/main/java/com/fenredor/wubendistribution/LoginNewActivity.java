/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button posts the number to
 * the code endpoint. On success the number is kept in msgPhone and a Handler runs a 60-second
 * countdown on the button. Tapping login posts the number, the code and a fixed user type, but
 * only when the number matches msgPhone. A successful reply stores the returned userId, may send
 * the device channel id once, and opens MainActivity, so a code send must succeed before login can
 * go ahead.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenredor.wubendistribution.http.NetApiConfig;
import com.fenredor.wubendistribution.http.NetWorkCall;
import com.fenredor.wubendistribution.http.ResponseCallBack;
import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends Activity {
    private EditText etPhone;
    private EditText etCheckCode;
    private Button btnCode;
    private Button btnLogin;

    /**
     * Number that last had a code sent successfully; it stays null until then, so login is refused
     * before any send succeeds.
     */
    private String msgPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        initListener();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks (what 0) so the Handler stops posting updates to this
        // screen's button.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCheckCode = (EditText) findViewById(R.id.etCheckCode);
        btnCode = (Button) findViewById(R.id.btnCode);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        // Gives the phone field focus and asks the input method to show its keyboard for it.
        etPhone.requestFocus();
        etPhone.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(etPhone.getWindowToken(), 0);
    }

    private void initListener() {
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // Checks only that the untrimmed text has exactly 11 characters; any other length
                // shows a wrong-number toast and sends nothing.
                if (phone.length() == 11) {
                    getSMSCode(phone);
                } else {
                    ToastManager.getInstance(LoginNewActivity.this).showText("输入手机号错误");
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed here, unlike the length check done on the code button.
                String tel = etPhone.getText().toString().trim();
                String checkCode = etCheckCode.getText().toString().trim();
                goRegist(tel, checkCode);
            }
        });
    }

    /**
     * Handles the reply to the login post. The userId saved under Utils.USER_ID is the value
     * MainActivity reads back, and afterwards this screen opens MainActivity and finishes with
     * RESULT_OK.
     */
    ResponseCallBack loginCallback = new ResponseCallBack() {

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                int userId = jsonObject.getInt("userId");
                PreferencesUtil.putInt(LoginNewActivity.this, Utils.USER_ID, userId);
                updateChannelId(userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(LoginNewActivity.this, MainActivity.class));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            // Maps status codes to messages: 500 is a system error, 1 is a wrong number or
            // password, and 2 is an account that belongs to the driver edition; any other code
            // shows nothing.
            switch (statusCode) {
            case 500:
                ToastManager.getInstance(LoginNewActivity.this).showText("系统错误");
                break;
            case 1:
                ToastManager.getInstance(LoginNewActivity.this).showText("手机号或者密码错误");
                break;
            case 2:
                ToastManager.getInstance(LoginNewActivity.this).showText("您已经是司机版用户，请登录司机版客户端!");
                break;
            default:
                break;
            }
        }
    };

    protected void goRegist(String tel, String checkCode) {
        // The server checks the code that was sent to the phone; the app never holds it.
        if (tel.equals(msgPhone)) {
            // userType is sent as the fixed string "2", together with the number and the typed
            // code.
            RequestParams params = new RequestParams();
            params.put("tel", tel);
            params.put("userType", "2");
            params.put("checkCode", checkCode);

            NetWorkCall netWorkCall = new NetWorkCall();
            netWorkCall.callPost(this, NetApiConfig.loginNew, loginCallback, params, true, false);

        } else {
            // Reached whenever the typed number differs from msgPhone, including when no send has
            // succeeded yet.
            ToastManager.getInstance(LoginNewActivity.this).showText("输入验证码错误");
        }

    }

    /**
     * Sends the stored channelId only while isSendChannelId is still false, userId is positive and
     * channelId is not empty. Example: with userId 42, a stored channelId and the flag false, one
     * post goes out, and its success sets the flag so later logins skip it.
     */
    private void updateChannelId(int userId) {
        boolean isSend = PreferencesUtil.getBooleanByKey(LoginNewActivity.this, "isSendChannelId");
        String channelId = PreferencesUtil.getStringByKey(LoginNewActivity.this, "channelId");

        if (!isSend && userId > 0 && !TextUtils.isEmpty(channelId)) {
            updateChannelId(LoginNewActivity.this, userId, channelId);
        }
    }

    /**
     * Posts userId and the channel id as deviceId. Only success sets the flag; failures are
     * ignored, so the next login tries again.
     */
    private void updateChannelId(final Context context, int userId, String channelId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId + "");
        params.put("deviceId", channelId);

        NetWorkCall netWorkCall = new NetWorkCall();
        netWorkCall.callPost(context, NetApiConfig.editUserPhone, new ResponseCallBack() {

            @Override
            public void onSuccess(int statusCode, String content) {
                PreferencesUtil.putBoolean(context, "isSendChannelId", true);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
            }
        }, params, true, false);
    }

    protected void getSMSCode(final String phone) {
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // Disabled before the request so repeated taps cannot start parallel sends; only a failure
        // or the countdown reaching zero enables it again.
        btnCode.setEnabled(false);

        NetWorkCall netWorkCall = new NetWorkCall();
        netWorkCall.callPost(this, NetApiConfig.getcode, new ResponseCallBack() {

            @Override
            public void onSuccess(int statusCode, String content) {
                ToastManager.getInstance(LoginNewActivity.this).showText("短信发送成功");
                // Starts the countdown at once. msgPhone is set only here, so login accepts only a
                // number whose send succeeded.
                mHandler.sendEmptyMessage(0);
                msgPhone = phone;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                btnCode.setEnabled(true);
                btnCode.setText("重新发送");
                // Resets the counter so the next successful send counts down from 60 again.
                time = 60;
                ToastManager.getInstance(LoginNewActivity.this).showText("短信发送失败，请重新点击获取");
            }
        }, params, true, false);
    }

    /**
     * Seconds left on the resend countdown; both the Handler ticks and the send-failure path write
     * it.
     */
    int time = 60;

    /**
     * Each tick lowers time and posts the next tick one second later until time reaches zero.
     * Example: the first tick goes from 60 to 59 and shows "重新发送(59)"; after 59 ticks time is 0,
     * the button is enabled again, time goes back to 60 and nothing more is posted.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            if (time == 0) {
                btnCode.setEnabled(true);
                btnCode.setText("重新发送");
                time = 60;
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
                btnCode.setText("重新发送(" + time + ")");
            }
        }
    };

}
