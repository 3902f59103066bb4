/*
 * Plays one looping background track. The MediaPlayer is created lazily on the first start, and
 * pause acts only while the track is playing.
 */
package com.lorritor;

import android.content.Context;
import android.media.MediaPlayer;

import com.talderex.qzsjdjyx3d.R;

/**
 * 游戏音乐播放器
 *
 */
public class SoundPlayer {
	private Context context;
	private MediaPlayer music;

	public SoundPlayer(Context context) {
		this.context = context;
	}

	/**
	 * 暂停音乐
	 */
	public void musicSuspend() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	/**
	 * 开始或继续播放音乐（循环）
	 */
	public void reStartMusic() {
		if (music == null) {
			// 不能播放时 create 返回 null
			music = MediaPlayer.create(context, R.raw.changjin_0);
			if (music == null) {
				return;
			}
			music.setLooping(true);
		}
		// On later calls the existing player resumes from where pause left it.
		music.start();
	}
}
