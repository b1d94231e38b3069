/*
 * Writes values into views: it caches the screen width, sets single TextViews, and runs a
 * reflective binder. The binder copies a @Databind object's @ViewId fields and getters into views
 * found under a root view. The annotation's type decides whether each value becomes text, an image
 * load, a visibility or a background.
 */
package com.fenrerel.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fenrerel.auto.Databind;
import com.fenrerel.auto.ViewId;
import com.fenrerel.widget.LoadingImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtil {
	/** The screen's width in pixels, set by initParam. */
	public static int screenWidth;

	/**
	 * Until this runs, screenWidth stays 0.
	 */
	public static void initParam(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	public static void setTextFieldValue(Activity activity, int id, CharSequence value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	public static void setTextFieldValue(View view, int id, CharSequence value) {
		((TextView) view.findViewById(id)).setText(value);
	}

	public static void setBinddataViewValues(Object data, Activity activity) {
		setBinddataViewValues(data, activity.getWindow().getDecorView());
	}

	/**
	 * The same, for a view inflated from layoutId.
	 */
	public static void setBinddataViewValues(Object data, View view, int layoutId) {
		setBinddataViewValues(data, view);
	}

	/**
	 * Writes each public @ViewId field and getter of a @Databind object to the view with that id
	 * under view: type 0 its text, 1 its visibility (a boolean or a View constant), 3 its
	 * background resource (a LoadingImageView loads the value's image). Ids missing from the view are skipped.
	 */
	public static void setBinddataViewValues(Object data, View view) {
		// Null and objects without @Databind are left alone without any error.
		if (data == null || !data.getClass().isAnnotationPresent(Databind.class)) {
			return;
		}
		try {
			// getFields and getMethods see only public members, inherited ones included; getters
			// that take parameters are skipped below.
			for (Field field : data.getClass().getFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId != null) {
					bind(view.findViewById(viewId.id()), viewId.type(), field.get(data));
				}
			}
			for (Method method : data.getClass().getMethods()) {
				ViewId viewId = method.getAnnotation(ViewId.class);
				if (viewId != null && method.getParameterTypes().length == 0) {
					bind(view.findViewById(viewId.id()), viewId.type(), method.invoke(data));
				}
			}
		} catch (Exception e) {
			// Reflection failures, a getter's own exception and a wrong cast inside bind all
			// surface here as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private static void bind(View view, int type, Object value) {
		if (view == null) {
			return;
		}
		switch (type) {
		case 1:
			if (value instanceof Boolean) {
				view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
			} else {
				// Any non-Boolean value must be an Integer here, such as View.INVISIBLE.
				view.setVisibility((Integer) value);
			}
			break;
		case 3:
			view.setBackgroundResource((Integer) value);
			break;
		// Every type other than 1 and 3, not only 0, lands here, and a null value shows as an
		// empty string.
		default:
			if (view instanceof LoadingImageView) {
				// an image view shows the picture at the value's address
				((LoadingImageView) view).load((String) value);
				break;
			}
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
			break;
		}
	}
}
