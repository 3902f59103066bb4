/*
 * RelativeLayout subclass with only the context constructor; GGActivity uses one for each ad row.
 */
package com.melvevel.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 广告列表的一行
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}
}
