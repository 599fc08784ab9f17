package org.norladex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean helpers: an object made from its class name, and a list copied into a new one.
 */
public class BeanHelper {

	public static Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cann't create " + className, e);
		}
	}

	public static List copyNewList(List list) {
		return new ArrayList(list);
	}
}
