/*
 * Callback for a dialog button press, identified by the button's view id.
 */
package com.fenrerel.interfaces;

public interface DialogListener {
	/**
	 * id is the view id of the pressed button, such as R.id._id_ok.
	 */
	void onDialogButton(int id);
}
