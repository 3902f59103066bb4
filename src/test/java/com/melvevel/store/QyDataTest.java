package com.melvevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.melvevel.LocalServer;
import com.melvevel.base.CheckAppInstall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QyDataTest {
	private LocalServer server;
	private QyData data = QyData.getInstance();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.forGame();
		data.setHost(server.host());
		data.setAppKey("key");
		data.setNetworkOk(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		CheckAppInstall.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		LocalServer.awaitAppThreads();
		server.stop();
	}

	private void init() throws Exception {
		data.init(Robolectric.buildActivity(Activity.class).get());
		LocalServer.awaitAppThreads();
	}

	@Test
	public void firstRunReportsInstallUntilFlagAndSavesAppList() throws Exception {
		server.reply("SaveAppInstallNum.do", "{\"flag\":\"0\"}", "{\"flag\":\"1\"}");
		init();
		assertEquals(2, server.requestsTo("SaveAppInstallNum.do").size());
		assertTrue(server.requestsTo("SaveAppInstallNum.do").get(0).contains("\"appkey\":\"key\""));
		// 没有上次保存的列表：不上报卸载
		assertTrue(server.requestsTo("SaveUninstall.do").isEmpty());
		List<String> saved = CheckAppInstall.getInstance().restoreCurrentAppList(null);
		assertTrue(saved.contains("com.talderex.qzsjdjyx3d"));

		// 第二次启动不再上报安装
		init();
		assertEquals(2, server.requestsTo("SaveAppInstallNum.do").size());
	}

	@Test
	public void goneAppsAreReportedUntilReplyCode() throws Exception {
		server.reply("SaveUninstall.do", "{\"replyCode\":\"0\"}", "{\"replyCode\":\"1\"}");
		LocalServer.installApp("com.kept");
		CheckAppInstall.getInstance().saveCurrentAppList(Arrays.asList("com.gone", "com.kept", "com.lost"));
		init();
		List<String> reports = server.requestsTo("SaveUninstall.do");
		assertEquals(2, reports.size());
		assertTrue(reports.get(1), reports.get(1).contains("\"uninstallStr\":\"com.gone=null,com.lost=null\""));
		assertFalse(CheckAppInstall.getInstance().restoreCurrentAppList(null).contains("com.gone"));
	}

	@Test
	public void showAdCheckReadsOpenOrMarksNetworkDown() throws Exception {
		init();
		assertTrue(data.checkShowAd());
		assertEquals(1, data.getOpen());
		assertTrue(data.isNetworkOk());

		server.reply("FindShowOpen.do", (String) null);
		assertFalse(data.checkShowAd());
		assertFalse(data.isNetworkOk());
		assertEquals(1, data.getOpen());
	}

	@Test
	public void infoMapIsSavedAndRestored() {
		Map map = new HashMap();
		map.put("user", "u1");
		data.setInfoMap(map);
		data.saveInfoMap();
		data.setInfoMap(null);
		assertEquals(map, data.restoreInfoMap());
	}

	@Test
	public void exitFinishesTrackedActivities() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Activity b = Robolectric.buildActivity(Activity.class).setup().get();
		data.addToRunningList(a);
		data.addToRunningList(b);
		data.exit();
		assertTrue(a.isFinishing());
		assertTrue(b.isFinishing());
		data.delFromRunningList(a);
		data.delFromRunningList(b);
	}
}
