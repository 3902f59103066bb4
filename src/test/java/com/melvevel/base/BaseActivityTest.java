package com.melvevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void homeKeyReceiverLogsHomeAndLongHomeUntilDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
		for (String reason : new String[] { "homekey", "recentapps", "other" }) {
			app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowLog.getLogsForTag("homekey").size());
		assertEquals("home键被点击", ShadowLog.getLogsForTag("homekey").get(0).msg);
		assertEquals("长按home键", ShadowLog.getLogsForTag("homekey").get(1).msg);

		// 每分钟检查安装卸载服务，没在运行就在本应用里重新启动
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.qiyuanad.INSTALL_SERVICE", started.getAction());
		assertEquals(app.getPackageName(), started.getPackage());

		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}
}
