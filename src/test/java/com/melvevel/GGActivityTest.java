package com.melvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvevel.base.BaseActivity;
import com.melvevel.store.QyData;
import com.talderex.qzsjdjyx3d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GGActivityTest {
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		server.reply("FindAdApp.do", FinderTest.ADS);
		server.reply("FindAppClientAd.do", "APKDATA");
		QyData.getInstance().setHost(server.host());
		QyData.getInstance().setAppKey("key");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() throws Exception {
		LocalServer.awaitAppThreads();
		server.stop();
	}

	/** 按 GameActivity 的方式打开广告墙，等列表读完 */
	private ActivityController<GGActivity> open() throws Exception {
		ActivityController<GGActivity> controller = Robolectric.buildActivity(GGActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GGActivity.class)).setup();
		LocalServer.awaitAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private ViewGroup rows(GGActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.adListContent);
	}

	@Test
	public void wallShowsOneRowPerAd() throws Exception {
		GGActivity activity = open().get();
		assertSame(activity, BaseActivity.lastInitActivity);
		assertEquals(2, rows(activity).getChildCount());
		ViewGroup row = (ViewGroup) rows(activity).getChildAt(1);
		assertEquals("乙", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("安装", ((Button) row.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.installToolbar).getVisibility());
	}

	@Test
	public void pressingRowColoursIt() throws Exception {
		View row = rows(open().get()).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.qy_gradient_item_bg_focus, shadowOf(row.getBackground()).getCreatedFromResId());
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void installDownloadsOpensInstallerAndDropsInstalledAd() throws Exception {
		ActivityController<GGActivity> controller = open();
		GGActivity activity = controller.get();
		((ViewGroup) rows(activity).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.installToolbar).getVisibility());
		assertEquals("com.a", activity.adAppStack.peek().getPackagename());

		LocalServer.awaitAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
		String request = server.requestsTo("FindAppClientAd.do").get(0);
		assertTrue(request, request.contains("id=1&appKey=key"));
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "qyad/images"), apk.getParentFile());
		assertEquals(7, apk.length());

		// 从安装界面回来：已安装的广告去掉，提示隐藏
		LocalServer.installApp("com.a");
		controller.pause().resume();
		assertTrue(activity.adAppStack.isEmpty());
		assertEquals(View.GONE, activity.findViewById(R.id.installToolbar).getVisibility());
	}

	@Test
	public void failedListLeavesWallEmpty() throws Exception {
		server.reply("FindAdApp.do", (String) null);
		GGActivity activity = open().get();
		assertEquals(0, rows(activity).getChildCount());
	}
}
