/*
 * Static helpers holding the screen behaviour both base activities share, each keyed on
 * annotations of the concrete screen class; no state is kept here, everything is read from the
 * activity passed in.
 */
package com.fenrerel.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.ItemEventHandler;
import com.fenrerel.auto.Observer;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.dyecard.R;
import com.fenrerel.models.http.JsonTaskManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * What BaseActivity and BaseFragmentActivity do alike: the title bar, @Observer registration,
 * @EventHandler click binding and the @ItemEventHandler lookup.
 */
class ScreenSupport {

	static void onCreate(Activity activity) {
		// Observer is not @Inherited, so a subclass of an annotated screen is registered only if
		// it carries the annotation itself.
		if (activity.getClass().isAnnotationPresent(Observer.class)) {
			Notifier.register(activity);
		}
	}

	static void onDestroy(Activity activity) {
		if (activity.getClass().isAnnotationPresent(Observer.class)) {
			Notifier.unregister(activity);
		}
	}

	/**
	 * After a content view is set: the title bar's left button closes the screen.
	 */
	static void onContentChanged(final Activity activity) {
		// A layout without this view is allowed; nothing is wired.
		View left = activity.findViewById(R.id._title_left);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	static void setTitle(Activity activity, CharSequence title) {
		// setTitle can run before any content view exists; then only the window title changes.
		TextView text = (TextView) activity.findViewById(R.id._title_text);
		if (text != null) {
			text.setText(title);
		}
	}

	/**
	 * Each @EventHandlerId method becomes its view's click listener; with checkLogin a logged-out
	 * user is sent to the login screen instead.
	 */
	static void bindEvents(final Activity activity) {
		if (!activity.getClass().isAnnotationPresent(EventHandler.class)) {
			return;
		}
		// getMethods returns only public methods, inherited ones included, and invoke passes no
		// arguments, so a handler must be public and take no parameters.
		for (final Method method : activity.getClass().getMethods()) {
			final EventHandler.EventHandlerId eventId = method.getAnnotation(EventHandler.EventHandlerId.class);
			// Methods without the annotation, or whose id is not in the current layout, are
			// skipped; if two methods name one id, only one listener stays, and which one is not
			// fixed.
			View view = eventId == null ? null : activity.findViewById(eventId.id());
			if (view == null) {
				continue;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked on each click rather than at binding, so logging in later
					// takes effect without rebinding.
					if (eventId.checkLogin() && !JsonTaskManager.getInstance().isLogin()) {
						JsonTaskManager.getInstance().requestLogin(activity);
						return;
					}
					try {
						method.invoke(activity);
					} catch (InvocationTargetException e) {
						// Rethrows the handler's own exception as the cause, so the crash points
						// at the handler rather than at reflection.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}

	static Object getItemEventHandler(Activity activity) {
		return activity.getClass().isAnnotationPresent(ItemEventHandler.class) ? activity : null;
	}
}
