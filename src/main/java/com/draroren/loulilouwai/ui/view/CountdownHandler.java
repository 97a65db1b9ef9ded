/*
 * Counts down a payment deadline held in the static countdownMinutes and countdownSeconds fields
 * of ActivityPayFragment, one second for each message handled, and shows the result as MM:SS in
 * the fragment's downTimeText. The content of the message is ignored, so each message counts as
 * one tick. When both fields reach zero, it shows a timeout, stops the fragment's timer, shows a
 * toast and closes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * 支付倒计时任务
 */
class CountdownHandler extends Handler{
	/**
	 * 外部类
	 */
	final ActivityPayFragment payFragment;
	
	/**
	 * Keeps the fragment whose text view, timer and host activity each tick reads or changes.
	 */
	CountdownHandler(ActivityPayFragment payFragment) {
		this.payFragment = payFragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		System.out.println("handle!");
		// With zero minutes left, only the seconds count down, and 0:00 means the payment has
		// timed out.
		if (ActivityPayFragment.countdownMinutes == 0) {
			if (ActivityPayFragment.countdownSeconds == 0) {
				payFragment.downTimeText.setText("超时");
				// Timer.cancel drops any tasks still scheduled, and setting the field to null
				// marks the timer as stopped.
				if (payFragment.timer != null) {
					payFragment.timer.cancel();
					payFragment.timer = null;
				}
				if (payFragment.timerTask != null) {
					payFragment.timerTask = null;
				}
				// The toast asks the user to sign up again, and then the payment screen is closed.
				payFragment.showToast("支付超时,请重新报名!!",payFragment.hostActivity);
				payFragment.hostActivity.finish();
			} else {
				// Example: 0:10 becomes 0:09, which is shown as "00:09".
				ActivityPayFragment.countdownSeconds--;
				if (ActivityPayFragment.countdownSeconds >= 10)
					payFragment.downTimeText.setText("0" + ActivityPayFragment.countdownMinutes + ":"
							+ ActivityPayFragment.countdownSeconds);
				else {
					payFragment.downTimeText.setText("0" + ActivityPayFragment.countdownMinutes + ":0"
							+ ActivityPayFragment.countdownSeconds);
				}
			}
		} else {
			if (ActivityPayFragment.countdownSeconds == 0) {
				// Borrows a minute: 5:00 becomes 4:59 and is shown as "04:59". Seconds are always
				// 59 here, so they never need a leading zero.
				ActivityPayFragment.countdownSeconds = 59;
				ActivityPayFragment.countdownMinutes--;
				if (ActivityPayFragment.countdownMinutes >= 10)
					payFragment.downTimeText.setText(ActivityPayFragment.countdownMinutes + ":"
							+ ActivityPayFragment.countdownSeconds);
				else {
					payFragment.downTimeText.setText("0" + ActivityPayFragment.countdownMinutes + ":"
							+ ActivityPayFragment.countdownSeconds);
				}
			} else {
				// Minutes and seconds below 10 each get a leading zero, so 12:08 shows as "12:07"
				// and 3:10 shows as "03:09".
				ActivityPayFragment.countdownSeconds--;
				if (ActivityPayFragment.countdownSeconds >= 10) {
					if (ActivityPayFragment.countdownMinutes >= 10)
						payFragment.downTimeText.setText(ActivityPayFragment.countdownMinutes + ":"
								+ ActivityPayFragment.countdownSeconds);
					else {
						payFragment.downTimeText.setText("0" + ActivityPayFragment.countdownMinutes + ":"
								+ ActivityPayFragment.countdownSeconds);
					}
				} else {
					if (ActivityPayFragment.countdownMinutes >= 10)
						payFragment.downTimeText.setText(ActivityPayFragment.countdownMinutes + ":0"
								+ ActivityPayFragment.countdownSeconds);
					else {
						payFragment.downTimeText.setText("0" + ActivityPayFragment.countdownMinutes + ":0"
								+ ActivityPayFragment.countdownSeconds);
					}
				}
			}
		}
	}

}
