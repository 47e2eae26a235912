package com.pelteto.mobile.android.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.toolbox.StringRequest;
import com.pelteto.mobile.android.merchant.utils.Network;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import merchantstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app from its launcher against a fresh stub server seeded from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13812345678";
	protected static final String PASSWORD = "secret1";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		server = new StubServer(Uri.parse(url).getPort(), new File("stubs"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The activity that the launcher starts, resolved from the manifest. */
	protected Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name;
		return start(intent.setClassName(RuntimeEnvironment.getApplication(), name));
	}

	protected Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that this one started last, run as the system would. */
	protected Activity next(Activity from) throws Exception {
		return nextController(from).get();
	}

	/** As next, but answers its controller, for a test that recreates or destroys it. */
	protected ActivityController<? extends Activity> nextController(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	/** The user leaves the screen: the system pauses, stops and destroys its activity. */
	protected static void leave(ActivityController<? extends Activity> screen) {
		screen.pause().stop().destroy();
	}

	/** Runs the steps while the server holds its answers back, then lets it answer them. */
	protected void answerAfter(Runnable steps) {
		synchronized (server) {
			steps.run();
		}
		drain();
	}

	/**
	 * Runs the steps while a socket that never answers holds the server's address, then closes it:
	 * the requests that the steps made fail only after the steps have run.
	 */
	protected void failAfter(Runnable steps) throws Exception {
		server.stop();
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		try (ServerSocket silent = new ServerSocket(Uri.parse(url).getPort())) {
			steps.run();
		}
		drain();
	}

	protected void logIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		drain();
	}

	/** Logs the seeded merchant in from the launcher; answers the MainActivity that opens. */
	protected MainActivity logIn() throws Exception {
		Activity login = launch();
		logIn(login, PHONE, PASSWORD);
		return (MainActivity) next(login);
	}

	/** Runs the main looper until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper's pending messages (a dialog button's listener among them), then waits
	 * until every request queued so far has been answered and its answer handled: the app's queue
	 * is first in, first out, so a request queued now is answered after them.
	 */
	protected void drain() {
		shadowOf(Looper.getMainLooper()).idle();
		final boolean[] done = {false};
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url)
				+ "images/placeholder.png";
		Network.getInstance().addToRequestQueue(new StringRequest(url,
				response -> done[0] = true, error -> done[0] = true));
		try {
			waitFor(() -> done[0]);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
