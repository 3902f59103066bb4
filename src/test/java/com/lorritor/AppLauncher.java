/*
 * Starts the app under Robolectric against the ad host given by the ad.host property. For each
 * screen it prints the visible texts and the latest toast, then saves a PNG of the screen. It
 * shows the game activity first, waiting for the app's background threads and the main looper
 * before drawing 60 frames. If the game started another activity, it then builds the ad wall from
 * that intent and shows it the same way.
 */
package com.lorritor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevel.GGActivity;
import com.melvevel.LocalServer;
import com.melvevel.store.QyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 在宿主 Robolectric 中启动应用（不属于普通测试）：
 * mvn test -Dtest=AppLauncher -Dad.host=127.0.0.1:端口
 * 打印每个界面的文字和提示，并把界面画到 target/screens/。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Read from the -Dad.host option; without it, the host is set to null.
		QyData.getInstance().setHost(System.getProperty("ad.host"));
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the game activity is created, so startup runs with this permission held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// 启动4秒后的广告检查
		LocalServer.awaitAppThreads();
		// Runs the posts queued by those threads, such as starting an activity or showing a toast.
		shadowOf(Looper.getMainLooper()).idle();
		// 宿主画60帧（约2.4秒的游戏）
		show("game", game, 60);

		// The ad wall opens only if the startup check started an activity; otherwise only the game
		// screen is shown.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			// Built from the captured intent, so the ad wall receives whatever that intent
			// carries.
			GGActivity wall = Robolectric.buildActivity(GGActivity.class, next).setup().get();
			LocalServer.awaitAppThreads();
			shadowOf(Looper.getMainLooper()).idle();
			show("ad-wall", wall, 1);
		}
	}

	private void show(String name, Activity activity, int frames) throws Exception {
		System.out.println("== 界面 " + name + "（" + activity.getClass().getName() + "）");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("提示：" + ShadowToast.getTextOfLatestToast());
		}
		// Uses the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < frames; i++) {
			// Each draw runs the game view's onDraw, advancing the game one frame, and repaints
			// the same bitmap, so the saved image is the last frame.
			root.draw(new Canvas(bitmap));
		}
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens when it is missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("画面：" + file);
	}

	private void printTexts(View view) {
		// Views that are not visible are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; buttons are TextViews, so their labels print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
