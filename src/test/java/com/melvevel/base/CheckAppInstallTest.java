package com.melvevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melvevel.LocalServer;
import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;
import com.melvevel.utils.IOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckAppInstallTest {
	private static final String PKG = "com.talderex.qzsjdjyx3d";
	private CheckAppInstall check = CheckAppInstall.getInstance();

	@Before
	public void setUp() {
		check.setContext(RuntimeEnvironment.getApplication());
		CopyOfCheckAppInstall.getInstance().setContext(RuntimeEnvironment.getApplication());
		QyData.getInstance().setAppKey("key1");
		QyData.getInstance().setAdAppList(null);
		QyData.getInstance().setOriginalAppList(null);
	}

	private static List<GGApp> ads(String... packages) {
		List<GGApp> list = new ArrayList<GGApp>();
		for (String p : packages) {
			GGApp ad = new GGApp();
			ad.setPackagename(p);
			list.add(ad);
		}
		return list;
	}

	@Test
	public void firstRunOnceAndAgainWhenAppKeyChanges() {
		assertTrue(check.isFirstRun());
		assertFalse(check.isFirstRun());
		QyData.getInstance().setAppKey("key2");
		assertTrue(check.isFirstRun());
		assertFalse(check.isFirstRun());
	}

	@Test
	public void appListsAreSavedAndRestored() {
		LocalServer.installApp("com.a");
		assertTrue(check.readCurrentAppList().contains("com.a"));
		assertNull(check.restoreCurrentAppList(null));
		check.saveCurrentAppList(Arrays.asList("x", "y"));
		assertEquals(Arrays.asList("x", "y"), check.restoreCurrentAppList(PKG));
		check.saveCurrentAppList(null);
		assertTrue(check.restoreCurrentAppList(null).contains("com.a"));
	}

	@Test
	public void installedPackagesAreFound() {
		LocalServer.installApp("com.a");
		assertTrue(check.checkPrograme("com.a", null));
		assertFalse(check.checkPrograme("com.missing", null));
		assertTrue(check.checkAdAppExist(ads("com.b", "com.a "), " com.a"));
		assertFalse(check.checkAdAppExist(ads("com.b"), "com.a"));
		assertFalse(check.checkAdAppExist(null, "com.a"));
		assertTrue(check.checkProgrameInstall(ads("com.a")));
		assertFalse(check.checkProgrameInstall(ads("com.b")));
		assertFalse(check.checkProgrameInstall(null));
	}

	@Test
	public void adAppInstalledSinceFirstRunIsFoundFromSavedFiles() {
		FileUtils.saveSerialObjectToFile(ads("com.a", "com.pre"), "adAppList.dat");
		LocalServer.installApp("com.pre");
		check.checkInstall();
		assertFalse(check.isInstalledOne());
		assertTrue(check.getOriginalAppList().contains("com.pre"));

		// 下次启动：内存里没有列表，只有保存的文件
		LocalServer.installApp("com.a");
		QyData.getInstance().setOriginalAppList(null);
		check.checkInstall();
		assertTrue(check.isInstalledOne());
	}

	@Test
	public void usageStatsEndInLoggedException() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			check.getPkgUsageStats();
			CopyOfCheckAppInstall.getInstance().getPkgUsageStats();
		} finally {
			System.setErr(err);
		}
		String log = out.toString();
		assertEquals(2, log.split("ClassNotFoundException").length - 1);
	}

	@Test
	public void copyWorksUnderQiyuanadAndRestoresMarketId() {
		CopyOfCheckAppInstall copy = CopyOfCheckAppInstall.getInstance();
		assertNull(copy.restoreAppMarketId(PKG));
		File dir = new File(Environment.getExternalStorageDirectory(), "qiyuanad/" + PKG);
		IOUtils.saveSerialObjectToFile("market7", new File(dir, PKG + ".appMarketId"));
		assertEquals("market7", copy.restoreAppMarketId(PKG));

		assertTrue(copy.isFirstRun());
		assertFalse(copy.isFirstRun());
		copy.saveCurrentAppList(Arrays.asList("x"));
		assertTrue(new File(dir, "currentAppList.cpl").exists());
		assertEquals(Arrays.asList("x"), copy.restoreCurrentAppList(null));
	}
}
