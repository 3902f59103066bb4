/*
 * Immutable pair of a direction code and a per-step distance, which a character reads each time it
 * moves.
 */
package com.galsalix;

/**
 * 角色移动：方向 1-4（-x, +x, -y, +y）和每步距离
 *
 */
public class Movement {
	private int moveDirection;
	private int stepSpeed;

	public Movement(int moveDirection, int stepSpeed) {
		this.moveDirection = moveDirection;
		this.stepSpeed = stepSpeed;
	}

	public int getMoveDirection() {
		return moveDirection;
	}

	public int getStepSpeed() {
		return stepSpeed;
	}
}
