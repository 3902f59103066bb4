package com.melvevel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.frame.share.FrameUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void frameUtilsReadsAndWritesJson() throws Exception {
		List<GGApp> list = (List<GGApp>) FrameUtils.readJSONObject(
				"[{\"id\":3,\"name\":\"丙\",\"packagename\":\"com.c\",\"extra\":null}]", GGApp.class);
		assertEquals(3, list.get(0).getId());
		assertEquals("丙", list.get(0).getName());
		GGApp one = (GGApp) FrameUtils.readJSONObject(new ByteArrayInputStream(
				"{\"id\":\"4\",\"packagename\":\"com.d\"}".getBytes("utf-8")), GGApp.class);
		assertEquals(4, one.getId());
		assertNull(FrameUtils.readJSONObject("not json", GGApp.class));

		Map map = FrameUtils.readJSONMap(new ByteArrayInputStream("{\"flag\":\"1\",\"n\":{\"a\":[1]}}".getBytes("utf-8")));
		assertEquals("1", map.get("flag"));
		assertEquals(Collections.singletonMap("a", Arrays.asList(1)), map.get("n"));
		assertNull(FrameUtils.readJSONMap("alert(1)"));

		// 超过一个缓冲区（8192字节）的中文不能在缓冲区边界上断开
		String name = "丙".repeat(3000);
		map = FrameUtils.readJSONMap(new ByteArrayInputStream(("{\"flag\":\"" + name + "\"}").getBytes("utf-8")));
		assertEquals(name, map.get("flag"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FrameUtils.writeJSON(out, Collections.singletonMap("k", "值"));
		assertEquals("{\"k\":\"值\"}", out.toString("utf-8"));
	}

	@Test
	public void frameUtilsNumbers() {
		assertEquals("select 1", FrameUtils.psToSqlStr("ps: select 1"));
		assertNull(FrameUtils.psToSqlStr(null));
		for (int i = 0; i < 50; i++) {
			long n = FrameUtils.getSRandomNumber(1);
			assertTrue(n >= 0 && n < 256);
		}
		long before = System.currentTimeMillis();
		String s = FrameUtils.getNumByTime();
		boolean found = false;
		for (long t = before; t <= System.currentTimeMillis(); t++) {
			String reversed = new StringBuilder(String.valueOf(t)).reverse().toString();
			found |= s.startsWith(reversed) && s.length() > reversed.length();
		}
		assertTrue(s, found);
		assertTrue(FrameUtils.getRandomNumberByTime() > 0);
	}

	@Test
	public void commonUtilsDatesArePadded() {
		assertTrue(CommonUtils.getSystemDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertTrue(Math.abs(CommonUtils.getServerCurrentTimestamp().getTime() - System.currentTimeMillis()) < 2000);
		} finally {
			TimeZone.setDefault(zone);
		}
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 7, 8, 9);
		assertEquals("2024-03-05", CommonUtils.getDate(c));
		assertEquals("07:08:09", CommonUtils.getTime(c));
		assertEquals("2024-03-05 07:08:09", CommonUtils.getDateTime(c));
		c.set(2024, Calendar.NOVEMBER, 25, 13, 45, 59);
		assertEquals("2024-11-25 13:45:59", CommonUtils.getDateTime(c));
	}

	@Test
	public void commonUtilsSubListAndFormat() {
		List<Integer> list = Arrays.asList(0, 1, 2, 3, 4, 5);
		assertEquals(Arrays.asList(4, 5), CommonUtils.subList(list, 4, 30));
		assertEquals(Arrays.asList(0, 1), CommonUtils.subList(list, -3, 2));
		assertTrue(CommonUtils.subList(list, 5, 3).isEmpty());
		assertNull(CommonUtils.subList(null, 0, 1));
		List<Integer> empty = Collections.emptyList();
		assertSame(empty, CommonUtils.subList(empty, 0, 1));
		assertEquals("3.1", CommonUtils.formatNum(3.14f));
		assertEquals("2", CommonUtils.formatNum(2.0f));
	}

	@Test
	public void fileUtilsPrivateAndSerialFiles() {
		Context context = RuntimeEnvironment.getApplication();
		FileUtils.writeFile("note.txt", "你好", context);
		assertEquals("你好", FileUtils.readFile("note.txt", context));
		assertNull(FileUtils.readFile("missing.txt", context));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("a", "b");
		FileUtils.saveSerialObjectToFile(map, "obj.dat");
		assertEquals(map, FileUtils.restoreSerialObjectFromFile("obj.dat"));
		assertNull(FileUtils.restoreSerialObjectFromFile("none.dat"));
		// 只读回应用保存的类型
		FileUtils.saveSerialObjectToFile(new Date(0), "date.dat");
		assertNull(FileUtils.restoreSerialObjectFromFile("date.dat"));

		assertEquals("b.apk", FileUtils.getFileNameFromAbs("http://h/a/b.apk"));
		assertEquals("y.apk", FileUtils.getFileNameFromAbs("c:\\x\\y.apk"));
		assertNull(FileUtils.getFileNameFromAbs("plain"));
	}

	@Test
	public void fileUtilsImages() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] bytes = png.toByteArray();

		FileUtils.save2(bytes, "i.png");
		assertEquals(bytes.length, FileUtils.checkExists2("i.png"));
		assertEquals(-1, FileUtils.checkExists2("none.png"));
		Bitmap bitmap = FileUtils.read2("i.png", null);
		assertEquals(3, bitmap.getWidth());

		String old = FileUtils.savePath;
		try {
			FileUtils.savePath = folder.getRoot() + "/app/";
			FileUtils.setSavePath("sub");
			assertEquals(folder.getRoot() + "/app/sub/", FileUtils.savePath);
			FileUtils.savePng(bytes, "p.png");
			assertEquals(bytes.length, FileUtils.checkExists("p.png"));
			assertEquals(2, FileUtils.read("p.png", null).getHeight());
			FileUtils.delFile("p.png");
			assertEquals(-1, FileUtils.checkExists("p.png"));
			assertTrue(new File(FileUtils.savePath).isDirectory());
		} finally {
			FileUtils.savePath = old;
		}
	}
}
