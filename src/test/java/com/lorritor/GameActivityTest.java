/*
 * Tests GameActivity with a LocalServer set as the ad host. It covers the full-screen layout,
 * frame-driven movement and resume on touch, pause and screen-off handling of state and music, the
 * back-key quit dialog, the startup ad check and openUrl. setUp resets the shared QyData and
 * CheckAppInstall singletons so no test sees another test's state. tearDown waits for the app's
 * background threads before it stops the server.
 */
package com.lorritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melvevel.GGActivity;
import com.melvevel.LocalServer;
import com.melvevel.base.CheckAppInstall;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private LocalServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.forGame();
		QyData.getInstance().setHost(server.host());
		// These singletons keep their values across tests, so each one is reset here.
		QyData.getInstance().setNetworkOk(true);
		QyData.getInstance().setAdAppList(null);
		QyData.getInstance().setOriginalAppList(null);
		CheckAppInstall.getInstance().setInstalledOne(false);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Gives every media source a 1000 ms duration and no preparation delay, so the shadow
		// MediaPlayer can be created and played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() throws Exception {
		// Background threads must finish before the server stops, or their requests would meet a
		// closed server.
		LocalServer.awaitAppThreads();
		server.stop();
	}

	private GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** 等启动4秒后的广告检查结束，再处理主线程的消息 */
	private void awaitStartup() throws Exception {
		LocalServer.awaitAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int hostageX(GameActivity activity) {
		// Reads the hostage's design x through package-private fields.
		return activity.gameView.gameCanvas.renzhi.co.getX();
	}

	@Test
	public void startShowsGameViewFullScreen() {
		GameActivity activity = start();
		RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.rl_game);
		assertSame(activity.gameView, rl.getChildAt(0));
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// VMWidth must equal the display width, and dw must be that width divided by the design
		// width of 800.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), GameActivity.VMWidth);
		assertEquals(GameActivity.VMWidth / 800f, MyGameCanvas.dw, 0.0001f);
	}

	@Test
	public void framesMoveHostageWhileRunningAndTouchResumes() {
		GameActivity activity = start();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
		int x = hostageX(activity);
		// Each draw runs one running frame, so two draws move the hostage 2 x 8 = 16 from where it
		// started.
		activity.gameView.draw(canvas);
		activity.gameView.draw(canvas);
		assertEquals(x + 16, hostageX(activity));

		// In paused state 9 the frame is drawn, but x stays at x + 16.
		activity.gameView.gameCanvas.gameStatus = 9;
		activity.gameView.draw(canvas);
		assertEquals(x + 16, hostageX(activity));

		long t = SystemClock.uptimeMillis();
		// A touch turns paused state 9 back into running state 2.
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(2, activity.gameView.gameCanvas.gameStatus);
	}

	@Test
	public void pauseAndScreenOffStopGameAndMusic() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// Music is checked through the private field, read by reflection in music().
		assertTrue(music().isPlaying());

		// Pause must set state 9 and pause the music; resume must play it again.
		controller.pause();
		assertEquals(9, activity.gameView.gameCanvas.gameStatus);
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());

		activity.gameView.gameCanvas.gameStatus = 2;
		// A screen-off broadcast must act like pause; idling the looper delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, activity.gameView.gameCanvas.gameStatus);
		assertFalse(music().isPlaying());

		// 其他状态不变
		activity.gameView.gameCanvas.gameStatus = 5;
		// With state 5, neither pause nor screen-off may change it to 9.
		controller.pause();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, activity.gameView.gameCanvas.gameStatus);

		controller.resume().pause().stop().destroy();
		// After destroy, no broadcast receiver may remain registered.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	private android.media.MediaPlayer music() {
		try {
			java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField("music");
			f.setAccessible(true);
			// Reads the player of the static soundPlayer, which the most recently created
			// MyGameCanvas set.
			return (android.media.MediaPlayer) f.get(MyGameCanvas.soundPlayer);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private AlertDialog pressBack(GameActivity activity) {
		// Both key down and key up are dispatched, as a real back press sends them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// Back alone only asks; the activity keeps running.
		assertFalse(activity.isFinishing());
		return dialog;
	}

	@Test
	public void backKeyAsksToQuitAndOnlyYesFinishes() {
		GameActivity activity = start();
		AlertDialog dialog = pressBack(activity);
		assertEquals("NO", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// NO closes the dialog without finishing the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog = pressBack(activity);
		assertEquals("YES", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Only YES finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startupCheckOpensAdWallAndReportsInstall() throws Exception {
		// With open set to "0" in the reply, startup must open the ad wall and send one install
		// report, with no toast.
		server.reply("FindShowOpen.do", "{\"open\":\"0\"}");
		start();
		awaitStartup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GGActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, server.requestsTo("SaveAppInstallNum.do").size());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void startupWithoutAdServerReplyShowsNetworkTip() throws Exception {
		// With no reply from FindShowOpen.do, startup must show the network tip and mark the
		// network as down.
		server.reply("FindShowOpen.do", (String) null);
		start();
		awaitStartup();
		assertEquals("网络无连接，请连接网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(QyData.getInstance().isNetworkOk());
	}

	@Test
	public void openUrlStartsViewIntentAndIgnoresNullContext() {
		// A null context must be ignored without throwing.
		GameActivity.openUrl(null, "http://example.com/");
		// 应用的 Context 不能直接启动 Activity：失败只记录
		GameActivity.openUrl(app, "http://example.com/");
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An activity context starts the view intent, carrying the action and the URL unchanged.
		GameActivity.openUrl(activity, "http://example.com/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/"), intent.getData());
	}
}
