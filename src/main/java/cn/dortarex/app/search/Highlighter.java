package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.core.search.pinyin.PinyinDriver.Segment;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Search helper: runs searches on worker pools and wraps matched keywords in result text
// with HTML highlight tags.
public class Highlighter {

	// Runs one search call on a worker thread.
	private class SearchTask implements Runnable {
		private String query;
		private SearchListener listener;
		private int start;
		private int end;

		public SearchTask(String query, SearchListener listener, int start, int end) {
			this.query = query;
			this.listener = listener;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			Highlighter.this.search(query, listener, start, end);
		}
	}

	// Orders single-entry maps by the sort key of the contact they hold.
	public class ContactComparator implements Comparator {
		public int compareEntries(Map map, Map map1) {
			Contact second = null;
			Contact first = null;
			for (String key : (Set<String>) map.keySet()) {
				try {
					first = (Contact) map.get(key);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			for (String key : (Set<String>) map1.keySet()) {
				try {
					second = (Contact) map1.get(key);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Each map is expected to hold exactly one entry; with several, the last key iterated
			// wins, and an empty map leaves the contact null and throws here.
			return first.getSortKey() - second.getSortKey() > 0 ? 1
					: first.getSortKey() - second.getSortKey() < 0 ? -1 : 0;
		}

		@Override
		public int compare(Object o, Object o1) {
			return compareEntries((Map) o, (Map) o1);
		}
	}

	private static String lastQuery;
	protected ThreadPoolExecutor executor = null;
	protected ThreadPoolExecutor executor2 = null;
	private boolean searching = false;
	private boolean hasSelected = false;
	protected String highlightPrefix = "<font color='red'>";
	protected String closeTag = "</font>";
	List results = new ArrayList();
	LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);
	LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);
	LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);
	HashMap indexMap = new HashMap();
	HashMap prefixIndex = new HashMap();
	HashMap contentIndex = new HashMap();
	HashMap colorMap = new HashMap();

	HashMap history = new HashMap();
	HashMap authorIndex = new HashMap();

	public Highlighter() {
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		// One thread with a one-slot queue and DiscardOldestPolicy: when a new task arrives while
		// one runs and one waits, the waiting one is dropped, so only the newest pending search
		// survives.
		executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(1),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		// Three threads with a three-slot queue; under load the oldest queued task is dropped
		// rather than the caller blocking or getting an exception.
		executor2 = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public static boolean isLetters(String str) {
		// The pattern accepts zero letters, so an empty string counts as letters.
		Pattern pat = Pattern.compile("^[a-zA-Z]*");
		Matcher mat = pat.matcher(str);
		boolean rs = mat.matches();
		if (rs) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDigits(String str) {
		// Like isLetters, this matches the empty string.
		Pattern pat = Pattern.compile("[0-9]*");
		Matcher mat = pat.matcher(str);
		boolean rs = mat.matches();
		if (rs) {
			return true;
		} else {
			return false;
		}
	}

	public static String lowerCase(String str) {
		char[] chs = str.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			char ch = chs[i];
			if (Character.isUpperCase(ch)) {
				chs[i] = Character.toLowerCase(ch);
			} else if (Character.isTitleCase(ch)) {
				chs[i] = Character.toLowerCase(ch);
			}
		}
		return new String(chs);
	}

	public static int countUpperCase(String str) {
		char[] chs = str.toCharArray();

		// The count starts at -1, so a string with no capitals returns -1 and "AbC" returns 1, one
		// less than the number of upper-case characters.
		int count = -1;
		for (int i = 0; i < chs.length; i++) {
			char ch = chs[i];
			if (Character.isUpperCase(ch)) {
				chs[i] = Character.toLowerCase(ch);
				count++;
			}
		}
		return count;
	}
	
	public static String capitalize(String str) {
		char[] chs = str.toCharArray();
		for(int i=0;i<chs.length;i++){
			if(i==0){
				chs[0] = Character.toUpperCase(chs[0]);
			}else{
				chs[i] = Character.toLowerCase(chs[i]);
			}
		}
		return new StringBuffer().append(chs).toString();
	}
	public static int countSpaces(String str) {
		char[] chs = str.toCharArray();

		int count = 0;
		for (int i = 0; i < chs.length; i++) {
			if(chs[i]==' '){
				count++;
			}
		}
		return count;
	}

	public static boolean isNumeric(String str) {
		boolean value = false;
		char[] chs = str.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			// The upper bound is ':' rather than '9', so ':' itself passes; an empty string
			// returns true.
			if (chs[i] > ':' || chs[i] < '0') {
				return value;
			}
		}
		return true;
	}

