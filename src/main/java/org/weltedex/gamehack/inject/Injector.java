/*
 * Reflection-based view binder shared through one static instance. Each public entry point chooses
 * the host whose fields get filled, the decor view to search and the object that receives clicks.
 * inject walks the host's class chain, assigns each @InjectView field from findViewById, and wires
 * listeners that call the method found by findClickMethod.
 */
package org.weltedex.gamehack.inject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds the {@link InjectView} fields of a host object to the views of an activity or dialog.
 */
public class Injector {
	private static final Injector instance = new Injector();

	public static Injector getInstance() {
		return instance;
	}

	public void injectActivity(Activity activity, Object clickTarget) {
		inject(activity, activity.getWindow().getDecorView(), clickTarget);
	}

	public void injectDialog(Dialog dialog, Object clickTarget) {
		inject(dialog, dialog.getWindow().getDecorView(), clickTarget);
	}

	/**
	 * The host is also the click target here, and only the dialog supplies the views.
	 */
	public void injectHost(Object host, Dialog dialog) {
		inject(host, dialog.getWindow().getDecorView(), host);
	}

	private void inject(Object host, View root, final Object clickTarget) {
		// Superclass fields are bound too; the walk stops before Object.
		for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation == null) {
					continue;
				}
				View view = root.findViewById(annotation.id());
				try {
					field.setAccessible(true);
					// An id not found stores null in the field without raising an error.
					field.set(host, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && annotation.clickMethod().length() > 0) {
					// The method is looked up while binding, so a missing method fails here with
					// IllegalArgumentException rather than on click.
					final Method method = findClickMethod(clickTarget.getClass(), annotation.clickMethod());
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(clickTarget, v);
							} catch (Exception e) {
								// A failure inside the invoked method is rethrown unchecked from
								// onClick.
								throw new IllegalStateException(e);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Searches c and then its superclasses for a declared method with this name taking one View,
	 * so private and inherited methods both qualify; the first found wins.
	 */
	private Method findClickMethod(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("No click method " + name + "(View)");
	}
}
