/*
 * Maps between JSON text and objects by reflection over declared fields. deserialize parses the
 * text and passes it to fromJson, which chooses a conversion from the target type. Scalars are
 * coerced from numbers or strings, while arrays, collections and maps recurse with their generic
 * element type. Any other class is built by newInstance and filled field by field up the class
 * chain while isOwnClass allows. serialize runs the mirror walk in toJson, and both directions
 * skip static, transient and synthetic fields.
 */
package com.galsadex.android.me.utils.httputil;

import com.galsadex.android.me.utils.publics.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与实体类的互转（org.json）。按字段名对应 JSON 的键：字段里存的就是接口传来的值
 * （如 Base64 的昵称，由实体的 getter 解码）。嵌套的实体、List 按字段的泛型类型转换，
 * 枚举按名字；JSON 中没有的键保持字段的默认值。
 */
public class JsonUtils {
	private static final String TAG = "JsonUtils";

	/**
	 * 把 JSON 对象转成 cls 的实例；不是合法 JSON 时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String json, Class<T> cls) {
		// Null text gives null without a log. Text that is empty or not an object, such as a
		// top-level array, throws JSONException and also gives null.
		if (json == null) {
			return null;
		}
		try {
			return (T) fromJson(new JSONObject(json.trim()), cls);
		} catch (JSONException e) {
			LogUtil.e(TAG, "不是合法的 JSON：" + json);
			return null;
		}
	}

	/**
	 * 把实体转成 JSON 文字（值为 null 的字段不输出）。
	 */
	public static String serialize(Object obj) {
		// For a bean or map this is the compact JSON text. For a String or Number argument the
		// value itself comes back as text without quotes, and null gives "null".
		return String.valueOf(toJson(obj));
	}

	// ---------------------------------------------------------------- JSON -> 对象

