/*
 * A static, process-wide publish–subscribe hub driven by reflection: a sender calls
 * notifyObservers with a name and arguments, and every public method tagged with that name on a
 * registered observer or registered Command class is called when its parameters can be filled.
 * Observers are held strongly until unregister, so each must be removed to be released. Commands
 * are kept as classes and created fresh for each notification, so they carry no state between
 * notifications. An exception thrown by a receiving method reaches the sender and stops further
 * delivery.
 */
package com.fenrerel.auto.tools;

import com.fenrerel.auto.NotificationMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the @NotificationMethod(name) methods of the registered observers and of the Commands
 * registered for that name (a new Command each time).
 * <p>
 * Matching rule: the method's parameters take the arguments in order, each parameter the next
 * argument that fits its type, skipping arguments that don't fit (null fits any object type). The
 * method is called when every parameter got one. So (List, boolean isLastPage) gets both, (List)
 * just the list, and an error sent as (isNetworkError, msg) reaches (boolean, String) and (String).
 */
public class Notifier {

	/**
	 * Copy-on-write, so notifyObservers can iterate while observers register or unregister, even
	 * from inside a notification method; an iteration sees the list as it was when it began.
	 */
	private static final List<Object> observers = new CopyOnWriteArrayList<Object>();
	/**
	 * Guarded by the class lock, both in registerCommand and in the copy made by notifyObservers;
	 * the LinkedHashSet keeps registration order and ignores a class added twice.
	 */
	private static final Map<String, Set<Class<? extends Command>>> commands = new HashMap<String, Set<Class<? extends Command>>>();

	public static void register(Object observer) {
		// Compares with equals, so registering the same object twice keeps one entry and delivers
		// once.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void unregister(Object observer) {
		observers.remove(observer);
	}

	public static synchronized void registerCommand(String name, Class<? extends Command> command) {
		Set<Class<? extends Command>> set = commands.get(name);
		if (set == null) {
			set = new LinkedHashSet<Class<? extends Command>>();
			commands.put(name, set);
		}
		set.add(command);
	}

	/**
	 * @return whether some method was called
	 */
	public static boolean notifyObservers(String name, Object... args) {
		if (args == null) {
			// A call like notifyObservers(name, (Object[]) null) passes no array; it is treated as
			// one null argument, which fits any object parameter.
			args = new Object[] { null };
		}
		boolean called = false;
		for (Object observer : observers) {
			// |= instead of ||, so every observer is dispatched even after one has been called.
			called |= dispatch(observer, name, args);
		}
		List<Class<? extends Command>> list;
		synchronized (Notifier.class) {
			Set<Class<? extends Command>> set = commands.get(name);
			// The copy is iterated outside the lock, so a Command may register further commands
			// without blocking; those take part from the next notification.
			list = set == null ? new ArrayList<Class<? extends Command>>() : new ArrayList<Class<? extends Command>>(set);
		}
		for (Class<? extends Command> command : list) {
			try {
				// A Command class without an accessible no-argument constructor makes this throw.
				called |= dispatch(command.getDeclaredConstructor().newInstance(), name, args);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		return called;
	}

	private static boolean dispatch(Object target, String name, Object[] args) {
		boolean called = false;
		for (Method method : target.getClass().getMethods()) {
			NotificationMethod n = method.getAnnotation(NotificationMethod.class);
			if (n == null || !n.value().equals(name)) {
				continue;
			}
			// A method whose parameters cannot all be filled is skipped silently; one with no
			// parameters always matches.
			Object[] values = match(method.getParameterTypes(), args);
			if (values == null) {
				continue;
			}
			try {
				method.invoke(target, values);
				called = true;
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return called;
	}

	/**
	 * Greedy and in order: for parameters (String, boolean) and arguments (false, "x"), the String
	 * skips false and takes "x", leaving nothing for the boolean, so the method is skipped though
	 * both values exist.
	 */
	private static Object[] match(Class<?>[] types, Object[] args) {
		Object[] values = new Object[types.length];
		int a = 0;
		for (int p = 0; p < types.length; p++) {
			while (a < args.length && !fits(types[p], args[a])) {
				a++;
			}
			if (a == args.length) {
				return null;
			}
			values[p] = args[a++];
		}
		return values;
	}

	private static final Map<Class<?>, Class<?>> BOXES = new HashMap<Class<?>, Class<?>>();
	static {
		BOXES.put(boolean.class, Boolean.class);
		BOXES.put(int.class, Integer.class);
		BOXES.put(long.class, Long.class);
		BOXES.put(float.class, Float.class);
		BOXES.put(double.class, Double.class);
		BOXES.put(short.class, Short.class);
		BOXES.put(byte.class, Byte.class);
		BOXES.put(char.class, Character.class);
	}

	private static boolean fits(Class<?> type, Object arg) {
		if (type.isPrimitive()) {
			// A primitive parameter takes only its exact wrapper: an Integer fits int but not
			// long, and null never fits.
			return arg != null && BOXES.get(type) == arg.getClass();
		}
		// isInstance accepts subclasses, so an ArrayList fits a List parameter.
		return arg == null || type.isInstance(arg);
	}
}
