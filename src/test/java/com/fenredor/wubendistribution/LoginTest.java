/*
 * Drives the SMS login screen through requesting a code, the resend countdown, a successful login
 * and each refusal with its toast. Codes are read from the back end's log through smsCode.
 */
package com.fenredor.wubendistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logging in by SMS code. */
public class LoginTest extends AppTest {

	private ActivityController<LoginNewActivity> controller;
	private LoginNewActivity login;

	/**
	 * Builds a fresh login screen on each call, so a later call drops the earlier screen's input.
	 */
	private void requestCode(String tel) {
		controller = Robolectric.buildActivity(LoginNewActivity.class).setup();
		login = controller.get();
		((EditText) login.findViewById(R.id.etPhone)).setText(tel);
		login.findViewById(R.id.btnCode).performClick();
	}

	private void enterCode(String code) {
		((EditText) login.findViewById(R.id.etCheckCode)).setText(code);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void rightCodeLogsInAndOpensMain() throws Exception {
		String tel = newPhone();
		requestCode(tel);
		Button btnCode = (Button) login.findViewById(R.id.btnCode);
		// The button counts down once per second from 59 and stays disabled meanwhile.
		await(() -> "重新发送(59)".equals(btnCode.getText().toString()));
		assertFalse(btnCode.isEnabled());
		idleFor(1);
		assertEquals("重新发送(58)", btnCode.getText().toString());

		enterCode(smsCode(tel));
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		int userId = PreferencesUtil.getIntByKey(login, Utils.USER_ID);
		// Registering the same number again must return the id that the login stored.
		assertEquals(userId, newUser(tel, 2));
		controller.destroy();
		// No message 0 may stay queued on the handler after destroy.
		assertFalse(login.mHandler.hasMessages(0));
	}

	@Test
	public void refusalsToast() throws Exception {
		requestCode("1380000");
		assertEquals("输入手机号错误", toast());

		String tel = newPhone();
		requestCode(tel);
		await(() -> smsCodeOrNull(tel) != null);
		// The wrong code is chosen to differ from the real one, whichever six digits were sent.
		enterCode("000000".equals(smsCodeOrNull(tel)) ? "111111" : "000000");
		await(() -> "手机号或者密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.etPhone)).setText(newPhone());
		enterCode(smsCode(tel));
		// Changing the number after the code was sent is refused at once, without waiting for the
		// network.
		assertEquals("输入验证码错误", toast());

		String driverTel = newPhone();
		newUser(driverTel, 1);
		requestCode(driverTel);
		await(() -> "重新发送(59)".equals(((Button) login.findViewById(R.id.btnCode)).getText().toString()));
		enterCode(smsCode(driverTel));
		// An existing driver account is refused on this client, and no user id is stored.
		await(() -> "您已经是司机版用户，请登录司机版客户端!".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals(0, PreferencesUtil.getIntByKey(login, Utils.USER_ID));
	}

	/**
	 * Returns null instead of throwing, so await's BooleanSupplier, which cannot throw checked
	 * exceptions, can poll the log.
	 */
	private static String smsCodeOrNull(String tel) {
		try {
			return smsCode(tel);
		} catch (Exception e) {
			return null;
		}
	}
}
