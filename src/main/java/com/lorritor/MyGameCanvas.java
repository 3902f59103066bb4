/*
 * Runs one scene with a single hostage character. The constructor computes the screen-to-design
 * scale factors, creates the music player and loads the hostage. paint is then called once per
 * frame to clear the background, advance the hostage while the state is running and draw it. The
 * scale factors and the sound player are static and read by other classes, so the most recently
 * constructed canvas sets them.
 */
package com.lorritor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galsalix.Coordinate;
import com.galsalix.Movement;
import com.galsalix.RenzhiNPC;

import java.util.Vector;

/**
 * 游戏画布：场景的逻辑和绘制
 *
 */
public class MyGameCanvas {

	/**
	 * 游戏状态：2 运行，9 暂停
	 */
	public int gameStatus = 2;
	/**
	 * 屏幕尺寸与设计尺寸 800x480 之比
	 */
	public static float dw, dh;
	/**
	 * 游戏音乐
	 */
	public static SoundPlayer soundPlayer;
	/**
	 * 人质
	 */
	RenzhiNPC renzhi;

	public MyGameCanvas(Context context) {
		// Example: a 1600-pixel-wide screen gives dw = 2, so a design x of 100 is drawn at pixel
		// 200.
		dw = GameActivity.VMWidth / 800f;
		dh = GameActivity.VMHeight / 480f;
		soundPlayer = new SoundPlayer(context);
		renzhi = new RenzhiNPC();
		renzhi.loadProperties(loadRenzhi(context));
	}

	/**
	 * 人质属性：从左边跑进来
	 */
	private Vector loadRenzhi(Context context) {
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeStream(context.getAssets().open("renzhi.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 帧号 0-30，每帧都是整张图片
		int[][][] data = new int[2][31][];
		for (int i = 0; i < 31; i++) {
			data[0][i] = new int[] { 0, 0, img.getWidth(), img.getHeight() };
			// Every frame and its hit box cover the whole image; data[1][i] refers to the same
			// array as data[0][i].
			data[1][i] = data[0][i];
		}
		Vector v = new Vector();
		v.add(0);
		v.add(RenzhiNPC.NPC_RUN_COME);
		v.add(0);
		v.add(img);
		v.add(data);
		// Starts one image width left of x = 0, fully off screen, then walks in at 8 per step in
		// direction 2 (+x).
		v.add(new Coordinate(-img.getWidth(), 300));
		v.add(new Movement(2, 8));
		return v;
	}

	/**
	 * 每帧：运行时角色移动，然后全部绘制
	 */
	public void paint(Canvas canvas) {
		// Set before any draw call, because GameDraw reads this static canvas.
		GameDraw.canvas = canvas;
		canvas.drawColor(Color.rgb(40, 70, 40));
		// When paused (9), the hostage is still drawn but neither moves nor updates its boxes.
		if (gameStatus == 2) {
			renzhi.moveRole();
			renzhi.getBox();
		}
		renzhi.paint();
	}
}
