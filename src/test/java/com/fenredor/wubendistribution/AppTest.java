package com.fenredor.wubendistribution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushManager;
import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: starts the stand-in back end once per run, drives the main looper while
 * answers arrive, and resets the app's static state after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Override it with -Dwuben.server. Its port is the one the back end is started on.
	 */
	static final String SERVER = System.getProperty("wuben.server", "http://127.0.0.1:18080/");
	private static Process server;
	/**
	 * The counter is seeded from the clock, so reruns against the same back end use new numbers.
	 * For example, a clock of 1700000123 s gives 123 × 100 = 12300.
	 */
	private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000) * 100);

	@BeforeClass
	public static void startServer() throws Exception {
		// server is static, so every test class in the JVM shares one back end.
		if (server != null) return;
		// The back end's output goes to target/backend.log, which smsCode reads.
		server = new ProcessBuilder("java", "stubs/server/BackEnd.java", String.valueOf(new URL(SERVER).getPort()))
				.redirectErrorStream(true).redirectOutput(new java.io.File("target/backend.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls for up to 30 s until a known file is served. Gives up at once if the process has
		// died.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new URL(SERVER + "img/share.png").openStream().close();
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !server.isAlive()) throw e;
				Thread.sleep(200);
			}
		}
	}

	@After
	public void resetStatics() throws Exception {
		// Clears the app's singletons so the next test builds fresh ones on its own application.
		// Destroying ImageLoader lets the next init take effect.
		setStatic(PreferencesUtil.class, "mSharedPreferences", null);
		setStatic(PreferencesUtil.class, "mEditor", null);
		setStatic(ToastManager.class, "mToastManager", null);
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		MainActivity.userId = 0;
		ImageLoader.getInstance().destroy();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds, while answers come in on other threads. */
	static void await(BooleanSupplier condition) {
		// Allows 15 s. The looper is idled before each check, so posted callbacks have run. The
		// sleep lets network threads deliver their answers.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Advances the looper's clock, which runs delayed messages such as countdown ticks.
	 */
	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	static String newPhone() {
		// "13" plus nine digits gives an 11-digit number. The modulo keeps the tail at nine
		// digits.
		return "13" + String.format("%09d", phones.incrementAndGet() % 1000000000);
	}

	/** Posts form fields to the stand-in back end as the apps do; returns its whole answer. */
	static JSONObject post(String name, Object... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + name + ".json").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			return new JSONObject(in.readLine());
		}
	}

	/** A user registered through the SMS code, as a client of that userType (1 driver, 2 owner). */
	static int newUser(String tel, int userType) throws Exception {
		post("appcheckcodePhone", "tel", tel);
		return post("loginNewPhone", "tel", tel, "userType", userType, "checkCode", smsCode(tel)).getJSONObject("result")
				.getInt("userId");
	}

	/** The SMS code that the back end last "sent" to tel (it prints each on its output). */
	static String smsCode(String tel) throws Exception {
		String code = null;
		// The last matching line wins, so a code sent again replaces earlier ones. The code is the
		// last 6 characters. Returns null when no code has been logged.
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of("target/backend.log"))) {
			if (line.startsWith("SMS to " + tel + ": ")) code = line.substring(line.length() - 6);
		}
		return code;
	}

	/** Stores a new cargo owner's id as a finished login does; returns the id. */
	static int loggedInOwner() throws Exception {
		int id = newUser(newPhone(), 2);
		// The id is set in both the preferences and the static field, matching what a finished
		// login leaves behind.
		PreferencesUtil.putInt(RuntimeEnvironment.getApplication(), Utils.USER_ID, id);
		MainActivity.userId = id;
		return id;
	}

	/** Posts a cargo of that owner as the send screen does; returns its id. */
	static int postCargo(int ownerId, String departure, String destination) throws Exception {
		return post("deliveryCargoPhone", "truckType", 1, "departure", departure, "depLon", 121.47, "depLat", 31.23,
				"destination", destination, "desLon", 121.5, "desLat", 31.3, "remarks", "", "userId", ownerId,
				"distance", "8.3公里", "price", 56.0, "loadingFlag", 0).getJSONObject("result").getInt("cargoId");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Delivers a push notification to the app's receiver as the push service does: method says arrived or tapped. */
	static void push(String method, String customContent) {
		// setPackage makes the broadcast explicit to this app. Idling afterwards lets the receiver
		// run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION_RECEIVE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("method", method).putExtra("custom_content", customContent));
		idleFor(1);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
