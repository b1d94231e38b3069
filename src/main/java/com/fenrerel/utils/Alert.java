/*
 * Builds every dialog from one layout through the private CusDialog. A buttons bitmask picks which
 * of OK and cancel are visible, content views go into its frame, and a click dismisses the dialog
 * before the listener hears the button's view id. The public factories either fill and show a
 * dialog at once or return it unshown for the caller to fill. Others add behaviour: remembered
 * confirmations and list picking. Toasts need setApplicationContext first. The single waiting
 * dialog lives in a static field, so a new wait replaces the old one.
 */
package com.fenrerel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerel.interfaces.DialogListener;
import com.fenrerel.widget.R;

import java.util.List;

/**
 * The app's dialogs and toasts. A dialog shows a title, a content (a message or a view) and the
 * buttons its mode asks for: 1 OK, 2 cancel, 3 both, 0 none. A button closes the dialog and then
 * reports R.id._id_ok or R.id._id_cancel to the DialogListener.
 */
public class Alert {

	/**
	 * Reports the pressed button's view id together with the resultCode passed to confirmCheck, so
	 * one listener can tell several confirmations apart.
	 */
	public interface ICDCDialogListener {
		void onCDCDialogEvent(int buttonId, int resultCode);
	}

	public interface IOnSelect<T> {
		void onSelectData(int index, T data);
	}

	/**
	 * getLabel supplies each item's row text for showSelect.
	 */
	public interface IOnSelectData<T> {
		void onSelectData(int position, T data);

		String getLabel(T data);
	}

	/**
	 * Called with each view put into the content frame, including a view already there when the
	 * listener is set.
	 */
	public interface OnDialogInitContentView {
		void onInitContentView(View view);
	}

	public interface IDialog {
		IDialog setContent(int layoutId);

		IDialog setContent(View view);

		IDialog setOkText(String text);

		IDialog setCancelText(String text);

		IDialog setCancelOnTouchOutside(boolean cancel);

		IDialog setDialogListener(DialogListener listener);

		IDialog setOnInitContentViewListener(OnDialogInitContentView listener);

		IDialog show();

		void dismiss();
	}

	/**
	 * Bit values tested with & in CusDialog, so BUTTON_OK | BUTTON_CANCEL gives 3.
	 */
	public static final int BUTTON_OK = 1;
	public static final int BUTTON_CANCEL = 2;

	/**
	 * Until setApplicationContext runs, showShortToast silently does nothing.
	 */
	private static Context appContext;
	private static DialogInterface.OnDismissListener onDismissListener;
	/**
	 * The one waiting dialog, or null. Each wait call replaces it and cancelWait clears it.
	 */
	private static Dialog waitDialog;

	public static void setApplicationContext(Context context) {
		appContext = context;
	}

