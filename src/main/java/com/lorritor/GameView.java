/*
 * Plain View subclass that only passes the context on to View; MyGameView builds on it.
 */
package com.lorritor;

import android.content.Context;
import android.view.View;

/**
 * 游戏视图基类
 *
 */
public class GameView extends View {

	public GameView(Context context) {
		super(context);
	}
}
