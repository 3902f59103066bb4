package com.melvevel.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void homeKeyReceiverLogsHomeAndLongHome() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		BaseActivity.HomeKeyEventBroadCastReceiver receiver = activity.new HomeKeyEventBroadCastReceiver();
		Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		receiver.onReceive(activity, intent.putExtra("reason", "homekey"));
		receiver.onReceive(activity, intent.putExtra("reason", "recentapps"));
		receiver.onReceive(activity, intent.putExtra("reason", "other"));
		assertEquals(2, ShadowLog.getLogsForTag("homekey").size());
		assertEquals("home键被点击", ShadowLog.getLogsForTag("homekey").get(0).msg);
		assertEquals("长按home键", ShadowLog.getLogsForTag("homekey").get(1).msg);
	}
}
