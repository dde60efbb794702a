package app.media;

import java.util.ArrayList;
import java.util.Locale;

/**
 * String helpers: "{0}"-style formatting, concatenation, joining, splitting and substring by
 * start and length. The other string-helper names of the stack (MessageFormatter,
 * app.util.MessageFormat, app.StringHelper, app.StringUtil) are this class.
 */
public class Messages {
	public static final String EMPTY = "";
	public static final String empty = EMPTY;

	/**
	 * Replaces each "{i}" in the format with the text of args[i]; null arguments give "".
	 */
	public static String format(String format, Object... args) {
		if (args == null) {
			return format;
		}
		StringBuilder builder = new StringBuilder();
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			if (c == '{') {
				int close = format.indexOf('}', i + 1);
				if (close > i + 1) {
					String digits = format.substring(i + 1, close);
					if (isDigits(digits)) {
						int index = Integer.parseInt(digits);
						if (index < args.length) {
							builder.append(args[index] == null ? EMPTY : args[index].toString());
							i = close + 1;
							continue;
						}
					}
				}
			}
			builder.append(c);
			i++;
		}
		return builder.toString();
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return s.length() > 0;
	}

	public static String formatArgs(String format, Object... args) {
		return format(format, args);
	}

	public static String formatArray(String format, Object[] args) {
		return format(format, args);
	}

	public static String formatAll(String format, Object[] args) {
		return format(format, args);
	}

	public static String formatSingle(String format, Object arg) {
		return format(format, arg);
	}

	public static String formatMessage(String format, Object arg0, Object arg1) {
		return format(format, arg0, arg1);
	}

	public static String formatTwo(String format, Object arg0, Object arg1) {
		return format(format, arg0, arg1);
	}

	public static String formatPair(String format, Object arg0, Object arg1) {
		return format(format, arg0, arg1);
	}

	public static String format2(String format, Object arg0, Object arg1) {
		return format(format, arg0, arg1);
	}

	public static String formatMismatch(String format, Object arg0, Object arg1, Object arg2) {
		return format(format, arg0, arg1, arg2);
	}

	public static String format3(String format, Object arg0, Object arg1, Object arg2) {
		return format(format, arg0, arg1, arg2);
	}

	/**
	 * Concatenates the text of all parts; null parts give "".
	 */
	public static String concat(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			if (part != null) {
				builder.append(part.toString());
			}
		}
		return builder.toString();
	}

	public static String concat3(Object a, Object b, Object c) {
		return concat(a, b, c);
	}

	public static String concatAll(Object[] parts) {
		return concat(parts);
	}

	public static String joinArray(Object[] parts) {
		return concat(parts);
	}

	public static String formatParts(Object[] parts) {
		return concat(parts);
	}

	public static String append(String text, String suffix) {
		return concat(text, suffix);
	}

	public static String wrap(String prefix, String text, String suffix) {
		return concat(prefix, text, suffix);
	}

	/**
	 * Joins a base path and a channel or sub-path.
	 */
	public static String joinPath(String base, String path) {
		return concat(base, path);
	}

	/**
	 * Builds the key used for the given channel: key followed by the channel.
	 */
	public static String prefixed(String key, String channel) {
		return concat(key, channel);
	}

	public static String join(Object a, Object b, Object c) {
		return concat(a, b, c);
	}

	public static String join(Object a, Object b, Object c, Object d) {
		return concat(a, b, c, d);
	}

	/**
	 * Joins the values with the separator between them.
	 */
	public static String join(String separator, Object[] values) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			if (values[i] != null) {
				builder.append(values[i].toString());
			}
		}
		return builder.toString();
	}

	public static String join(String separator, Iterable<?> values) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (Object value : values) {
			list.add(value);
		}
		return join(separator, list.toArray());
	}

	public static String joinWith(String separator, Object[] values) {
		return join(separator, values);
	}

	public static String joinWith(String separator, Iterable<?> values) {
		return join(separator, values);
	}

	public static String joinValues(String separator, Object[] values) {
		return join(separator, values);
	}

	/**
	 * Splits at any of the separator characters, keeping empty entries; with no separators the
	 * string is split at white space.
	 */
	public static String[] split(String str, char[] separators) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < str.length(); i++) {
			if (isSeparator(str.charAt(i), separators)) {
				parts.add(str.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[0]);
	}

	private static boolean isSeparator(char c, char[] separators) {
		if (separators == null || separators.length == 0) {
			return Character.isWhitespace(c);
		}
		for (char separator : separators) {
			if (c == separator) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Substring of the given length from start.
	 */
	public static String substring(String str, int start, int length) {
		return str.substring(start, start + length);
	}

	/**
	 * Substring from start (inclusive) to end (exclusive).
	 */
	public static String substringRange(String str, int start, int end) {
		return str.substring(start, end);
	}

	public static int indexOf(String str, String value) {
		return str.indexOf(value);
	}

	public static int length(String str) {
		return str.length();
	}

	public static int lengthOf(String str) {
		return str.length();
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}

	/**
	 * True for null, empty or white space only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String toText(Object value) {
		return value == null ? EMPTY : value.toString();
	}

	public static String toUpperCase(String str) {
		return str.toUpperCase(Locale.ROOT);
	}

	/**
	 * Canonical form for comparisons of names and fingerprints: upper case.
	 */
	public static String normalize(String str) {
		return str == null ? null : str.toUpperCase(Locale.ROOT);
	}
}
