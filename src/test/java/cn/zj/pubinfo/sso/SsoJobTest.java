package cn.zj.pubinfo.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zj.pubinfo.sso.client.SSO;

import com.pelneren.smartcity.AppDriver;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.task.GettingTicketTask;
import com.pelneren.ssosufun.SSO_PELNERENActivity;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;
import com.pelneren.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SSO client library gets a ticket (auth, then getCT) from the SSO stand-in with
 * signed, DES-encrypted requests; GettingTicketTask hands it to the app and SSO_PELNERENActivity's
 * button logs it. A wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoJobTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Store.get().reset();
		Store.get().addAccount("demo-user", "PASSWORD_PLACEHOLDER", null, null);
		server = new StubServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void taskHandsTheTicketToTheApp() {
		Bundle answer = runTask("PASSWORD_PLACEHOLDER");
		assertEquals(0, answer.getInt("result"));
		String ticket = answer.getString("sso_ct");
		assertEquals("demo-user", Store.get().tickets.get(ticket));
	}

	@Test
	public void buttonLogsTheCurrentTicket() {
		SSO_PELNERENActivity activity = Robolectric.buildActivity(SSO_PELNERENActivity.class).setup().get();
		activity.findViewById(R.id.sso_send).performClick();
		String ticket = SSO.getCurrentCT();
		assertEquals("demo-user", Store.get().tickets.get(ticket));
		assertTrue(ShadowLog.getLogsForTag("SSO").stream().anyMatch(l -> l.msg.equals("ct:" + ticket)));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Bundle answer = runTask("wrong");
		assertEquals(-1, answer.getInt("result"));
		assertEquals("e.auth.account", answer.getString("error_code"));
		assertNull(answer.getString("sso_ct"));
	}

	/** Runs GettingTicketTask through the task queue and returns what its handler got (what 43). */
	private Bundle runTask(String password) {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		TaskManager.getInstance().addTask(new GettingTicketTask("demo-user", password,
				"SITE_ID_PLACEHOLDER", "SECRET_PLACEHOLDER", handler));
		AppDriver.waitFor(() -> got[0] != null);
		assertEquals(43, got[0].what);
		return got[0].getData();
	}
}
