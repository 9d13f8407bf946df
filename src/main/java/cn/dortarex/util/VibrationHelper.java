/*
 * Plays a short vibration pattern while enabled. init must run before vibrate or
 * vibrateAndDisable, because both use the vibrator and pattern it sets. vibrateAndDisable plays
 * once and then clears the flag, so later calls do nothing until setEnabled(true).
 */
package cn.dortarex.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 
 * 简化震动操作的帮助类.
 * 
 */
public class VibrationHelper {

	private Vibrator vibrator;

	private long[] pattern;

	private boolean enabled = false;

	public void vibrate() {
		if (!enabled) {
			return;
		}

		if (pattern != null && pattern.length == 1) {
			vibrator.vibrate(pattern[0]);
		} else {
			// The repeat index -1 plays the pattern once; the four-element pattern from init
			// always takes this branch.
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * 初始化..
	 */
	public void init(Context context) {
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		pattern = new long[] { 0, 10, 20, 30 };
	}

	/**
	 * 设置是否震动.
	 * 
	 * @param enabled
	 *            true 震动,else false.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 震动一次并关闭再次震动.
	 */
	public void vibrateAndDisable() {
		if (!this.enabled) {
			return;
		}

		if (pattern != null && pattern.length == 1) {
			vibrator.vibrate(pattern[0]);
		} else {
			vibrator.vibrate(pattern, -1);
		}

		this.enabled = false;
	}

}
