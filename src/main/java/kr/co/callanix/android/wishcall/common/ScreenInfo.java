/*
 * Pairs a screen class with a flag telling whether returning to it starts it again, forming one
 * immutable back-history entry.
 */
package kr.co.callanix.android.wishcall.common;

/**
 * One entry of the back history: the screen's class and whether going back to it starts it anew.
 */
public class ScreenInfo {

	private final Class<?> cls;
	private final boolean isFinish;

	public ScreenInfo(Class<?> cls, boolean isFinish) {
		this.cls = cls;
		this.isFinish = isFinish;
	}

	public Class<?> getCls() {
		return cls;
	}

	public boolean isFinish() {
		return isFinish;
	}

}