	/**
	 * Told when the user cancels a waiting dialog (the application cancels its requests then).
	 */
	public static void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
	}

	public static void showShortToast(String msg) {
		if (appContext != null) {
			Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static IDialog alert(Context context, String msg) {
		return alert(context, null, msg, null);
	}

	public static IDialog alert(Context context, String title, String msg) {
		return alert(context, title, msg, null);
	}

	public static IDialog alert(Context context, String title, String msg, DialogListener listener) {
		return message(context, title, msg, BUTTON_OK, listener);
	}

	public static IDialog confirm(Context context, String msg, DialogListener listener) {
		return confirm(context, null, msg, listener);
	}

	public static IDialog confirm(Context context, String title, String msg, DialogListener listener) {
		return message(context, title, msg, BUTTON_OK | BUTTON_CANCEL, listener);
	}

	private static IDialog message(Context context, String title, String msg, int buttons,
			DialogListener listener) {
		CusDialog dialog = new CusDialog(context, buttons);
		dialog.setTitle(title);
		if (msg != null) {
			// A null message leaves the content frame empty, so only the title and the buttons
			// show.
			TextView text = (TextView) dialog.setContentView(R.layout.dialog_msg_text_view);
			text.setText(msg);
		}
		return dialog.setDialogListener(listener).show();
	}

	/**
	 * Shows the view with a title and no buttons.
	 */
	public static IDialog popup(Context context, View view, String title) {
		// With buttons 0 the whole button bar is hidden, not just the two buttons.
		return popup(context, view, title, 0, null);
	}

	public static IDialog popup(Context context, View view, String title, int buttons,
			DialogListener listener) {
		CusDialog dialog = new CusDialog(context, buttons);
		dialog.setTitle(title);
		dialog.setContentView(view);
		return dialog.setDialogListener(listener).show();
	}

	/**
	 * A dialog not yet shown; the caller fills it and calls show().
	 */
	public static IDialog dialog(Context context, int buttons) {
		return new CusDialog(context, buttons);
	}

	/**
	 * A confirm dialog around the content layout with a "don't show next time" box. Once that box
	 * was ticked and OK pressed, later calls skip the dialog and report OK straight away.
	 */
	public static void confirmCheck(Activity activity, final int resultCode, int okText, String title,
			int contentLayout, final ICDCDialogListener listener) {
		// The skip flags live in their own preferences file, one boolean per content layout id.
		// For example, layout id 42 gives the key skip_42, so each distinct confirmation is
		// remembered separately.
		final SharedPreferences prefs = activity.getSharedPreferences("alert_confirm_check",
				Context.MODE_PRIVATE);
		final String key = "skip_" + contentLayout;
		if (prefs.getBoolean(key, false)) {
			// A skipped dialog reports OK synchronously, before confirmCheck returns, so the
			// listener runs inside this call.
			listener.onCDCDialogEvent(R.id._id_ok, resultCode);
			return;
		}
		CusDialog dialog = new CusDialog(activity, BUTTON_OK | BUTTON_CANCEL);
		dialog.setTitle(title);
		View view = dialog.setContentView(R.layout.cus_confirm_dialog_with_check);
		// attachToRoot is true, so the caller's layout is added straight into the wrapper's
		// content frame, next to the check box.
		LayoutInflater.from(activity).inflate(contentLayout,
				(ViewGroup) view.findViewById(R.id.cus_cdc_content), true);
		final CheckBox check = (CheckBox) view.findViewById(R.id._check_box);
		dialog.setOkText(activity.getString(okText));
		dialog.setDialogListener(new DialogListener() {
			@Override
			public void onDialogButton(int id) {
				// The tick is stored only together with OK; cancelling with the box ticked still
				// shows the dialog next time.
				if (id == R.id._id_ok && check.isChecked()) {
					prefs.edit().putBoolean(key, true).apply();
				}
				listener.onCDCDialogEvent(id, resultCode);
			}
		});
		dialog.show();
	}

	/**
	 * A list of the items with the selected one marked; tapping one closes the list and reports it.
	 */
	public static <T> IDialog select(Context context, String title, final T[] items, int selected,
			final IOnSelect<T> listener) {
		final CusDialog dialog = new CusDialog(context, 0);
		dialog.setTitle(title);
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice,
				items));
		// An out-of-range value, such as -1, leaves no row checked instead of throwing.
		if (selected >= 0 && selected < items.length) {
			list.setItemChecked(selected, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				listener.onSelectData(position, items[position]);
			}
		});
		dialog.setContentView(list);
		return dialog.show();
	}

	/**
	 * A list labelled by the listener; tapping one closes the list and reports it.
	 */
	public static <T> IDialog showSelect(Context context, final List<T> items,
			final IOnSelectData<T> listener) {
		// Unlike select, this list keeps a cancel button, so it can be closed without choosing.
		final CusDialog dialog = new CusDialog(context, BUTTON_CANCEL);
		// Labels are read once here. A later change to items does not update the rows, but a tap
		// still reads items at that position.
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = listener.getLabel(items.get(i));
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				listener.onSelectData(position, items.get(position));
			}
		});
		dialog.setContentView(list);
		return dialog.show();
	}

	public static void wait(Context context, int msgId) {
		wait(context, context.getString(msgId));
	}

	/**
	 * One waiting dialog at a time; cancelling it with back tells the global dismiss listener.
	 */
	public static void wait(Context context, String msg) {
		// Closes any earlier waiting dialog first, so at most one is on screen and the static
		// field never loses one that is still showing.
		cancelWait();
		View view = LayoutInflater.from(context).inflate(com.fenrerel.dyecard.R.layout.progress_dialog_layout, null);
		((TextView) view.findViewById(R.id._progress_text)).setText(msg);
		((ProgressBar) view.findViewById(R.id._progress_bar)).setIndeterminate(true);
		Dialog dialog = new Dialog(context, R.style.dialog_custom);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Only a cancel, such as the back key, reaches the global listener. cancelWait's dismiss
		// does not fire it, so closing the dialog from code never triggers the listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(d);
				}
			}
		});
		waitDialog = dialog;
		dialog.show();
	}

	public static void cancelWait() {
		if (waitDialog != null) {
			// The field is cleared whether or not the dialog still shows, so a dialog already
			// closed by back is forgotten too.
			Dialog dialog = waitDialog;
			waitDialog = null;
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The dialog of cus_dialog_content: title, content frame, OK and cancel buttons.
	 */
	private static class CusDialog implements IDialog, View.OnClickListener {
		private final Dialog dialog;
		private final Context context;
		private final View root;
		private final ViewGroup content;
		private DialogListener listener;
		private OnDialogInitContentView initListener;

		CusDialog(Context context, int buttons) {
			this.context = context;
			dialog = new Dialog(context, R.style.dialog_custom);
			root = LayoutInflater.from(context).inflate(R.layout.cus_dialog_content, null);
			content = (ViewGroup) root.findViewById(R.id.cus_dialog_content);
			Button ok = (Button) root.findViewById(R.id._id_ok);
			Button cancel = (Button) root.findViewById(R.id._id_cancel);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
			// For example, buttons 2 gives 2 & 1 = 0, so OK is gone, and 2 & 2 = 2, so cancel
			// shows.
			ok.setVisibility((buttons & BUTTON_OK) != 0 ? View.VISIBLE : View.GONE);
			cancel.setVisibility((buttons & BUTTON_CANCEL) != 0 ? View.VISIBLE : View.GONE);
			// With neither button the bar itself is hidden, so no empty strip remains below the
			// content.
			if (buttons == 0) {
				root.findViewById(R.id.cus_dialog_buttons_ok_cancel).setVisibility(View.GONE);
			}
			dialog.setContentView(root);
		}

		void setTitle(String title) {
			TextView view = (TextView) root.findViewById(R.id.cus_dialog_title);
			view.setText(title);
			// A null title hides the title view, which is how alert(context, msg) shows no title
			// row.
			view.setVisibility(title == null ? View.GONE : View.VISIBLE);
		}

		View setContentView(int layoutId) {
			// Inflated against the content frame for its layout params but not attached; the View
			// overload adds it.
			return setContentView(LayoutInflater.from(context).inflate(layoutId, content, false));
		}

		View setContentView(View view) {
			content.removeAllViews();
			// A view that already has a parent can't be added again, so it is first taken out of
			// wherever it sits.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content.addView(view);
			if (initListener != null) {
				initListener.onInitContentView(view);
			}
			return view;
		}

		@Override
		public IDialog setContent(int layoutId) {
			setContentView(layoutId);
			return this;
		}

		@Override
		public IDialog setContent(View view) {
			setContentView(view);
			return this;
		}

		@Override
		public IDialog setOkText(String text) {
			((Button) root.findViewById(R.id._id_ok)).setText(text);
			return this;
		}

		@Override
		public IDialog setCancelText(String text) {
			((Button) root.findViewById(R.id._id_cancel)).setText(text);
			return this;
		}

		@Override
		public IDialog setCancelOnTouchOutside(boolean cancel) {
			dialog.setCanceledOnTouchOutside(cancel);
			return this;
		}

		@Override
		public IDialog setDialogListener(DialogListener listener) {
			this.listener = listener;
			return this;
		}

		@Override
		public IDialog setOnInitContentViewListener(OnDialogInitContentView listener) {
			this.initListener = listener;
			// Runs at once for content set before the listener, so the order of setContent and
			// this call does not matter. Only the first child counts, and setContentView leaves
			// just one.
			if (content.getChildCount() > 0) {
				listener.onInitContentView(content.getChildAt(0));
			}
			return this;
		}

		@Override
		public IDialog show() {
			dialog.show();
			return this;
		}

		@Override
		public void dismiss() {
			// Does nothing when the dialog is not showing, so a second call has no effect.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onClick(View v) {
			// The dialog closes before the listener runs. v.getId() is R.id._id_ok or
			// R.id._id_cancel, since only those two buttons use this click listener.
			dismiss();
			if (listener != null) {
				listener.onDialogButton(v.getId());
			}
		}
	}
}
