package com.melvevel;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.talderex.qzsjdjyx3d.R;
import com.melvevel.view.MyRelativeLayout;

/**
 * 触摸事件监听器
 * 
 */
class BottomPanelTouchListener implements
		View.OnTouchListener {
	final GGActivity activity;
	private final MyRelativeLayout bottomPanel;

	BottomPanelTouchListener(GGActivity activity,MyRelativeLayout bottomPanel){
		this.activity = activity;
		this.bottomPanel = bottomPanel;
	}
	public boolean onTouch(View view, MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			bottomPanel.setBackgroundResource(R.drawable.qy_gradient_item_bg_focus);
		} else if (motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
			bottomPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			bottomPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return true;
	}
}
