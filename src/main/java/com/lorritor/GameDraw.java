/*
 * Draws one animation frame cut from a sprite sheet onto the shared static canvas, scaling design
 * coordinates by the screen ratios in MyGameCanvas. The canvas field must be set before any draw,
 * as MyGameCanvas.paint does at the start of each frame.
 */
package com.lorritor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 绘图工具
 *
 */
public class GameDraw {

	/**
	 * 正在绘制的画布（MyGameCanvas 每帧设置）
	 */
	public static Canvas canvas;

	/**
	 * 把 img 中第 frame 帧的矩形画在设计坐标 (x, y)，按 dw、dh 缩放，可水平或垂直翻转
	 */
	public static void renderAnimPic2(Bitmap img, int frame, int x, int y,
			int[][][] data, boolean flipX, boolean flipY, int lev, int offX,
			int offY) {
		int[] rect = data[0][frame];
		// Example: with dw = 2, x = 100 and offX = 0, the frame's left edge lands at pixel 200.
		float left = (x + offX) * MyGameCanvas.dw;
		float top = (y + offY) * MyGameCanvas.dh;
		RectF dst = new RectF(left, top, left + rect[2] * MyGameCanvas.dw, top
				+ rect[3] * MyGameCanvas.dh);
		canvas.save();
		// Flipping scales about the destination centre, so the mirrored frame stays in the same
		// rectangle; save and restore keep the mirror from affecting later draws.
		canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, dst.centerX(), dst.centerY());
		canvas.drawBitmap(img, new Rect(rect[0], rect[1], rect[0] + rect[2],
				rect[1] + rect[3]), dst, null);
		canvas.restore();
	}
}
