/*
 * Callback interface whose one method, onTimeUp, takes no arguments.
 */
package com.soldatix.common.timer;

public interface TimeUpListener {
	void onTimeUp();
}
