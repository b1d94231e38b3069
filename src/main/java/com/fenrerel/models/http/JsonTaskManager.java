/*
 * Builds and runs the app's HTTP work: JSON tasks are made against the base URL and handed to one
 * request queue, images are looked up in an optional ImageCache before going to the network, and
 * the login token and the front activity are kept for the rest of the app. setApplication must run
 * before any task executes, since it creates the queue, the disk cache and the network, and
 * setBaseUrl before any task is made, since init joins baseUrl and the api. The constructor
 * records itself as the instance, so a subclass built before the first getInstance replaces the
 * default.
 */
package com.fenrerel.models.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.core.DefaultRequestQueue;
import com.fenrerel.models.http.core.DiskCache;
import com.fenrerel.models.http.core.HttpNetwork;
import com.fenrerel.models.http.core.ImageRequest;
import com.fenrerel.models.http.core.Network;
import com.fenrerel.models.http.core.Request;
import com.fenrerel.models.http.core.RequestQueue;
import com.fenrerel.utils.Alert;

import java.lang.reflect.Type;

import org.fenrerel.http.ImageCache;

/**
 * One per app (a subclass built first takes its place): makes the JSON tasks against the base
 * URL, runs them and images through a DefaultRequestQueue over a DiskCache, holds the login
 * token and follows the screen in front.
 */
public class JsonTaskManager {

	/** the tag of every JSON task, so cancelRequest can find them */
	public static final Object JSON_TAG = new Object();
	/**
	 * Named by string and resolved against the calling activity's package in requestLogin.
	 */
	public static final String LOGIN_ACTIVITY = "com.fenrerel.ecard.ui.activity.LoginActivity";
	public static final int REQUEST_LOGIN = 3;

	protected static JsonTaskManager instance;

	public static JsonTaskManager getInstance() {
		if (instance == null) {
			instance = new JsonTaskManager();
		}
		return instance;
	}

	protected Context context;
	protected Network network;
	protected DiskCache cache;
	protected RequestQueue queue;
	protected ImageCache imageCache;
	protected String baseUrl;
	protected String token;
	protected Activity currentActivity;

	protected JsonTaskManager() {
		instance = this;
	}

	/**
	 * Sets up the cache and the queue (call on the main thread: answers come back to its looper)
	 * and starts following the activities.
	 */
	public void setApplication(Application application) {
		context = application;
		network = new HttpNetwork();
		cache = new DiskCache(application);
		queue = new DefaultRequestQueue(application, cache, network);
		// Tracks the front activity so execute has a screen for the wait message and
		// getCurrentContext has something to return; only created, resumed and destroyed change
		// it.
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				currentActivity = activity;
			}

			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			public void onActivityDestroyed(Activity activity) {
				// Only the tracked activity clears it, so an activity in the background being
				// destroyed leaves the front one in place.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * Images and pages resolve against the site root (the base URL less its last path segment).
	 */
	public void setBaseUrl(String url) {
		baseUrl = url;
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		LibConfig.setSiteUrl(baseUrl.substring(0, baseUrl.lastIndexOf('/', baseUrl.length() - 2) + 1));
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public boolean isLogin() {
		// Only a null token means logged out, so setToken(null) logs out.
		return token != null;
	}

	/**
	 * The activity in front, or the last one created.
	 */
	public Activity getCurrentContext() {
		return currentActivity;
	}

	/**
	 * Opens the login screen for result, with request code 3.
	 */
	public void requestLogin(Activity activity) {
		activity.startActivityForResult(new Intent().setClassName(activity, LOGIN_ACTIVITY), REQUEST_LOGIN);
	}

	public <T> IArrayJsonTask<T> createArrayJsonTask(String api, CachePolicy policy, boolean isPrivate) {
		return init(new ArrayJsonTask<T>(), api, policy, isPrivate);
	}

	/**
	 * @param clazz the value class (an IJsonValueObject), or null for the JSONObject itself
	 */
	public <T> ObjectJsonTask<T> createObjectJsonTask(String api, Class<?> clazz, CachePolicy policy) {
		ObjectJsonTask<T> task = init(new ObjectJsonTask<T>(), api, policy, false);
		task.setValueClass(clazz);
		return task;
	}

	/**
	 * A task for a single value: Boolean, Integer and String results are converted to that type,
	 * anything else (JSONObject included) is handed on as it is.
	 */
	public IJsonTask createValueJsonTask(String api, Type valueType, CachePolicy policy) {
		AbsJsonTask<?> task;
		// Compared by identity with the wrapper Class objects, so a primitive type such as
		// boolean.class or a parameterized type falls through to ValueJsonTask.
		if (valueType == Boolean.class) {
			task = new BooleanJsonTask();
		} else if (valueType == Integer.class) {
			task = new IntegerJsonTask();
		} else if (valueType == String.class) {
			task = new StringJsonTask();
		} else {
			task = new ValueJsonTask();
		}
		return init(task, api, policy, false);
	}

	private <X extends AbsJsonTask<?>> X init(X task, String api, CachePolicy policy, boolean isPrivate) {
		// The task keeps the bare api as its key for notifications and the joined URL for the
		// request; baseUrl already ends in '/', so an api that starts with '/' gives a double
		// slash.
		task.init(api, baseUrl + api, policy, isPrivate);
		return task;
	}

	void execute(AbsJsonTask<?> task) {
		// The wait message needs a front activity; with none the task is still queued, just
		// without it.
		if (task.waitMessage != null && currentActivity != null) {
			Alert.wait(currentActivity, task.waitMessage);
		}
		queue.add(task);
	}

	/**
	 * Queues a plain request such as a download.
	 */
	public void execute(Request request) {
		queue.add(request);
	}

	void clearCache(Request request) {
		queue.clearCache(request);
	}

	/**
	 * Empties the whole disk cache.
	 */
	public void clearCache() {
		cache.clear();
	}

	/**
	 * Cancels the JSON tasks under way; their answers are dropped.
	 */
	public void cancelRequest() {
		((DefaultRequestQueue) queue).cancelRequests(JSON_TAG);
	}

	/**
	 * Loads an image (a path relative to the site, or a full URL) once; later calls take it from
	 * the image cache.
	 */
	public void loadImage(final String url, final ImageRequestLisener listener) {
		// Anything starting with "http", https included, counts as a full URL; other paths go
		// through LibConfig.getImageUrl. The cache key is the full URL, while the listener always
		// sees the caller's url.
		final String full = url.startsWith("http") ? url : LibConfig.getImageUrl(url);
		Bitmap bitmap = imageCache == null ? null : imageCache.getBitmap(full);
		if (bitmap != null) {
			listener.onImageSuccess(url, bitmap);
			return;
		}
		// Width and height 0 mean ImageRequest does not scale down; the wrapper stores a loaded
		// bitmap in the cache before passing it on, and reports the caller's url in place of the
		// request's.
		queue.add(new ImageRequest(full, 0, 0, Bitmap.Config.ARGB_8888, new ImageRequestLisener() {
			public void onImageSuccess(String u, Bitmap b) {
				if (imageCache != null) {
					imageCache.putBitmap(full, b);
				}
				listener.onImageSuccess(url, b);
			}

			public void onImageError(String u, boolean networkError) {
				listener.onImageError(url, networkError);
			}

			public void onImageProgress(String u, int contentLength, int downloadLength) {
				listener.onImageProgress(url, contentLength, downloadLength);
			}

			public void onRequestError(String errMsg, boolean isNetworkError) {
				listener.onRequestError(errMsg, isNetworkError);
			}
		}));
	}
}
