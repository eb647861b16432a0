/*
 * Receives the hour, minute and second chosen when a TimeDialog is confirmed.
 */
package com.ixsario.afstandmeten;

public interface TimeDialogListener {
	void onCloseDialog(int hour, int minute, int second);
}
