/*
 * Converts JSON text to beans or lists, and beans back to JSON, with org.json and reflection.
 * parseObject and parseList build the root JSONObject or JSONArray and pass it to toBean or
 * toList. Both send each value through convert, which chooses a conversion from the target type
 * and recurses into nested beans and typed lists. toJSONString goes the other way through wrap,
 * which walks maps, collections, dates and getter methods recursively. Parse failures are logged
 * and return null instead of throwing.
 */
package cn.nortarex.android.freamwork.util;

import cn.nortarex.android.freamwork.log.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与对象互转（org.json）。JSON 的键不分大小写地对应对象的属性（setter 或字段），
 * 如 "Hotel_Id" 对应 setHotel_Id；String 属性收到对象或数组时，保留其 JSON 文本。
 */
public class JsonUtil {
	private static final String TAG = MyLog.createTag("JsonUtil");

	/**
	 * Captures the signed digits after "/Date(" as milliseconds since the epoch; any suffix before
	 * the closing parenthesis, such as an offset, is ignored.
	 */
	private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

	/**
	 * toDate tries these in this order; wrap also formats Date values with the first one.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * @return 对象；json 为空或不是对象时为 null
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return toBean(new JSONObject(json), clazz);
		} catch (Exception e) {
			MyLog.e(TAG, "parseObject " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return 列表；json 为空或不是数组时为 null
	 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		try {
			return toList(new JSONArray(json), clazz);
		} catch (Exception e) {
			MyLog.e(TAG, "parseList " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static String toJSONString(Object object) {
		return String.valueOf(wrap(object));
	}

	private static <T> T toBean(JSONObject json, Class<T> clazz) throws Exception {
		// Requires an accessible no-argument constructor; if there is none the exception reaches
		// parseObject, which returns null.
		T bean = clazz.newInstance();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			// A setter is preferred over a field, and keys that match neither are skipped.
			Method setter = findSetter(clazz, key);
			if (setter != null) {
				// Both the raw and the generic parameter type are passed, so a List<Bean> setter
				// can learn its element class.
				setter.invoke(bean, convert(value, setter.getParameterTypes()[0], setter.getGenericParameterTypes()[0]));
				continue;
			}
			Field field = findField(clazz, key);
			if (field != null) {
				// Allows private fields to be set directly.
				field.setAccessible(true);
				field.set(bean, convert(value, field.getType(), field.getGenericType()));
			}
		}
		return bean;
	}

	private static <T> List<T> toList(JSONArray array, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Each element goes through convert with the element class; an element that cannot be
			// converted becomes null rather than failing the list.
			list.add(clazz.cast(convert(array.get(i), clazz, clazz)));
		}
		return list;
	}

	private static Method findSetter(Class<?> clazz, String key) {
		// Searches public methods, inherited ones included, and takes the first match that
		// getMethods returns; e.g. the key "hotel_id" matches setHotel_Id.
		for (Method m : clazz.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
					&& m.getName().substring(3).equalsIgnoreCase(key)) {
				return m;
			}
		}
		return null;
	}

	private static Field findField(Class<?> clazz, String key) {
		// Walks up the hierarchy and skips static fields, so a subclass field hides a superclass
		// field with the same name.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(key) && !Modifier.isStatic(f.getModifiers())) {
					return f;
				}
			}
		}
		return null;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		// JSONObject.NULL is org.json's marker for JSON null and is treated the same as a missing
		// value.
		boolean isNull = value == null || value == JSONObject.NULL;
		if (type == String.class) {
			// Objects and arrays arrive here as their JSON text.
			return isNull ? null : value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers and numeric strings go through double and are truncated, e.g. 3.9 or "3.9"
			// gives 3; null gives 0 for primitives and null for wrappers.
			return isNull ? (type == int.class ? 0 : null) : Integer.valueOf((int) toDouble(value));
		}
		if (type == long.class || type == Long.class) {
			return isNull ? (type == long.class ? 0L : null) : Long.valueOf((long) toDouble(value));
		}
		if (type == double.class || type == Double.class) {
			return isNull ? (type == double.class ? 0d : null) : Double.valueOf(toDouble(value));
		}
		if (type == float.class || type == Float.class) {
			return isNull ? (type == float.class ? 0f : null) : Float.valueOf((float) toDouble(value));
		}
		if (type == boolean.class || type == Boolean.class) {
			if (isNull) {
				return type == boolean.class ? false : null;
			}
			String s = value.toString();
			// Only "true" (in any case) and "1" count as true; "yes" or 2 give false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		// Null stays null for every type not handled above.
		if (isNull) {
			return null;
		}
		if (type == Date.class) {
			return toDate(value);
		}
		// The element type comes from the declared generic argument; a raw List or a wildcard
		// keeps the elements as unconverted org.json values.
		if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
			Class<?> element = Object.class;
			if (genericType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					element = (Class<?>) arg;
				}
			}
			List<Object> list = new ArrayList<Object>();
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				list.add(element == Object.class ? array.get(i) : convert(array.get(i), element, element));
			}
			return list;
		}
		// A nested object becomes a bean only when the target is a concrete class other than
		// Object.
		if (value instanceof JSONObject && !type.isInterface() && type != Object.class) {
			return toBean((JSONObject) value, type);
		}
		// Fallback: the value is kept only if it already fits the type, e.g. a JSONObject field;
		// otherwise the result is null.
		return type.isInstance(value) ? value : null;
	}

	private static double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String s = value.toString().trim();
		// A blank string counts as 0; other non-numeric text throws NumberFormatException, which
		// fails the whole parse.
		return s.length() == 0 ? 0 : Double.parseDouble(s);
	}

	private static Date toDate(Object value) {
		if (value instanceof Number) {
			// Numeric dates are taken as epoch milliseconds.
			return new Date(((Number) value).longValue());
		}
		String s = value.toString();
		Matcher m = NET_DATE.matcher(s);
		if (m.find()) {
			return new Date(Long.parseLong(m.group(1)));
		}
		// The first pattern that parses wins, and a date-only string reaches the last pattern only
		// after the three time patterns fail.
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
			} catch (Exception e) {
				// 试下一种格式
			}
		}
		// Text that matches no format becomes null rather than an error.
		return null;
	}

	private static Object wrap(Object o) {
		try {
			if (o == null) {
				// Null becomes JSON null so that maps and arrays keep the entry.
				return JSONObject.NULL;
			}
			if (o instanceof String || o instanceof Number || o instanceof Boolean) {
				return o;
			}
			if (o instanceof Map) {
				JSONObject json = new JSONObject();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					json.put(String.valueOf(e.getKey()), wrap(e.getValue()));
				}
				return json;
			}
			if (o instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object item : (Collection<?>) o) {
					array.put(wrap(item));
				}
				return array;
			}
			if (o instanceof Date) {
				return new SimpleDateFormat(DATE_PATTERNS[0], Locale.CHINA).format((Date) o);
			}
			JSONObject json = new JSONObject();
			// Any other object becomes a JSON object of its public no-argument getters: "getName"
			// gives the key "Name" and "isOk" gives "Ok", and getClass is left out because Object
			// declares it.
			for (Method m : o.getClass().getMethods()) {
				String name = m.getName();
				if (m.getParameterTypes().length == 0 && m.getDeclaringClass() != Object.class
						&& (name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2)) {
					json.put(name.substring(name.startsWith("is") ? 2 : 3), wrap(m.invoke(o)));
				}
			}
			return json;
		} catch (Exception e) {
			MyLog.e(TAG, "toJSONString: " + e.getMessage());
			return JSONObject.NULL;
		}
	}
}
