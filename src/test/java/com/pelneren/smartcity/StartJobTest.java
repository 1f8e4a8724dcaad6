package com.pelneren.smartcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.pelneren.smartcity.activity.FlowTipActivity;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.stub.StartApp;
import com.pelneren.stub.Store;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (StartApp) goes from the launcher over the mobile-data tip, the guide
 * pages and the loading page to the main screen (through the login page the first time, by the
 * loading page's auto-login the second time).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

	@Test
	public void startEndsOnTheMainScreen() throws Exception {
		Store.get().reset();
		StartApp start = new StartApp();
		start.start();
		assertEquals(Arrays.asList("FlowTipActivity", "GuiderActivity", "LoadingActivity", "LoginActivity",
				"MainActivity", "LoadingActivity", "MainActivity"), start.reached);
		assertEquals(Store.DEMO_USER, ClientManager.getInstance().getUser().getID());
	}

	@Test
	public void decliningTheDataTipEndsTheApp() throws Exception {
		StartApp.freshProcess();
		FlowTipActivity tip = Robolectric.setupActivity(FlowTipActivity.class);
		tip.findViewById(R.id.button_no).performClick();
		assertTrue(tip.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the tip is asked again on the next start
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("flowTip", Context.MODE_PRIVATE)
				.getBoolean("isFlowTipOn", true));
	}
}
