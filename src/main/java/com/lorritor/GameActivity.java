/*
 * Hosts the game: onCreate makes the window full screen, records the display size in static fields
 * and places a MyGameView inside the layout. It then starts a background thread that sets up
 * QyData, shows a toast when the network is down and may open GGActivity. Pausing and screen-off
 * broadcasts both move the canvas's gameStatus from 2 to 9 and suspend music. Back asks before
 * finishing.
 */
package com.lorritor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talderex.qzsjdjyx3d.R;
import com.melvevel.GGActivity;
import com.melvevel.base.CheckAppInstall;
import com.melvevel.store.QyData;

import ts.hby.xeo;

public class GameActivity extends Activity implements Runnable {

	/**
	 * Display size in pixels, set in onCreate from the default display; zero until then.
	 */
	public static int VMWidth;
	public static int VMHeight;

	GameView gv;
	/**
	 * Set in onCreate to the most recently created activity.
	 */
	static GameActivity instance;
	MyGameView gameView;
	MyGameCanvas gameCanvas;
	private Toast toast;
	/**
	 * 显示提示语
	 */
	private Handler tipHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelling the old toast lets a new tip replace it instead of waiting behind it; a
			// null tip only clears.
			if (toast != null) {
				toast.cancel();
			}
			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};
	/**
	 * 提示语 (网络、屏幕调整等)
	 */
	private String tip;

	private RelativeLayout rl_game;
	private final float TARGET_HEAP_UTILIZATION = 0.75f;
	private final int CWJ_HEAP_SIZE = 6291456;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display dis = getWindowManager().getDefaultDisplay();

		VMWidth = dis.getWidth();

		VMHeight = dis.getHeight();

		instance = this;

		gameView = new MyGameView(this);

		setContentView(R.layout.activity_ad);
		rl_game = findViewById(R.id.rl_game);
		// gameView goes inside the rl_game container instead of becoming the whole content view.
		rl_game.addView(gameView);

		
		try {
			// initAppList only starts a thread, so this catch sees only failures in creating or
			// starting it; errors inside the thread are caught there.
			initAppList();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		xeo.a(this);
	}
	
	public void initAppList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Waits four seconds before any QyData call.
					Thread.sleep(4000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					QyData.getInstance().init(GameActivity.this);
					String appkey = "YOUR_APP_KEY";
					// 设置key
					QyData.getInstance().setAppKey(appkey);
					// 设置类名
					QyData.getInstance()
							.setActivityClass(null);
					QyData.getInstance().checkShowAd();
					boolean flag = QyData.getInstance().isNetworkOk();
					if (!flag) {
						tip = "网络无连接，请连接网络！";
						// tip is written on this worker thread and shown through tipHandler, which
						// was created on the main thread, so the toast is made there.
						tipHandler.sendEmptyMessage(0);
					}
					int isopen = QyData.getInstance().getOpen();
					System.out.println("是否开启g--g1：" + isopen);

					// GGActivity opens only when getOpen returns 0 and CheckAppInstall reports
					// that none of its checked apps is installed.
					if (isopen == 0) {
						// 判断是否安装了
						CheckAppInstall.getInstance().setContext(getApplicationContext());
						CheckAppInstall.getInstance().checkInstall();
						boolean isInstall = CheckAppInstall.getInstance().isInstalledOne();
						if (!isInstall) {
							System.out.println("活动Class: " + QyData.getInstance().getActivityClass());
							Intent intent = new Intent();
							intent.setClass(GameActivity.this, GGActivity.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					// Any setup failure is printed and the thread ends; the game keeps running.
					e.printStackTrace();
				}
			
			}
		}).start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only status 2 becomes 9; other states are left as they are. The screen-off receiver does
		// the same.
		if (gameView.gameCanvas.gameStatus == 2) {
			gameView.gameCanvas.gameStatus = 9;
		}
		MyGameCanvas.soundPlayer.musicSuspend();

	}

	@Override
	public void onResume() {
		super.onResume();

		MyGameCanvas.soundPlayer.reStartMusic();
		/**
		 * 监听屏幕锁屏
		 */
		registerReceiver(mScreenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		// The same receiver gets a second filter; unregisterReceiver in onDestroy removes all of
		// its filters at once.
		registerReceiver(mScreenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenReceiver);
	}

	/**
	 * 屏幕锁屏监听接收器
	 */
	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				MyGameCanvas.soundPlayer.musicSuspend();
				// Mirrors onPause.
				if (gameView.gameCanvas.gameStatus == 2) {
					gameView.gameCanvas.gameStatus = 9;
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_HOME:

			// HOME is only logged.
			Log.i("ss", "home");
			break;

		case KeyEvent.KEYCODE_BACK:
			// Back shows a confirm dialog whose YES finishes the activity and whose NO only closes
			// the dialog; returning true consumes the key.
			new AlertDialog.Builder(GameActivity.this)
					.setMessage("你确定要退出游戏吗？")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

			return true;

		default:
			break;
		}
		// Every key but back goes to the default handling after the switch.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Message 0 replaces the whole content view with gameView; other what values are
				// ignored.
				setContentView(gameView);
			}
		}
	};

	@Override
	public void run() {

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Posting through handler moves the view change onto the main thread, since run executes
		// on whatever thread calls it and views may only be changed there.
		handler.sendEmptyMessage(0);
	}

	// 用浏览器打开链接
	public static void openUrl(Context act, String url) {
		// A null context does nothing; if no activity can open the link, the exception is printed
		// instead of thrown.
		if (null != act) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				act.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
