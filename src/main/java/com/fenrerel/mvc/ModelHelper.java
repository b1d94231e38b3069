/*
 * Keeps one object per requested type in a static registry, so every screen asking for the same
 * type shares it until Model.destroy removes it. Interface calls depend on JsonTaskManager being
 * set up, since each one builds its task there and executes it at once. Results are never returned
 * directly: the returned task has already been sent, and the answers go to Notifier observers
 * registered under the api. listData is a separate static slot for passing data between screens.
 */
package com.fenrerel.mvc;

import android.app.Activity;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiObject;
import com.fenrerel.auto.ApiSuccess;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.auto.tools.Notifier;
import com.fenrerel.interfaces.IDetailJsonTask;
import com.fenrerel.interfaces.IJsonTask;
import com.fenrerel.models.http.ArrayJsonTask;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.ObjectJsonTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the models. For an interface, a proxy turns each @ApiValue, @ApiArray or @ApiObject
 * method into a JSON task, sends it at once and returns it; its success is notified under the
 * api, its error under api + "_error", and an @ApiSuccess Command gets the success too. Argument i
 * is sent under params[i] (a paged list with no params: the first argument is its "position"); a
 * Map argument is spread into the params. For a class, its single instance (no-argument
 * constructor).
 */
public class ModelHelper {

	/**
	 * Keyed by the requested type and guarded by the class lock through the synchronized getModel
	 * and remove.
	 */
	private static final Map<Class<?>, Object> models = new HashMap<Class<?>, Object>();
	/**
	 * One shared slot: a second setListData replaces the first, and reading does not clear it.
	 */
	private static Object listData;

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getModel(Class<T> clazz) {
		Object model = models.get(clazz);
		if (model == null) {
			model = clazz.isInterface() ? createProxy(clazz) : newInstance(clazz);
			models.put(clazz, model);
		}
		return (T) model;
	}

	static synchronized void remove(Object model) {
		// Removes by value, so every key mapped to that same object is dropped.
		models.values().remove(model);
	}

	/**
	 * Data handed from one screen to the next.
	 */
	public static void setListData(Object data) {
		listData = data;
	}

	public static Object getListData() {
		return listData;
	}

	public static Activity getActivity() {
		return JsonTaskManager.getInstance().getCurrentContext();
	}

	private static Object newInstance(Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object createProxy(Class<?> clazz) {
		for (Method method : clazz.getMethods()) {
			ApiSuccess success = method.getAnnotation(ApiSuccess.class);
			if (success != null) {
				// Commands are registered once, when the proxy is built, not on each call.
				Notifier.registerCommand(apiOf(method), success.value());
			}
		}
		return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(this, args);
				}
				// The proxy passes null args for a method with no arguments; an empty array lets
				// call loop over it.
				return call(method, args == null ? new Object[0] : args);
			}
		});
	}

	private static String apiOf(Method method) {
		ApiValue value = method.getAnnotation(ApiValue.class);
		ApiArray array = method.getAnnotation(ApiArray.class);
		ApiObject object = method.getAnnotation(ApiObject.class);
		return value != null ? value.api() : array != null ? array.api() : object != null ? object.api() : null;
	}

	private static IJsonTask call(Method method, Object[] args) {
		JsonTaskManager manager = JsonTaskManager.getInstance();
		ApiValue value = method.getAnnotation(ApiValue.class);
		ApiArray array = method.getAnnotation(ApiArray.class);
		ApiObject object = method.getAnnotation(ApiObject.class);
		IJsonTask task;
		String[] params;
		String wait;
		if (array != null) {
			ArrayJsonTask<Object> t = (ArrayJsonTask<Object>) manager.createArrayJsonTask(array.api(), array.cachePolicy(), array.isPrivate());
			t.setValueClass(array.clazz());
			t.setPaged(array.paged());
			// A paged list with no declared params uses ApiArray.DEFAULT_PARAM, so its first
			// argument sets the start position.
			params = array.params().length == 0 && array.paged() ? ApiArray.DEFAULT_PARAM : array.params();
			wait = array.waitingMessage();
			task = t;
		} else if (object != null) {
			task = manager.createObjectJsonTask(object.api(), object.clazz(), object.cachePolicy());
			params = object.params();
			wait = object.waitingMessage();
		} else if (value != null) {
			// A value method returning IDetailJsonTask gets an object task with no value class,
			// which delivers the raw JSONObject.
			if (method.getReturnType() == IDetailJsonTask.class) {
				task = manager.createObjectJsonTask(value.api(), null, value.cachePolicy());
			} else {
				task = manager.createValueJsonTask(value.api(), valueType(method), value.cachePolicy());
			}
			params = value.params();
			wait = value.waitingMessage();
		} else {
			throw new UnsupportedOperationException(method + " has no @ApiValue, @ApiArray or @ApiObject");
		}
		// Arguments and param names pair up by index; extras on either side are ignored and an
		// empty name skips its argument. Example: params {"id", ""} with args (7, "x") sends id=7
		// only.
		for (int i = 0; i < args.length && i < params.length; i++) {
			if (args[i] instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) args[i];
				// A Map argument is merged whatever name its slot has.
				task.putAll(map);
			} else if ("position".equals(params[i]) && task instanceof ArrayJsonTask) {
				((ArrayJsonTask<?>) task).setPosition(((Number) args[i]).intValue());
			} else if (params[i].length() > 0) {
				task.put(params[i], args[i]);
			}
		}
		task.setWaitMessage(wait);
		task.enableAutoNotify();
		// The executed task is what the proxy method returns to its caller.
		return task.execute();
	}

	/**
	 * The T of a return type such as IValueJsonTask<T>; Object for void.
	 */
	private static Type valueType(Method method) {
		Type type = method.getGenericReturnType();
		// A plain or void return type gives Object, which createValueJsonTask turns into a
		// ValueJsonTask.
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
	}
}
