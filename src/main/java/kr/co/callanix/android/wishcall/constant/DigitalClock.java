/*
 * Displays wall-clock time through one SimpleDateFormat whose zone setWorldTime changes. Attaching
 * the view starts a self-reposting ticker on its handler and detaching stops it, so a detached
 * clock posts nothing.
 */
package kr.co.callanix.android.wishcall.constant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the current time as HH:mm:ss in a chosen time zone, ticking every second while the view
 * is attached to a window. Until setWorldTime is called the device's default zone is used.
 */
public class DigitalClock extends TextView {

	private static final String FORMAT = "HH:mm:ss";

	/**
	 * Locale.US keeps the digits Latin whatever the device language is.
	 */
	private final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT, Locale.US);
	private boolean ticking = false;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// A tick that was already queued when the view detached ends here instead of
			// reposting.
			if (!ticking) {
				return;
			}
			updateTime();
			// At 12:00:00.300 the remainder is 300, so the next run comes 700 ms later.
			long now = System.currentTimeMillis();
			// Next tick on the next whole second.
			postDelayed(this, 1000 - (now % 1000));
		}
	};

	public DigitalClock(Context context) {
		super(context);
		updateTime();
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTime();
	}

	/**
	 * Switches the clock to the zone with this java.util.TimeZone id (e.g. "Asia/Seoul",
	 * "Etc/GMT+9"). An unknown or empty id gives GMT, as TimeZone.getTimeZone does; null keeps
	 * the device's default zone.
	 */
	public void setWorldTime(String timezone) {
		formatter.setTimeZone(timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone.trim()));
		updateTime();
	}

	private void updateTime() {
		setText(formatter.format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag keeps a second attach from starting a second ticker chain.
		if (!ticking) {
			ticking = true;
			ticker.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		ticking = false;
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

}
