/*
 * Static helpers used across the app. They cover null and empty checks, lenient number parsing
 * with defaults, collection and array conversions, literal string splitting and replacement,
 * character classification and normalization, and charset re-encoding. Also included are
 * reflective getter and setter calls, CLOB reading, and random string or UUID generation. The
 * class keeps no mutable state, so the methods can be called in any order. The parsing, reflection
 * and CLOB helpers catch exceptions, print them, and fall back to null or a default instead of
 * throwing.
 */
package com.i2.hire.util;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class DataUtil {

	/**
	 * Source charset used by doChangeCode when none is given; it maps each byte one-to-one onto
	 * the chars 0-255.
	 */
	public static final String defaultChangeCodeFrom = "ISO-8859-1"; // 默认编码转换--------------------从什么字符集

	/**
	 * 获取clob值转为String
	 * 
	 * @param clob
	 * @return
	 */
	public static String clobToString(Clob clob) {
		String reString = null;
		try {
			Reader is = clob.getCharacterStream();
			// The whole CLOB is read into one buffer sized from its length cast to int; any
			// exception leaves the result null.
			char[] c = new char[(int) clob.length()];
			is.read(c);
			is.close();
			reString = new String(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reString;
	}
	
	/**
	 * 获取oracle的clob值转为String
	 * 
	 * @param clob
	 * @return
	 */
	public static String oracleClobToString(Clob clob) {
		String subString = null;
		try {
			// CLOB positions start at 1, so this takes every character from the first one; it
			// returns null if the call fails.
			subString = clob.getSubString(1, (int) clob.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subString;
	}

	/**
	 * List转String数组
	 * 
	 * @param sList
	 * @return
	 */
	public static String[] listToArray(List sList) {
		String[] result = new String[sList.size()];

		for (int i = 0; i < sList.size(); i++) {
			// Each element is cast to String, so a non-String element throws ClassCastException to
			// the caller.
			result[i] = (String) sList.get(i);
		}

		return result;
	}

	/**
	 * List转Set
	 * 
	 * @param list
	 * @return
	 */
	public static Set listToSet(List list) {
		Set set = new HashSet();

		for (Object o : list) {
			set.add(o);
		}

		return set;
	}

	/**
	 * List转按顺序排序的Set
	 * 
	 * @param list
	 * @return
	 */
	public static Set listToSortSet(List list) {
		// TreeSet keeps elements in natural order and drops duplicates, so the elements must be
		// mutually Comparable.
		Set set = new TreeSet();

		for (Object o : list) {
			set.add(o);
		}

		return set;
	}

	/**
	 * Set转List
	 * 
	 * @param set
	 * @return
	 */
	public static List setToList(Set set) {
		List list = new ArrayList();

		for (Object o : set) {
			list.add(o);
		}

		return list;
	}

	/**
	 * 返回一个Int
	 * 
	 * @param value
	 * @param defalut
	 * @return
	 */
	public static int getInt(Object value, int defalut) {
		int result;
		try {
			// The value is turned into text first, so null becomes "null" and falls back to the
			// default. Whole numbers only parse: getInt("3.5", 0) returns 0.
			result = Integer.parseInt(String.valueOf(value));
		} catch (Exception e) {
			result = defalut;
		}
		return result;
	}

	/**
	 * 返回一个long
	 * 
	 * @param value
	 * @param defalut
	 * @return
	 */
	public static long getLong(Object value, long defalut) {
		long result;
		try {
			result = Long.parseLong(String.valueOf(value));
		} catch (Exception e) {
			result = defalut;
		}
		return result;
	}

	/**
	 * 返回一个double
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static double getDouble(Object value, double defaultValue) {
		double result;
		try {
			result = Double.parseDouble(String.valueOf(value));
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 返回一个float
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static float getFloat(Object value, float defaultValue) {
		float result;
		try {
			result = Float.parseFloat(String.valueOf(value));
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 返回一个String
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static String getString(Object value, String defaultValue) {
		return value != null ? value.toString() : defaultValue;
	}

	/**
	 * 取String的BigDecimal对象
	 * 
	 * @param <code>String</code>
	 * @return <code>BigDecimal</code>
	 */
	public static BigDecimal getBigDecimal(String str, String defaultValue) {
		// Blank input uses defaultValue, which must itself parse. A non-blank str is passed
		// untrimmed, so " 5" throws NumberFormatException.
		if (str == null || "".equals(str.trim())) {
			return new BigDecimal(defaultValue);
		} else {
			return new BigDecimal(str);
		}
	}

	/**
	 * 更改str的编码，默认从ISO-8859-1转成utf-8
	 * 
	 * @param str
	 * @return
	 */
	public static String doChangeCode(String str, String codeFrom) {
		return doChangeCode(str, codeFrom, null);
	}

	/**
	 * 更改str的编码
	 * 
	 * @param str
	 * @param codeFrom
	 * @param codeTo
	 * @return
	 */
	public static String doChangeCode(String str, String codeFrom, String codeTo) {

		// isNullOrEmpty also matches the literal text "null" and whitespace-only text, so those
		// inputs return an empty string too.
		if (isNullOrEmpty(str))
			return "";

		if (isNullOrEmpty(codeFrom)) {
			codeFrom = defaultChangeCodeFrom;
		}

		String result = str;
		try {
			if (isNullOrEmpty(codeTo)) {
				// Without a target charset the bytes are decoded with the platform default. An
				// unknown charset name is printed and the input is returned unchanged.
				result = new String(str.getBytes(codeFrom));
			} else {
				result = new String(str.getBytes(codeFrom), codeTo);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String doChangeCode(String str) {
		return doChangeCode(str, defaultChangeCodeFrom);
	}

	/**
	 * 将数组转换为Set对象
	 * 
	 * @param objArray
	 */
	public static Set arrayToSet(String[] objArray) {
		Set result = new HashSet();

		for (String o : objArray) {
			result.add(o);
		}

		return result;
	}

	/**
	 * 将集合类转换为Set
	 * 
	 * @param collection
	 */
	@SuppressWarnings("unchecked")
	public static Set collectionsToSet(Collection collection) {
		Set result = new HashSet();
		Iterator ito = collection.iterator();
		while (ito.hasNext()) {
			result.add(ito.next());
		}
		return result;
	}

	/**
	 * array转List
	 * 
	 * @param o
	 * @return
	 */
	public static List arrayToList(Object[] o) {
		List res = new ArrayList();
		for (Object obj : o) {
			res.add(obj);
		}
		return res;
	}

	/**
	 * array转Set
	 * 
	 * @param o
	 * @return
	 */
	public static Set arrayToSet(Object[] o) {
		Set res = new HashSet();
		for (Object obj : o) {
			res.add(obj);
		}
		return res;
	}

	/**
	 * 将集合类转换为List
	 * 
	 * @param collection
	 */
	@SuppressWarnings("unchecked")
	public static List collectionsToList(Collection collection) {
		List result = new ArrayList();
		Iterator ito = collection.iterator();
		while (ito.hasNext()) {
			result.add(ito.next());
		}
		return result;
	}

	/**
	 * 得到一个随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String generateRandomStr(int length) {
		Random r = new Random();
		int i = 0;
		String out = "";
		while (i < length) {
			// nextInt(123) gives 0-122. Only ASCII digits (48-57), uppercase letters (65-90) and
			// lowercase letters (97-122) are kept, and other draws are retried, so every character
			// is alphanumeric. A length of zero or less gives an empty string.
			int c = r.nextInt(123);
			if ((c > 47 && c < 58) || (c > 64 && c < 91) || (c > 96 && c < 123)) {
				out = out + String.valueOf((char) c);
				i++;
			}
		}
		return out;
	}

	/**
	 * 字符串切分
	 * 
	 * @param str
	 * @param reg
	 * @return
	 */
	public static String[] split(String str, String reg) {
		List<String> strList = new ArrayList<String>();
		int regLength = reg.length();
		while (true) {
			// The delimiter is matched literally, not as a regex, and must be non-empty: an empty
			// one makes indexOf return 0 on every pass, so the loop never ends. Empty pieces are
			// kept: split("a,,b,", ",") gives "a", "", "b", "".
			int ind = str.indexOf(reg);
			if (ind == -1) {
				strList.add(str);
				break;
			}
			strList.add(str.substring(0, ind));
			str = str.substring(ind + regLength);
		}

		String[] array = new String[strList.size()];
		strList.toArray(array);
		return array;
	}

	/**
	 * 替换start到end的输出的一个String
	 * 
	 * @param oldStr
	 * @param newStr
	 * @param startPoi
	 * @param endPoi
	 * @return
	 */
	public static String replace(String oldStr, String newStr, int startPoi,
			int endPoi) {
		// Characters from startPoi up to, but not including, endPoi are replaced:
		// replace("abcdef", "X", 1, 3) gives "aXdef".
		String before = oldStr.substring(0, startPoi);
		String after = oldStr.substring(endPoi);
		StringBuffer sb = new StringBuffer(before);
		sb.append(newStr);
		sb.append(after);
		return sb.toString();
	}

	/**
	 * double精度保留
	 * 
	 * @param d
	 * @param scale
	 * @return
	 */
	public static double scaleDouble(double d, int scale) {
		// Only scales 1, 2 and 6 round; any other scale returns d unchanged. With scale 2, 3.14159
		// becomes 314.159, rounds to 314, then divides to 3.14.
		if (scale == 2) {
			d = Math.round(d * 100) / 100.0; // 2位小数
		} else if (scale == 6) {
			d = Math.round(d * 1000000) / 1000000.0; // 6位小数
		} else if (scale == 1) {
			d = Math.round(d * 10) / 10.0; // 1位小数
		}
		return d;
	}

	/**
	 * 判断字符是否为英文字母
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEnglishLetter(char input) {
		if ((input >= 'a' && input <= 'z') || (input >= 'A' && input <= 'Z')) {
			return true;
		}
		return false;
	}

	/**
	 * 判断字符是否为数字0-9
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isArabicNumber(char input) {
		if ((input >= '0' && input <= '9')) {
			return true;
		}
		return false;
	}

	/**
	 * 判断字符是否是中文
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isCJKCharacter(char input) {
		// Only the basic CJK Unified Ideographs block counts; extension blocks and CJK punctuation
		// return false.
		if (Character.UnicodeBlock.of(input) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
			return true;
		}
		return false;
	}

	/**
	 * 规范化字符，将全角转半角，大写英文字符转成小写
	 * 
	 * @param input
	 * @return
	 */
	public static char regularize(char input) {
		// 12288 is the ideographic space and becomes an ASCII space. 65281-65374 are the
		// full-width forms, shifted down by 65248 onto ASCII 33-126. The branches are exclusive,
		// so full-width 'Ａ' (65313) becomes 'A' (65), not 'a'.
		if (input == 12288) {
			input = (char) 32;
		} else if (input > 65280 && input < 65375) {
			input = (char) (input - 65248);
		} else if (input >= 'A' && input <= 'Z') {
			input += 32;
		}

		return input;
	}

	/**
	 * 判断Object对象是否为空
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isNullOrEmpty(Object obj) {

		// The string "null" and blank toString output count as empty. Empty collections and maps
		// print as "[]" or "{}", which are not blank, so the instanceof branches below catch them;
		// any other object counts as non-empty.
		if (obj == null || obj.equals("null")
				|| obj.toString().trim().equalsIgnoreCase("")) {
			return true;
		} else if (obj instanceof Collection) {
			Collection collection = (Collection) obj;
			if (collection == null || collection.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} else if (obj instanceof Map) {
			Map map = (Map) obj;
			if (map == null || map.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isNotNullOrEmpty(Object obj) {
		return !isNullOrEmpty(obj);
	}

	// 获取field的名称
	public static String[] getFieldNames(Object o) {
		// Lists only the fields declared on the object's own class, not inherited ones, and also
		// prints each one to standard output.
		Field[] fields = o.getClass().getDeclaredFields();
		String[] fieldNames = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fieldNames[i] = fields[i].getName();
			System.out.println("名称：" + fieldNames[i] + " --- 类型: "
					+ fields[i].getType());
		}
		return fieldNames;
	}

	public static Method[] getMethods(Object o) {
		Method[] methods = null;
		try {
			// getMethods returns the public methods, inherited ones included.
			methods = o.getClass().getMethods();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return methods;
	}

	/**
	 * 根据属性名获取属性值
	 * */
	public static Object getFieldValueByName(String fieldName, Object o) {
		Object value = null;
		try {
			// The getter name is "get" plus the capitalized field name, so "name" gives getName.
			// An empty name, a missing getter or an is-style boolean getter leads to a printed
			// exception and null.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);
			Method method = o.getClass().getMethod(getter);
			value = method.invoke(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 根据属性名设置属性值
	 * */
	public static void setFieldValueByName(String fieldName, Object o,
			Object value) {
		try {
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String setter = "set" + firstLetter + fieldName.substring(1);
			// The setter is looked up by the value's runtime class, so a setter taking a primitive
			// or a supertype is not found and a null value fails. Every failure is only printed.
			Method method = o.getClass().getMethod(setter, value.getClass());
			method.invoke(o, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断字符串最后一个字符是否为数字0-9
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEndWithNumber(String str) {
		boolean bl = false;
		// An empty string gives i = -1 and so false; a null string throws NullPointerException.
		int i = str.length() - 1;
		if (i >= 0 && isArabicNumber(str.charAt(i))) {
			bl = true;
		}
		return bl;
	}

	public static void main(String[] args) throws Exception {

	}

	/**
	 * 产生一个随机的GUID
	 */
	public static String creatGuid() {
		// Returns a random version-4 UUID in its 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}
}
