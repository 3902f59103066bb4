/*
 * Mutable x and y of a character's position in design coordinates; the setters change it in place.
 */
package com.galsalix;

/**
 * 角色位置（设计坐标 800x480）
 *
 */
public class Coordinate {
	private int x;
	private int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
