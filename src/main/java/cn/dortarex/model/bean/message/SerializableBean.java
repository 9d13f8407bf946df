/*
 * Provides Java-serialization helpers and reflective field copying for message beans. writeObject
 * and parseObject turn any object into a byte array and back, and both report failure by returning
 * null. toBytes and assign apply writeObject and copyProperties to the current instance.
 */
package cn.dortarex.model.bean.message;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SerializableBean implements Serializable {

	/**
	 * Copies each field declared directly in src's class (not inherited ones) to the same-named
	 * field declared in des's class. A field is copied only when both fields have exactly the same
	 * type, and the value passes through getX on src and setX on des; a String field label, for
	 * example, is read with getLabel and written with setLabel(String). A missing destination
	 * field is skipped, a SecurityException ends the whole copy, and a missing accessor, such as
	 * an is-style boolean getter, prints a stack trace and skips that field.
	 */
	public static void copyProperties(final Object des, final Object src) {
		Class srcClazz = src.getClass();
		Class desClazz = des.getClass();

		Field[] src_fields = srcClazz.getDeclaredFields();
		for (int i = 0; i < src_fields.length; i++) {
			Field field = null;
			Method getMethod = null;
			Method setMethod = null;
			String fieldName = src_fields[i].getName();
			try {
				if (!isNeedDealFileName(fieldName))
					continue;
				field = desClazz.getDeclaredField(fieldName);
			} catch (SecurityException e3) {
				e3.printStackTrace();
				return;
			} catch (NoSuchFieldException e3) {
				continue;
			}

			if (src_fields[i].getType() == field.getType()) {
				String getMethodName = "get"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				String setMethodName = "set"
						+ fieldName.substring(0, 1).toUpperCase()
						+ fieldName.substring(1);
				try {
					getMethod = srcClazz.getDeclaredMethod(getMethodName);
					setMethod = desClazz.getDeclaredMethod(setMethodName,
							src_fields[i].getType());
					Object value = getMethod.invoke(src);
					setMethod.invoke(des, value);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rejects empty names and serialVersionUID in any letter case, so the version constant is
	 * never copied.
	 */
	private static boolean isNeedDealFileName(final String fieldName) {
		return !(TextUtils.isEmpty(fieldName) || fieldName
				.equalsIgnoreCase("serialVersionUID"));
	}

	/**
	 * Deserializes under the class lock, so concurrent calls run one at a time. Null input or any
	 * failure, including an unknown class, gives null.
	 */
	public static synchronized Object parseObject(byte[] data) {
		Object result = null;
		if (data != null) {
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try {
				bais = new ByteArrayInputStream(data);
				ois = new ObjectInputStream(bais);
				result = ois.readObject();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (bais != null) {
						bais.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when the object graph cannot be serialized, for example when a field holds a
	 * non-Serializable value.
	 */
	public static byte[] writeObject(Object blob) {
		byte[] ret = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(blob);
			ret = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Copies the matching fields from object into this instance.
	 */
	public void assign(Object object) {
		copyProperties(this, object);
	}

	public byte[] toBytes() {
		return writeObject(this);
	}
}
