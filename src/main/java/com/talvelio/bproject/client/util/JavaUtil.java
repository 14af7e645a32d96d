/*
 * Copies field values between two objects by reflection, matching fields by name. copyProperties
 * gathers the non-static, non-final fields of both class chains into name maps through
 * collectFields, then writes each shared field only when isAssignable accepts the pair of types.
 */
package com.talvelio.bproject.client.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Java 反射工具。
 */
public class JavaUtil {

	private JavaUtil() {
	}

	/**
	 * 把 source 的字段值复制到 target 中同名的字段（两边的类及其父类中声明的字段都算）。
	 * 静态字段、final 字段以及类型不兼容的字段（例如 int 对 String）跳过，由调用处自行转换。
	 *
	 * @throws Exception 反射访问失败
	 */
	public static void copyProperties(Object source, Object target) throws Exception {
		if (source == null || target == null) {
			return;
		}
		Map<String, Field> targetFields = new HashMap<String, Field>();
		// Subclass fields are put last, so they win over a same-named field of a superclass.
		collectFields(target.getClass(), targetFields);

		Map<String, Field> sourceFields = new HashMap<String, Field>();
		collectFields(source.getClass(), sourceFields);

		for (Map.Entry<String, Field> entry : sourceFields.entrySet()) {
			Field to = targetFields.get(entry.getKey());
			if (to == null) {
				continue;
			}
			Field from = entry.getValue();
			Object value = from.get(source);
			if (isAssignable(to.getType(), from.getType(), value)) {
				// Field.set cannot put null into a primitive field, so a null Integer source
				// leaves a target int field at its current value.
				if (value == null && to.getType().isPrimitive()) {
					continue;
				}
				to.set(target, value);
			}
		}
	}

	private static void collectFields(Class<?> cls, Map<String, Field> into) {
		if (cls == null || cls == Object.class) {
			return;
		}
		collectFields(cls.getSuperclass(), into);
		for (Field field : cls.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
				continue;
			}
			// setAccessible lets get and set reach private fields of either class.
			field.setAccessible(true);
			into.put(field.getName(), field);
		}
	}

	private static boolean isAssignable(Class<?> to, Class<?> from, Object value) {
		// Three cases are accepted in turn: the same type or a subtype; a primitive with its
		// wrapper, since int and Integer box to the same class; or a value whose runtime class
		// fits, such as an Object field holding a String copied to a String field. A widening pair
		// such as int to long fails all three and is skipped.
		if (to.isAssignableFrom(from)) {
			return true;
		}
		Class<?> boxedTo = box(to);
		Class<?> boxedFrom = box(from);
		if (boxedTo == boxedFrom) {
			return true;
		}
		return value != null && boxedTo.isInstance(value);
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return c;
	}
}
