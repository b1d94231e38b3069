package com.fenrerel.interfaces;

/**
 * Told which dialog button was pressed: R.id._id_ok or R.id._id_cancel.
 */
public interface DialogListener {
	void onDialogButton(int id);
}
