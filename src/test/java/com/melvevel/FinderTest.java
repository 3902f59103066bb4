package com.melvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.craw.Browser;
import com.melvevel.craw.Finder;
import com.melvevel.moli.http.client.HttpClient;
import com.melvevel.moli.http.client.HttpSession;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {
	static final String ADS = "[{\"id\":1,\"name\":\"甲\",\"packagename\":\"com.a\"},{\"id\":2,\"name\":\"乙\",\"packagename\":\"com.b\"}]";
	private LocalServer server;
	private Field client;
	private HttpClient oldClient;
	private final Set<HttpSession> openSessions = new HashSet<HttpSession>();

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		QyData.getInstance().setAdAppList(null);
		// 数一数没关掉的会话
		client = Browser.class.getDeclaredField("client");
		client.setAccessible(true);
		oldClient = (HttpClient) client.get(null);
		client.set(null, new HttpClient() {
			@Override
			public HttpSession openSession() {
				HttpSession session = new HttpSession() {
					@Override
					public void close() {
						openSessions.remove(this);
						super.close();
					}
				};
				openSessions.add(session);
				return session;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		client.set(null, oldClient);
		server.stop();
		assertTrue("每个请求都关掉会话", openSessions.isEmpty());
	}

	private String url(String path) {
		return "http://" + server.host() + "/" + path;
	}

	@Test
	public void adListFillsQyDataAndSavedFile() {
		server.reply("FindAdApp.do", ADS);
		String url = url("appClientAjax!FindAdApp.do");
		assertTrue(Finder.findAdAppList(url, url, "utf-8", null, null, null, null));
		List<GGApp> list = QyData.getInstance().getAdAppList();
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getId());
		assertEquals("甲", list.get(0).getName());
		assertEquals("com.b", list.get(1).getPackagename());
		assertTrue(server.requests.get(0).endsWith("{\"reqFlag\":\"readAdApp\"}"));
		List<GGApp> saved = (List<GGApp>) FileUtils.restoreSerialObjectFromFile("adAppList.dat");
		assertEquals("com.a", saved.get(0).getPackagename());
	}

	@Test
	public void reportsPostJsonAndReadReplies() {
		server.reply("FindShowOpen.do", "{\"open\":\"1\"}");
		server.reply("SaveAppInstallNum.do", "{\"flag\":\"1\"}");
		server.reply("SaveAdDownNum.do", "{\"replyCode\":\"2\"}");
		server.reply("SaveUninstall.do", "{\"replyCode\":\"1\"}");
		Map show = Finder.findShowad(url("FindShowOpen.do"), null, "utf-8", "key", "-1", "imei1");
		Map install = Finder.saveAppInstallNum(url("SaveAppInstallNum.do"), null, "utf-8", "key", null, "1", "imei1");
		Map down = Finder.saveAdDownNum(url("SaveAdDownNum.do"), null, "utf-8", "key", "1", "imei1", "7");
		Map uninstall = Finder.saveUninstallNum(url("SaveUninstall.do"), null, "utf-8", "key", null, "com.x=null");
		assertEquals("1", show.get("open"));
		assertEquals("1", install.get("flag"));
		assertEquals("2", down.get("replyCode"));
		assertEquals("1", uninstall.get("replyCode"));
		assertTrue(server.requests.get(0).contains("\"installNum\":\"-1\""));
		assertTrue(server.requests.get(1).contains("\"imei\":\"imei1\""));
		assertTrue(server.requests.get(2).contains("\"adAppId\":\"7\""));
		assertTrue(server.requests.get(3).contains("\"uninstallStr\":\"com.x=null\""));
	}

	@Test
	public void badRepliesGiveNothing() {
		server.reply("notjson.do", "<html>error</html>");
		server.reply("broken.do", "{\"open\":");
		assertNull(Finder.findShowad(url("notjson.do"), null, "utf-8", null, null, null));
		assertNull(Finder.saveAppInstallNum(url("broken.do"), null, "utf-8", null, null, null, null));
		// 服务器出错（500）
		assertNull(Finder.saveUninstallNum(url("missing.do"), null, "utf-8", null, null, null));
		assertFalse(Finder.findAdAppList(url("missing.do"), null, "utf-8", null, null, null, null));
		assertEquals(-1.0f, Finder.checkUpdate(url("missing.do"), null, "utf-8"), 0);
	}

	@Test
	public void downloadSavesUnderImagesAndCheckUpdateReadsVersion() throws Exception {
		server.reply("pkg.apk", "APK");
		server.reply("version.do", "version=1.5");
		server.reply("plain.do", "1.5");
		assertEquals("APK", new String(Finder.download(url("files/pkg.apk"), null, "utf-8"), "utf-8"));
		File saved = new File(Environment.getExternalStorageDirectory(), "qyad/images/pkg.apk");
		assertEquals(3, saved.length());
		assertEquals(1.5f, Finder.checkUpdate(url("version.do"), null, "utf-8"), 0);
		assertEquals(-1.0f, Finder.checkUpdate(url("plain.do"), null, "utf-8"), 0);
	}
}
