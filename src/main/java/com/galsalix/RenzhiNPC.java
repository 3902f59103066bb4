/*
 * Drives one character's animation a tick at a time from the NPC_RENZHI table. moveRole finds the
 * row whose first entry equals curStatus, shows the frame at index and moves the character in the
 * two running states. When the row's frames run out, it loops the row or switches to the row's
 * next state. move and undoMove shift the position one step, paint draws curIndex, and getBox
 * takes the collision areas from that frame.
 */
package com.galsalix;

import com.lorritor.GameDraw;
import com.lorritor.MyGameCanvas;

import java.util.Vector;

/**
 * 人质npc
 *
 */
public class RenzhiNPC extends Animal {
	
	public static final int NPC_STAND = 0;//站立动画
	public static final int NPC_SHAKE = 1; //颤抖动画
	public static final int NPC_RUN_COME = 2;//逃跑
	public static final int NPC_DIE = 3;//被击杀
	public static final int NPC_NULL = 4;//空

	public static final int NPC_RUN_GO = 5;//返回出去
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	//人质动画数据：状态、下一状态、帧序列
	public static int[][] NPC_RENZHI = { 
			{ NPC_STAND, NPC_SHAKE, 0, 1, 3, 1, 0, 1, 2, 1 },//站立
			{ NPC_SHAKE, NPC_RUN_GO, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5 }, //颤抖
			{ NPC_RUN_COME, NPC_RUN_COME, 6, 7, 8, 9 },// 逃跑动画
			{ NPC_RUN_GO, NPC_RUN_GO, 6, 7, 8, 9 },// 返回动画
			{ NPC_DIE, NPC_NULL, 10,11,12,13,14,15,16,15,16,19 },// 击杀动画
			{ NPC_NULL, NPC_NULL, 30 },// 空
	};

	/**
	 * Copied from MyGameCanvas once, when the object is built; later changes there are not seen
	 * here.
	 */
	float dw = MyGameCanvas.dw, dh = MyGameCanvas.dh;
	int[][] motion;

	public RenzhiNPC(){
		
	}
	/**
	 * 载入游戏中人质建筑的属性
	 * 
	 * @param v
	 */
	@Override
	public void loadProperties(Vector v) {
		super.loadProperties(v);
	}

	/**
	 * 该动画这些动作是在那个点上
	 * 
	 * @param curS
	 * @param data
	 * @return
	 */
	public int getStatusNum(int curS, int[][] data) {
		// Linear search on column 0; returns the first matching row, or -1 when data is null or no
		// row has that state, and moveRole then does nothing.
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i][0] == curS) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 设置状态
	 * 
	 * @param s
	 */
	public void setStatus(int s) {
		this.curStatus = s;
		// Restarting at 0 makes the new state's animation begin at its first frame.
		index = 0;
	}

	/**
	 * 返回当前状态
	 * 
	 * @return
	 */
	public int getStatus() {
		return curStatus;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// motion points at the shared static table rather than a copy, so changing a row changes
		// it for every instance.
		motion = NPC_RENZHI;
		
	}
	//移动
	public void moveRole() {
		initData();
		int n = getStatusNum(curStatus, motion);
		if (n != -1) {
			// Frames start at column 2, so index counts frames rather than columns.
			curIndex = motion[n][index + 2];
			switch (curStatus) {
			case NPC_RUN_COME://逃跑
				// Past x 400 the state becomes standing without setStatus, so index is neither
				// reset nor advanced on this tick.
				if(co.getX() >400){
					curStatus = NPC_STAND;
					return;
				}else{
					move();
				}
				
				break;
			case NPC_RUN_GO://返回
					move();
				break;
			}
			
			index++;
			// Reaching length - 2 means every frame was shown. Example: the standing row has 10
			// entries, so after 8 ticks it switches to shaking; shaking's 24 frames then lead to
			// NPC_RUN_GO, which loops and moves on every tick.
			if (index == motion[n].length - 2) {
				if (motion[n][0] == motion[n][1]) {
					index = 0;
				} else {
					setStatus(motion[n][1]);
				}
			}
		}
	}
	
	public void move() {
		int x = co.getX();
		int y = co.getY();
		// Directions 1 to 4 decrease x, increase x, decrease y and increase y by the step speed;
		// any other value leaves the position unchanged.
		switch (getMovement().getMoveDirection()) {
		case 1:
			x -= (getMovement().getStepSpeed());
			break;
		case 2:
			x += (getMovement().getStepSpeed());
			break;
		case 3:
			y -= (getMovement().getStepSpeed());
			break;
		case 4:
			y += (getMovement().getStepSpeed());
			break;
		}
		co.setX(x);
		co.setY(y);
	}
	//撤销移动
	public void undoMove() {
		int x = co.getX();
		int y = co.getY();
		// Applies the opposite step of move for the same direction and speed, so calling it right
		// after move restores the position.
		switch (getMovement().getMoveDirection()) {
		case 1:
			x += (getMovement().getStepSpeed());
			break;
		case 2:
			x -= (getMovement().getStepSpeed());
			break;
		case 3:
			y += (getMovement().getStepSpeed());
			break;
		case 4:
			y -= (getMovement().getStepSpeed());
			break;
		}
		co.setX(x);
		co.setY(y);
	}
	
	@Override
	public void paint() {
		boolean shuiping = false;
		boolean chuizhi = false;
		// Only direction 2 sets shuiping; chuizhi is always false here.
		if(movement.getMoveDirection()==2){
			shuiping =true;
		}
		GameDraw.renderAnimPic2(img, curIndex, co.getX(), co.getY(),data, shuiping,
				chuizhi, lev, 0, 0);

	}

	/**
	 * 人质碰撞框
	 */
	@Override
	public void getBox() {
		try {
			// Both boxes come from the same frame data; an exception is swallowed, leaving any box
			// not yet reassigned at its previous value.
			attackBox = hitArea(data[1], curIndex, false, false);
			coxBox = hitArea(data[1], curIndex, false, false);
		} catch (Exception e) {

		}
	}
}