	protected String highlightChar(String src, int index) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			// Requires 0 <= index < src.length(); anything else throws
			// StringIndexOutOfBoundsException.
			b.append(highlightPrefix).append(src.substring(index, index + 1)).append(closeTag)
					.append(src.substring(index + 1));
			return b.toString();
		}
		return null;
	}

	protected String highlightSpan(String src, String dest, int index) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			// The highlighted span is dest.length() characters starting at index, so index +
			// dest.length() must not exceed src.length().
			b.append(highlightPrefix).append(src.substring(index, dest.length() + index)).append(closeTag)
					.append(src.substring(dest.length() + index));
			return b.toString();
		}
		return null;
	}

	protected String highlightSpanWith(String src, String dest, int index, String span) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			// The span length comes from span, not dest; dest is not read.
			b.append(highlightPrefix).append(src.substring(index, span.length() + index)).append(closeTag)
					.append(src.substring(span.length() + index));
			return b.toString();
		}
		return null;
	}

	protected String highlightSpanOpt(String src, String dest, int index, String input, boolean hasT) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix);
			b.append(src.substring(index, dest.length() + index));
			b.append(closeTag);
			// When hasT is false, the text after the highlighted span is dropped from the result.
			if (hasT) {
				b.append(src.substring(dest.length() + index));
			}
			return b.toString();
		}
		return null;
	}

	protected String highlightSpanTrimmed(String src, String dest, int index, String input, boolean hasT,
			int j) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {

				String sub = src.substring(0, index);
				b.append(sub.replaceAll(" ", ""));
			}
			b.append(highlightPrefix);
			// Spaces are removed before and inside the span after the indexes are applied, so
			// index and dest.length() refer to the spaced src.
			String stripped = src.substring(index, dest.length() + index).replaceAll(" ", "");
			b.append(stripped);
			b.append(closeTag);
			if (hasT) {
				b.append(src.substring(dest.length() + index).replaceAll(" ", ""));
			}
			return b.toString();
		}
		return null;
	}

	protected String highlightSpanFlag(String src, String dest, int index, boolean hasT) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix);
			b.append(src.substring(index, index + 1));
			b.append(closeTag);
			if (hasT) {
				b.append(src.substring(index + 1));
			}
			return b.toString();
		}
		return null;
	}

	// Highlights, in order, each character of keyword found in src.
	protected String highlightChars(String keyword, String dest, String src) {

		if (keyword != null && keyword.length() > 0) {
			StringBuilder b = new StringBuilder();

			int start = 0;
			char[] chs = keyword.toCharArray();
			char[] cs = src.toCharArray();
			// Each keyword character is searched for only after the previous match, so "ac" in
			// "abc" highlights a and c. A character with no later match is skipped without moving
			// start.
			if (keyword != null && keyword.length() > 0) {

				for (int j = 0; j < chs.length; j++) {
					for (int i = start; i < cs.length; i++) {
						if (chs[j] == cs[i]) {
							if (i > 0) {
								b.append(src.substring(start, i));
							}
							b.append(highlightPrefix);
							b.append(src.substring(i, i + 1));
							b.append(closeTag);
							start = i + 1;
							break;
						}
					}
				}

				// Appends whatever is left after the last match; with no match at all, this is the
				// whole src.
				b.append(src.substring(start, cs.length));
				return b.toString();
			}
		}
		return null;
	}

	public String rejoinSegments(String input, String[] array) {
		int start = 0;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i == 0) {
				// Each piece's length is used to cut the next run of input, and a space is
				// inserted between pieces. For example, "zhangsan" with ["zhang","san"] gives
				// "zhang san". The lengths must add up to at most input.length().
				b.append(input.substring(0, array[i].length()));
				start = array[i].length();
			} else {
				b.append(" ");
				int len = array[i].length();
				b.append(input.substring(start, start + len));
				start += len;
			}
		}
		return b.toString();
	}

	public String highlightSegments(ArrayList segments, String dest, int keywordIndex) {
		Segment withExPinyin;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < segments.size(); i++) {
			// Segments of types other than 1 and 2 push keywordIndex forward, so they do not use
			// up a keyword position and the highlight window slides past them.
			if (i >= keywordIndex && i < dest.length() + keywordIndex) {
				withExPinyin = (Segment) segments.get(i);
				if (withExPinyin.type == 2) {
					b.append(highlightPrefix);
					b.append(withExPinyin.text);
					b.append(closeTag);
				} else if (withExPinyin.type == 1) {
					b.append(highlightPrefix);
					// Type 1 highlights only the first character of the segment text; type 2
					// highlights the whole text.
					b.append(withExPinyin.text.substring(0, 1));
					b.append(closeTag);
					b.append(withExPinyin.text.substring(1, withExPinyin.text.length()));
				} else {
					b.append(((Segment) segments.get(i)).text);
					keywordIndex++;
				}
			} else {
				b.append(((Segment) segments.get(i)).text);
			}

		}
		return b.toString();
	}

	public String highlightSegmentsBySpans(ArrayList segments, String[] arr, int keywordIndex) {
		Segment withExPinyin;
		StringBuilder b = new StringBuilder();
		int arrStart = 0;
		for (int i = 0; i < segments.size(); i++) {
			// The window covers the arr.length segments ending at keywordIndex. Each highlighted
			// segment uses up one arr entry in order.
			if (i >= keywordIndex + 1 - arr.length && i <= keywordIndex) {
				withExPinyin = (Segment) segments.get(i);
				if (withExPinyin.type == 2) {
					b.append(highlightPrefix);
					b.append(withExPinyin.text);
					b.append(closeTag);
					arrStart++;
				} else if (withExPinyin.type == 1) {
					int count = arr[arrStart].length();
					// If the segment text is shorter than the current arr piece, it is left plain
					// and the window end moves forward by one.
					if (withExPinyin.text.length() >= count) {
						b.append(highlightPrefix);
						b.append(withExPinyin.text.substring(0, count));
						b.append(closeTag);
						b.append(withExPinyin.text.substring(count, withExPinyin.text.length()));
						arrStart++;
					} else {
						b.append(((Segment) segments.get(i)).text);
						keywordIndex++;
					}

				} else {
					b.append(((Segment) segments.get(i)).text);
				}
			} else {
				b.append(((Segment) segments.get(i)).text);
			}

		}
		return b.toString();
	}
	
}
