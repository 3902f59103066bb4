package com.galsalix;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * 游戏角色基类
 *
 */
public class Animal {
	public int type;//类型
	public int curStatus;//当前状态
	public int index;//当前动画的第几帧
	public int curIndex;//当前帧号
	public int lev;//层次
	public Bitmap img;//图片
	/**
	 * 帧数据：data[0] 每帧在图片中的矩形 {x, y, w, h}，data[1] 每帧的碰撞框 {x, y, w, h}（相对帧的左上角）
	 */
	public int[][][] data;
	public Coordinate co;//位置
	public Movement movement;//移动
	public int[] attackBox;//攻击框
	public int[] coxBox;//碰撞框

	public Movement getMovement() {
		return movement;
	}

	/**
	 * 载入属性，顺序：类型、状态、层次、图片、帧数据、位置、移动
	 * 
	 * @param v
	 */
	public void loadProperties(Vector v) {
		type = (Integer) v.get(0);
		curStatus = (Integer) v.get(1);
		lev = (Integer) v.get(2);
		img = (Bitmap) v.get(3);
		data = (int[][][]) v.get(4);
		co = (Coordinate) v.get(5);
		movement = (Movement) v.get(6);
	}

	/**
	 * 该帧的框在角色位置上的区域 {x, y, w, h}，翻转时按帧的宽高镜像
	 */
	public int[] hitArea(int[][] boxes, int frame, boolean flipX, boolean flipY) {
		int[] box = boxes[frame];
		int[] rect = data[0][frame];
		int x = flipX ? rect[2] - box[0] - box[2] : box[0];
		int y = flipY ? rect[3] - box[1] - box[3] : box[1];
		return new int[] { co.getX() + x, co.getY() + y, box[2], box[3] };
	}

	//绘制
	public void paint() {
	}

	//碰撞框
	public void getBox() {
	}
}
