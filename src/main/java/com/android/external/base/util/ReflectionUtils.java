/*
 * Calls a public method by name on an object through reflection. It returns the method's result,
 * or null when the object is null, the name is empty or any step throws.
 */
package com.android.external.base.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class ReflectionUtils {

	public static Object invokeMethod(Object object, String methodName, Object[] args) {
		Object result = null;
		try {
			if (object == null || TextUtils.isEmpty(methodName)) { return null; }

			Class<?> clazz = object.getClass();
			// Parameter types come from the class's own declared methods; if none has this name,
			// null is passed, which getMethod treats as no parameters.
			Method method = clazz.getMethod(methodName, findParameterTypes(clazz, methodName));
			method.setAccessible(true);

			result = null == args ? method.invoke(object) : method.invoke(object, args);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取方法参数类型数组
	 */
	private static Class<?>[] findParameterTypes(Class<?> clazz, String methodName) {
		Class<?>[] result = null;
		Method[] methods = clazz.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			// The loop keeps overwriting, so with overloads the last match in getDeclaredMethods
			// order decides the parameter types.
			if (methods[i].getName().equals(methodName)) {
				result = methods[i].getParameterTypes();
			}
		}
		return result;
	}

}
