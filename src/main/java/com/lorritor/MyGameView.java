/*
 * Redraws the game canvas about every 40 ms by requesting the next draw at the end of each onDraw.
 * Any touch resumes a paused game.
 */
package com.lorritor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 游戏视图：一帧一帧地绘制游戏画布
 *
 */
public class MyGameView extends GameView {

	MyGameCanvas gameCanvas;

	public MyGameView(Context context) {
		super(context);
		gameCanvas = new MyGameCanvas(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		gameCanvas.paint(canvas);
		// 下一帧（约每秒25帧）
		postInvalidateDelayed(40);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触摸后继续已暂停的游戏
		if (gameCanvas.gameStatus == 9) {
			// Only the paused state becomes running; other states are left unchanged, and the
			// touch is consumed in every case.
			gameCanvas.gameStatus = 2;
		}
		return true;
	}
}
