package org.norladex.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * dom4j helpers: a document read from a file, and an object whose fields are taken from the
 * attributes of an element.
 */
public class XmlHelper {

	public static Document readByFilePath(String path) {
		try {
			return new SAXReader().read(new File(path));
		} catch (DocumentException e) {
			throw new IllegalArgumentException("cann't read " + path, e);
		}
	}

	/**
	 * Each attribute sets the field of the same name, converted to the field's type; attributes
	 * without such a field are ignored.
	 */
	public static Object initialize(Class clazz, Element element) {
		try {
			Object object = clazz.getDeclaredConstructor().newInstance();
			for (Iterator iter = element.attributeIterator(); iter.hasNext();) {
				Attribute attribute = (Attribute) iter.next();
				Field field;
				try {
					field = clazz.getDeclaredField(attribute.getName());
				} catch (NoSuchFieldException e) {
					continue;
				}
				field.setAccessible(true);
				field.set(object, convert(attribute.getValue(), field.getType()));
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object convert(String value, Class type) {
		if (type == Long.class) {
			return Long.valueOf(value);
		}
		if (type == Integer.class) {
			return Integer.valueOf(value);
		}
		if (type == Float.class) {
			return Float.valueOf(value);
		}
		if (type == Double.class) {
			return Double.valueOf(value);
		}
		return value;
	}
}
