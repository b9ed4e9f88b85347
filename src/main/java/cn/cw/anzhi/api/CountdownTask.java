/*
 * Counts down once a second on the thread that runs it, sending each remaining count as arg1 with
 * the given what to the current handler, then one more message with arg1 zero after the loop. A
 * null handler skips sending while the count keeps going.
 */
package cn.cw.anzhi.api;

import android.os.Handler;
import android.os.Message;

public class CountdownTask implements Runnable {
	/** Set to null when the screen goes; the count goes on and the screen made next takes it over. */
	private volatile Handler mHandler;
	private int remainingTicks;
	private int what;

	public CountdownTask(Handler handler, int tickTime, int what) {
		mHandler = handler;
		remainingTicks = tickTime;
		this.what = what;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void run() {
		while (remainingTicks > 0) {
			try {
				Thread.sleep(1000);
				remainingTicks--;
				Handler handler = mHandler;
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = remainingTicks;
					msg.what = what;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the count early, but the closing zero message below is still
				// sent. With tickTime 3 the handler gets 2, 1 and 0 from the loop, then this extra
				// 0.
				remainingTicks = 0;
			}
		}
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
}
