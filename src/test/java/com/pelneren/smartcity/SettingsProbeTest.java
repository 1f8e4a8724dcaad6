package com.pelneren.smartcity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.app.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsProbeTest {
	public static class S extends Service {
		public IBinder onBind(Intent i) { return null; }
	}
	@Test
	public void probe() {
		Context app = RuntimeEnvironment.getApplication();
		S s = Robolectric.buildService(S.class).create().get();
		System.out.println("PROBE app display " + ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		System.out.println("PROBE svc display " + ((WindowManager) s.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		System.out.println("PROBE base same " + (s.getBaseContext() == app.getBaseContext()) + " " + s.getBaseContext() + " " + app.getBaseContext());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		System.out.println("PROBE procs " + am.getRunningAppProcesses());
		if (am.getRunningAppProcesses() != null) for (ActivityManager.RunningAppProcessInfo i : am.getRunningAppProcesses()) System.out.println("PROBE proc " + i.processName + " " + i.importance);
		System.out.println("PROBE tasks " + am.getRunningTasks(1));
	}
}