	private static Object fromJson(Object value, Type type) throws JSONException {
		// JSON null and a missing array element both become Java null; callers skip storing that
		// into primitives.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = rawType(type);
		if (raw == String.class || raw == CharSequence.class) {
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			// Numbers are truncated toward zero, so 3.9 becomes 3. Strings are parsed, and a
			// non-numeric one such as "abc" throws NumberFormatException, which the field loop
			// catches.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(Integer.parseInt(value.toString().trim()));
		}
		if (raw == long.class || raw == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(Long.parseLong(value.toString().trim()));
		}
		if (raw == double.class || raw == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		}
		if (raw == float.class || raw == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		if (raw == short.class || raw == Short.class) {
			return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
		}
		if (raw == boolean.class || raw == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			String s = value.toString().trim();
			// Only "true" in any case or "1" give true; "yes" or "2" give false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (raw.isEnum()) {
			Object[] constants = raw.getEnumConstants();
			if (value instanceof Number) {
				// A number is taken as the ordinal: with three constants, 2 gives the third and 3
				// gives null.
				int i = ((Number) value).intValue();
				return i >= 0 && i < constants.length ? constants[i] : null;
			}
			for (Object c : constants) {
				// Names match case-sensitively, and an unknown name gives null.
				if (((Enum<?>) c).name().equals(value.toString())) {
					return c;
				}
			}
			return null;
		}
		if (raw == Object.class) {
			// For an Object-typed target, nested JSON becomes plain HashMap and ArrayList trees,
			// and scalars stay as org.json returned them.
			return plain(value);
		}
		// A list or object sent as a JSON string is parsed first.
		if (value instanceof String && !raw.isInstance(value)) {
			String s = ((String) value).trim();
			if (s.startsWith("[")) {
				value = new JSONArray(s);
			} else if (s.startsWith("{")) {
				value = new JSONObject(s);
			} else {
				// A string that is neither, such as "" for a List field, gives null, so an object
				// or list field ends up null.
				return null;
			}
		}
		if (raw.isArray()) {
			// A JSONObject or number here fails the cast with ClassCastException. Inside the field
			// loop that is caught, and the field keeps its default.
			JSONArray array = (JSONArray) value;
			Type component = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType()
					: raw.getComponentType();
			Object result = Array.newInstance(raw.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = fromJson(array.opt(i), component);
				// A null element is left as zero or false in a primitive array, because Array.set
				// with null would throw.
				if (item != null || !raw.getComponentType().isPrimitive()) {
					Array.set(result, i, item);
				}
			}
			return result;
		}
		if (Collection.class.isAssignableFrom(raw)) {
			JSONArray array = (JSONArray) value;
			// A raw List gives Object items, which plain converts recursively. The result is
			// always an ArrayList, so only fields whose type accepts an ArrayList can hold it.
			Type item = typeArgument(type, 0);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.opt(i), item));
			}
			return list;
		}
		if (Map.class.isAssignableFrom(raw)) {
			JSONObject object = (JSONObject) value;
			// Map values use the second type argument. Keys are always JSON's string keys, and the
			// result is always a HashMap.
			Type item = typeArgument(type, 1);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, fromJson(object.opt(key), item));
			}
			return map;
		}
		// Any other target needs a JSON object to fill a bean; a number for a bean field, for
		// example, gives null.
		if (!(value instanceof JSONObject)) {
			return null;
		}
		JSONObject object = (JSONObject) value;
		Object bean = newInstance(raw);
		// Walks from the class up through its superclasses and stops at Object or at the first
		// java., javax. or android. class, so inherited app fields are filled as well.
		for (Class<?> c = raw; isOwnClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| !object.has(field.getName())) {
					continue;
				}
				try {
					Object v = fromJson(object.opt(field.getName()), field.getGenericType());
					// A null for a primitive field is skipped, because Field.set with null on a
					// primitive throws.
					if (v != null || !field.getType().isPrimitive()) {
						field.setAccessible(true);
						field.set(bean, v);
					}
				} catch (Exception e) {
					// A value of another shape than the field keeps the field's default.
					LogUtil.e(TAG, raw.getSimpleName() + "." + field.getName() + " 解析失败：" + e);
				}
			}
		}
		return bean;
	}

	private static Object plain(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return fromJson(value, Map.class);
		}
		if (value instanceof JSONArray) {
			return fromJson(value, List.class);
		}
		return value;
	}

	private static Class<?> rawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof GenericArrayType) {
			// A generic array type such as List<String>[] becomes the raw array class List[],
			// obtained by creating an empty array of the component's raw type.
			return Array.newInstance(rawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		}
		// Type variables and wildcards fall back to Object, so their values go through plain.
		return Object.class;
	}

	private static Type typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length > index) {
				return args[index];
			}
		}
		// A missing or raw type argument gives Object.
		return Object.class;
	}

	/** The app's own classes; the fields of android / java super classes are not mapped. */
	private static boolean isOwnClass(Class<?> c) {
		if (c == null || c == Object.class) {
			return false;
		}
		String name = c.getName();
		return !name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("android.");
	}

	/**
	 * With the no-argument constructor when the class has one; otherwise (e.g. ChatMessageBean,
	 * whose constructors read the logged-in user) the instance is allocated without a constructor.
	 */
	private static Object newInstance(Class<?> cls) {
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor();
			// setAccessible lets a private no-argument constructor be used too.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (NoSuchMethodException e) {
			try {
				// allocateInstance runs no constructor and no field initializers, so every field
				// starts as zero, false or null.
				Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
				Field f = unsafeClass.getDeclaredField("theUnsafe");
				f.setAccessible(true);
				Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
				return allocate.invoke(f.get(null), cls);
			} catch (Exception ex) {
				// Failures are rethrown unchecked. deserialize catches only JSONException, so
				// these reach its caller.
				throw new RuntimeException("无法创建 " + cls.getName(), ex);
			}
		} catch (Exception e) {
			throw new RuntimeException("无法创建 " + cls.getName(), e);
		}
	}

	// ---------------------------------------------------------------- 对象 -> JSON

	private static Object toJson(Object obj) {
		if (obj == null) {
			return JSONObject.NULL;
		}
		// Kept as they are so JSONObject writes them as JSON strings, numbers and booleans.
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
			return obj;
		}
		if (obj instanceof Character) {
			return obj.toString();
		}
		if (obj instanceof Enum) {
			// Written by name, which fromJson matches back by name.
			return ((Enum<?>) obj).name();
		}
		if (obj.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(obj); i++) {
				array.put(toJson(Array.get(obj, i)));
			}
			return array;
		}
		if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj) {
				array.put(toJson(item));
			}
			return array;
		}
		JSONObject object = new JSONObject();
		try {
			if (obj instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
					// Keys are written with String.valueOf, so an Integer key 5 becomes "5".
					object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
				}
				return object;
			}
			// The object graph must have no cycles, or this recursion through nested own-class
			// fields never ends.
			for (Class<?> c = obj.getClass(); isOwnClass(c); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object v = field.get(obj);
					// Null values and framework objects (e.g. a Drawable) are left out.
					if (v == null || (!isOwnClass(v.getClass()) && !isJsonValue(v))) {
						continue;
					}
					object.put(field.getName(), toJson(v));
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "序列化失败：" + e);
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, "序列化失败：" + e);
		}
		return object;
	}

	private static boolean isJsonValue(Object v) {
		// A Character counts as a JSON value here, and toJson writes it as a one-letter string.
		return v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
				|| v instanceof Enum || v instanceof Collection || v instanceof Map || v.getClass().isArray();
	}
}
