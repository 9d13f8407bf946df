/*
 * Searches three lists from ECPApplication (Contact, UserProfile and OrderDetail records) and
 * returns matches as clones whose text wraps the matched characters in font tags. A query queued
 * by submitHighlight or submitIgnoreCase runs search on a one-thread executor. search starts one
 * SearchWorker per list on a second pool, waits on a CountDownLatch, sorts the merged maps by
 * flags and hands them to a SearchListener. For letter keywords each list keeps, between calls, a
 * candidate map, the key combinations that still match each typed prefix, and the results per
 * prefix. Each typed letter then narrows the previous prefix's candidates, and the static
 * lastQuery shows whether the keyword grew or shrank.
 */
package cn.dortarex.app.search;

import android.annotation.SuppressLint;

import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.data.cache.cipher.PinyinConverter.Segment;
import cn.dortarex.app.data.cache.cipher.PinyinConverter;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Search helper: runs searches on worker pools and wraps matched keywords in result text
// with HTML highlight tags.
public class Highlighter {

	/**
	 * Keyword of the last finished search. search writes it only after all three workers are done,
	 * so while the workers run it still holds the previous query. The letter and range methods
	 * compare the new keyword against it to choose between extending, shrinking or rebuilding
	 * their caches. It is static, so every instance of the class shares one value.
	 */
	private static String lastQuery;
	/**
	 * Runs the HighlightTask jobs. It has one thread, a one-slot ArrayBlockingQueue and
	 * DiscardOldestPolicy, so at most one search runs and one waits. A newer submission evicts the
	 * waiting one, so during fast typing only the latest pending keyword is searched after the
	 * running one.
	 */
	protected ThreadPoolExecutor executor = null;
	/**
	 * Runs the three SearchWorker tasks of one search, one per list. Because search is
	 * synchronized, only one batch of three is submitted at a time, and the three threads plus the
	 * three-slot queue always absorb that batch.
	 */
	protected ThreadPoolExecutor executor2 = null;
	/**
	 * Set by a SearchWorker when the keyword starts with a digit. search reads it afterwards as
	 * one condition for adding the typed-number entry, and clears it after every non-blank query.
	 */
	private boolean searching = false;
	/**
	 * Written by submitIgnoreCase on the caller's thread and read by search on the executor
	 * thread. Together with searching, it enables the typed-number entry at the head of the
	 * results. search clears it after every non-blank query.
	 */
	private boolean hasSelected = false;
	/**
	 * Opening tag placed before every highlighted character or span. The code that strips old
	 * highlights elsewhere in this class replaces the literal strings "<font color='red'>" and
	 * "</font>" rather than reading these fields. These two fields and those literals therefore
	 * have to change together, or old tags are no longer removed.
	 */
	protected String highlightPrefix = "<font color='red'>";
	/**
	 * Closing tag appended after every highlighted character or span. It pairs with
	 * highlightPrefix, and the stripping code uses a literal copy of it.
	 */
	protected String closeTag = "</font>";
	// the three SearchWorkers add to it at once
	List results = Collections.synchronizedList(new ArrayList());
	/**
	 * Contact candidates of the letter and range searches over getCopyOfList. The letter path keys
	 * them by uid and the range path by getKey(). Each step that adds one typed letter searches
	 * only these records and then replaces them with the ones it matched. False access order keeps
	 * iteration in insertion order.
	 */
	LinkedHashMap cachedLetterResults = new LinkedHashMap(16, 0.75f, false);
	/**
	 * UserProfile candidates of searchNoteLetters and searchNoteRange, keyed by title. Like
	 * cachedLetterResults, it is narrowed to the matched records after each typed letter and reset
	 * when a single letter is searched.
	 */
	LinkedHashMap cache = new LinkedHashMap(16, 0.75f, false);
	/**
	 * OrderDetail candidates of searchTagLetters and searchTagRange, keyed by title or getKey().
	 * After each typed letter it is narrowed to the records that still match, and a single-letter
	 * search resets it.
	 */
	LinkedHashMap cachedNameResults = new LinkedHashMap(16, 0.75f, false);
	/**
	 * For the contact list, maps a typed prefix to the key combinations that still matched at that
	 * prefix. A key rewrites the prefix with capitals, lower case or spaces marking where a new
	 * part starts, for example "ZS" and "Zs" for "zs". The next letter extends each stored key
	 * instead of re-splitting the whole keyword.
	 */
	HashMap indexMap = new HashMap();
	/**
	 * Same role as indexMap, for the UserProfile list; read and written by searchNoteLetters and
	 * searchNoteRange.
	 */
	HashMap prefixIndex = new HashMap();
	/**
	 * Same role as indexMap, for the OrderDetail list; read and written by searchTagLetters and
	 * searchTagRange.
	 */
	HashMap contentIndex = new HashMap();
	/**
	 * For the contact list, maps a typed prefix to the list of one-entry result maps produced for
	 * it. Deleting a character looks the shorter prefix up here, and searchPageRange returns a
	 * stored entry instead of searching again.
	 */
	HashMap colorMap = new HashMap();

	/**
	 * Same role as colorMap, for the UserProfile list.
	 */
	HashMap history = new HashMap();
	/**
	 * Same role as colorMap, for the OrderDetail list.
	 */
	HashMap authorIndex = new HashMap();

	/**
	 * Creates both pools once. Every search submitted to this instance runs on them, and the
	 * incremental maps above live as long as the instance.
	 */
	public Highlighter() {
		// Sets the context class loader of the thread that constructs this object to the loader of
		// this class.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		// Core and maximum size are both 1, so the 60-second keep-alive never retires the thread.
		// DiscardOldestPolicy applies once the single queue slot is taken.
		executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(1),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		// Three fixed threads and a three-slot queue for the per-list workers. Because search is
		// synchronized, at most one batch of three is submitted at a time.
		executor2 = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * matches() requires the whole string to match, so the result is true only when every
	 * character is an ASCII letter, and also for an empty string. SearchWorker passes only the
	 * first character of the keyword.
	 */
	public static boolean isLetters(String str) {
		Pattern pat = Pattern.compile("^[a-zA-Z]*");
		Matcher mat = pat.matcher(str);
		boolean rs = mat.matches();
		if (rs) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when every character is an ASCII digit, and also for an empty string. SearchWorker
	 * applies it to the first character only, so a keyword such as "1a" takes the digit path.
	 */
	public static boolean isDigits(String str) {
		Pattern pat = Pattern.compile("[0-9]*");
		Matcher mat = pat.matcher(str);
		boolean rs = mat.matches();
		if (rs) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lower-cases upper-case and title-case characters one at a time and leaves all others
	 * untouched; "ZhAng" becomes "zhang". SearchWorker applies it before the letter searches,
	 * which then build their own upper-case variants.
	 */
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

	/**
	 * Returns the number of upper-case characters minus one: "ZhangS" gives 1, and a string
	 * without capitals gives -1. Callers pass the part of a primary name up to the end of a match.
	 * They use the result as the index of the character in the display text to highlight, one
	 * index per capital.
	 */
	public static int countUpperCase(String str) {
		char[] chs = str.toCharArray();

		// Starting at -1 turns the count into a zero-based index, so a prefix with only its first
		// capital maps to position 0.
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
	
	/**
	 * Upper-cases the first character and lower-cases every other one, so "zHANG" becomes "Zhang";
	 * an empty string comes back empty. The segment highlighters use it to show each part of a
	 * name with one leading capital.
	 */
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
	/**
	 * Counts only plain space characters. The range searches count the spaces left after a match
	 * to work out which word the match ended in.
	 */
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

	/**
	 * Returns true for an empty string and for strings whose characters all lie between '0' and
	 * ':' inclusive. It returns false at the first character outside that range. search uses it to
	 * decide whether the keyword can become the typed-number entry.
	 */
	public static boolean isNumeric(String str) {
		boolean value = false;
		char[] chs = str.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			if (chs[i] > ':' || chs[i] < '0') {
				return value;
			}
		}
		return true;
	}

	/**
	 * Wraps the single character at index in the tags and keeps the text before and after it;
	 * "abc" with index 1 gives "a", the tagged "b", then "c". Null or empty src gives null. An
	 * index at or beyond the length throws StringIndexOutOfBoundsException.
	 */
	protected String highlightChar(String src, int index) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix).append(src.substring(index, index + 1)).append(closeTag)
					.append(src.substring(index + 1));
			return b.toString();
		}
		return null;
	}

	/**
	 * Wraps dest.length() characters starting at index, so src "ZhangSan", dest "sa" and index 5
	 * highlight "Sa". Only the length of dest is read, not its text. Callers can therefore
	 * highlight in one string a span they located in another string of the same layout. Null or
	 * empty src gives null.
	 */
	protected String highlightSpan(String src, String dest, int index) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix).append(src.substring(index, dest.length() + index)).append(closeTag)
					.append(src.substring(dest.length() + index));
			return b.toString();
		}
		return null;
	}

	/**
	 * Same as highlightSpan, except that the width comes from span and dest is ignored. The letter
	 * searches pass the keyword as span to highlight keyword.length() characters of a primary name
	 * at the match index.
	 */
	protected String highlightSpanWith(String src, String dest, int index, String span) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix).append(src.substring(index, span.length() + index)).append(closeTag)
					.append(src.substring(span.length() + index));
			return b.toString();
		}
		return null;
	}

	/**
	 * Highlights dest.length() characters at index. With hasT false, the text after the span is
	 * dropped, so a caller can chain pieces. Example on "ZhangSan": "Z" at 0 gives the tagged "Z",
	 * and the caller keeps "hangSan". The final call with hasT true then adds "hang", the tagged
	 * "S" and "an".
	 */
	protected String highlightSpanOpt(String src, String dest, int index, String input, boolean hasT) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {
				b.append(src.substring(0, index));
			}
			b.append(highlightPrefix);
			b.append(src.substring(index, dest.length() + index));
			b.append(closeTag);
			if (hasT) {
				b.append(src.substring(dest.length() + index));
			}
			return b.toString();
		}
		return null;
	}

	/**
	 * Like highlightSpanOpt, but removes every space from the prefix, the span and the tail. The
	 * range searches feed it a primary name split into words by rejoinSegments. Positions found in
	 * the spaced text therefore line up, while the output shows the name without spaces.
	 */
	protected String highlightSpanTrimmed(String src, String dest, int index, String input, boolean hasT,
			int j) {

		if (src != null && src.length() > 0) {
			StringBuilder b = new StringBuilder();
			if (index > 0) {

				String sub = src.substring(0, index);
				b.append(sub.replaceAll(" ", ""));
			}
			b.append(highlightPrefix);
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

	/**
	 * Highlights the single character at index; with hasT false, everything after it is dropped.
	 * Chained calls with index 0 on a shrinking display text highlight one character per matched
	 * part, and the last call passes true to keep the rest.
	 */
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
		// Empty src yields an empty string rather than null, so the string concatenations in the
		// callers never produce the text "null".
		return "";
	}

	// Highlights, in order, each character of keyword found in src.
	protected String highlightChars(String keyword, String dest, String src) {

		// Each keyword character is searched starting just after the previous hit, so a greedy
		// left-to-right subsequence is tagged. Example: "ZS" on "ZhangSan" tags "Z" at 0 and "S"
		// at 5, producing the tagged Z, "hang", the tagged S and "an". A character with no
		// remaining occurrence is skipped and leaves start unchanged. A null or empty keyword
		// gives null.
		if (keyword != null && keyword.length() > 0) {
			StringBuilder b = new StringBuilder();

			int start = 0;
			char[] chs = keyword.toCharArray();
			char[] cs = src.toCharArray();
			if (keyword != null && keyword.length() > 0) {

				for (int j = 0; j < chs.length; j++) {
					// start only moves forward. The substring from start to i copies the plain
					// text skipped between two hits.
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

				// Appends whatever follows the last tagged character, or the whole src when
				// nothing matched.
				b.append(src.substring(start, cs.length));
				return b.toString();
			}
		}
		return null;
	}

	/**
	 * Cuts input into consecutive pieces whose lengths are those of the array entries and joins
	 * them with single spaces. Example: "ZhangSan" with ["zhang", "san"] gives "Zhang San". The
	 * lengths must add up to no more than input.length(), or substring throws. Characters past the
	 * total are dropped.
	 */
	public String rejoinSegments(String input, String[] array) {
		int start = 0;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i == 0) {
				// The first piece has no leading space; every later piece is preceded by one.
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

	/**
	 * Highlights segments from keywordIndex onward for dest.length() positions. A type 2 segment
	 * is wrapped whole, and a type 1 segment gets only its first character wrapped. Any other type
	 * is copied plain and pushes the window one position right, so it does not use up a keyword
	 * letter. Example: types 2, 0, 2 with dest "ab" and index 0 highlight segments 0 and 2.
	 */
	public String highlightSegments(ArrayList segments, String dest, int keywordIndex) {
		Segment withExPinyin;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < segments.size(); i++) {
			// Both window bounds are recomputed on each iteration, so incrementing keywordIndex
			// below shifts the window while the loop continues.
			if (i >= keywordIndex && i < dest.length() + keywordIndex) {
				withExPinyin = (Segment) segments.get(i);
				if (withExPinyin.type == 2) {
					b.append(highlightPrefix);
					b.append(withExPinyin.text);
					b.append(closeTag);
				} else if (withExPinyin.type == 1) {
					b.append(highlightPrefix);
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

	/**
	 * Highlights the arr.length segments that end at keywordIndex, placing parts in order through
	 * arrStart. A type 2 segment is wrapped whole and takes one part. A type 1 segment wraps as
	 * many leading characters as the current part has. When it is shorter than the part, it is
	 * copied plain and the window shifts right. Example: arr ["zh", "s"] with keywordIndex 1
	 * covers segments 0 and 1.
	 */
	public String highlightSegmentsBySpans(ArrayList segments, String[] arr, int keywordIndex) {
		Segment withExPinyin;
		StringBuilder b = new StringBuilder();
		int arrStart = 0;
		for (int i = 0; i < segments.size(); i++) {
			// The window runs from keywordIndex + 1 - arr.length to keywordIndex inclusive, so
			// keywordIndex names the segment in which the last part matched.
			if (i >= keywordIndex + 1 - arr.length && i <= keywordIndex) {
				withExPinyin = (Segment) segments.get(i);
				if (withExPinyin.type == 2) {
					b.append(highlightPrefix);
					b.append(withExPinyin.text);
					b.append(closeTag);
					arrStart++;
				} else if (withExPinyin.type == 1) {
					// arrStart advances only when a segment takes a part, so each part is placed
					// once, in order.
					int count = arr[arrStart].length();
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

	/**
	 * Runnable queued on executor. It carries one query's keyword, listener, start and end through
	 * to search, which then runs on the executor thread.
	 */
	private class HighlightTask implements Runnable {
		private SearchListener target;
		private String keyword;
		private int start;
		private int end;
		
		public HighlightTask(String keyword, SearchListener target, 
				int start, int end) {
			this.keyword = keyword;
			this.target = target;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// Runs the whole search, including the wait for the three workers and the listener
			// callback, on the executor thread.
			search(keyword, target, start, end);
		}
	}

	/**
	 * Queues a search. start and end choose the path in SearchWorker: -1 and -1 select the
	 * first-character dispatch, and any other pair selects the range searches.
	 */
	public synchronized void submitHighlight(String keyword, SearchListener c, 
			int start, int end) {
		executor.execute(new HighlightTask(keyword, c, start, end));
	}

	/**
	 * Queues a search with start and end of -1, so SearchWorker dispatches on the first character.
	 * It also records selected for search to read. The flag is overwritten by the next call and
	 * cleared by search after the next non-blank query it completes.
	 */
	public void submitIgnoreCase(String keyword, SearchListener c, boolean selected) {
		this.hasSelected = selected;
		executor.execute(new HighlightTask(keyword, c, -1, -1));
	}

	/**
	 * Splits word before every upper-case letter that is not the first character. It then
	 * highlights the first keyword.length() characters of the piece numbered index. Example:
	 * "ZhangSan" with keyword "s" and index 1 gives "Zhang", the tagged "S" and "an". An empty
	 * word gives null.
	 */
	protected String highlightWord(String word, String keyword, int index) {
		// split before every upper-case letter except the first character
		String[] strs = word.split("(?<!^)(?=[A-Z])");
		if ((word != null) && (word.length() > 0)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				// Callers pass a match position as index, so that position is read as the number
				// of the piece to tag.
				if (index == i) {
					sb.append(highlightPrefix);
					sb.append(strs[i].substring(0, keyword.length()));
					sb.append(closeTag);
					sb.append(strs[i].substring(keyword.length()));
				} else {
					sb.append(strs[i]);
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Uses the same window rule as highlightSegments, from index for keyword.length() positions,
	 * but every segment is re-cased. Type 2 text shows an upper-case first letter and the rest
	 * lower case, and text outside the window goes through capitalize. Segments of other types
	 * inside the window leave the window where it is.
	 */
	public String highlightSegments2(ArrayList segments , String keyword, int index) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.size(); i++) {
			if ((i >= index) && (i < keyword.length() + index)) {
				Segment segment = (Segment) segments.get(i);
				if (segment.type == 2) {
					sb.append(highlightPrefix);
					sb.append(segment.text.substring(0, 1).toUpperCase());
					sb.append(closeTag);
					sb.append(segment.text.substring(1, segment.text.length()).toLowerCase());
				} else if (segment.type == 1) {
					sb.append(highlightPrefix);
					sb.append(segment.text.substring(0, 1));
					sb.append(closeTag);
					sb.append(segment.text.substring(1, segment.text.length()));
				} else {
					sb.append(capitalize(((Segment) segments.get(i)).text));
				}
			} else {
				sb.append(capitalize(((Segment) segments.get(i)).text));
			}
		}
		return sb.toString();
	}

	/**
	 * Window of parts.length segments ending at index, with j tracking the next part. A type 2
	 * segment long enough for its part gets that many leading letters capitalized and tagged, and
	 * the rest lower-cased. A shorter one is shown capitalized and shifts the window right.
	 * Example: parts ["zh", "s"], index 1 on type 2 segments "zhang" and "san" give tagged
	 * "Zh"+"ang" and tagged "S"+"an".
	 */
	public String highlightSegmentsByParts(ArrayList segments , String[] parts, int index) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, j = 0; i < segments.size(); i++) {
            // The window is recomputed each iteration, so the index++ below lets one more segment
            // fall inside it.
            if ((i >= (index + 1 - parts.length))&&(i <= index)) {
				// highlight
				Segment segment = (Segment) segments.get(i);
				if (segment.type == 2) {
					int lenth = parts[j].length();
					if (segment.text.length() >= lenth) {
						// highlight the first n letters, and to lower case the other letters.
						sb.append(highlightPrefix);
						sb.append(capitalize(segment.text.substring(0, lenth)));
						sb.append(closeTag);
						sb.append(segment.text.substring(lenth, segment.text.length()).toLowerCase());
						j++;
					} else {
						sb.append(capitalize(segment.text));
						index++;
					}

				} else if (segment.type == 1) {
					int lenth = parts[j].length();
					if (segment.text.length() >= lenth) {
						sb.append(highlightPrefix);
						sb.append(segment.text.substring(0, lenth));
						sb.append(closeTag);
						sb.append(segment.text.substring(lenth, segment.text.length()));
						j++;
					} else {
						sb.append(segment.text);
						index++;
					}
				} else {
					sb.append(capitalize(((Segment) segments.get(i)).text));
				}
			} else {
				sb.append(capitalize(((Segment) segments.get(i)).text));
			}
		}
		return sb.toString();
	}

	/**
	 * Orders result maps by the flags of the record each one holds, ascending. Every map built in
	 * this class holds a single entry, so the record found is that entry's value.
	 */
	public class ResultComparator implements Comparator {
		// compares the last record value of each map by its flags
		public int compareMaps(Map o1, Map o2) {
	        BaseRecord c2 = null;
	        BaseRecord c1 = null;
			Set keySet1 = o1.keySet();
			for (Iterator localIterator = keySet1.iterator(); localIterator
					.hasNext();) {
				String key = (String) localIterator.next();
				try {
					c1 = (BaseRecord) o1.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Set keySet2 = o2.keySet();
			for (Iterator localIterator = keySet2.iterator(); localIterator
					.hasNext();) {
				String key = (String) localIterator.next();
				try {
					c2 = (BaseRecord) o2.get(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returns -1, 0 or 1 from the sign of the flag difference. Collections.sort is stable,
			// so records with equal flags keep the order in which the workers added them.
			int ret = 0;
			if ((c1.getFlags() - c2.getFlags()) > 0) {
				ret = 1;
			} else if ((c1.getFlags() - c2.getFlags()) < 0) {
				ret = -1;
			}

			return ret;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			// Casts both arguments to Map; results only ever holds maps.
			return compareMaps((Map)arg0 , (Map)arg1);
		}
	}

    /*在 index 处把 keyword 长度的文字标红，text 为空时返回 null*/
    public String highlightAt(String text, String keyword, int index) {
        // Works like highlightSpan with keyword as the span: "13800" with keyword "38" at 1
        // returns "1", the tagged "38" and "00". Callers pass the KmpSearch position only after
        // checking that it is not negative.
        String value = null;
        StringBuilder bud = new StringBuilder();
        if (text != null && text.length() > 0) {
            if (index > 0) {
                bud.append(text.substring(0, index));
            }
            bud.append(highlightPrefix)
            .append(text.substring(index, index + keyword.length()))
            .append(closeTag)
            .append(text.substring(index + keyword.length()));
            value = bud.toString();
        }
        return value;
    }

    /*同上，但 index 为负时返回空串*/
    protected String highlight2(String text, String keyword, int index) {
        // Index 0 tags the first keyword.length() characters, and a positive index first copies
        // the text before it; "ZhangSan" with "zh" at 0 tags "Zh". The range searches call it only
        // when the match index is 0, on the paths where primary and secondary names have equal
        // length.
        StringBuilder bud = new StringBuilder();
        if (index == 0) {
            bud.append(highlightPrefix);
            bud.append(text.substring(0, keyword.length()));
            bud.append(closeTag);
            bud.append(text.substring(keyword.length(), text.length()));
        }
        if (index > 0) {
            bud.append(text.substring(0, index));
            bud.append(highlightPrefix);
            bud.append(text.substring(index, index + keyword.length()));
            bud.append(closeTag);
            bud.append(text.substring(index + keyword.length(), text.length()));
        }
        return bud.toString();
    }

    /**
     * True only for a non-empty string of ASCII capitals. A key made only of capitals marks every
     * typed letter as the start of a new part, and the letter searches match such keys against the
     * secondary names.
     */
    public boolean isUpperCase(String word) {
        Matcher matcher = Pattern.compile("[A-Z]+").matcher(word);
        return matcher.matches();
    }

    /**
     * Number of pieces from splitting on single spaces. Java's split drops trailing empty pieces,
     * so "a b" gives 2 and "a " gives 1. A phrase of n letters has n words only when a space
     * separates every pair of letters.
     */
    public int countWords(String text) {
        String[] words = text.split(" ");
        return words.length;
    }

    /*从末尾取到最后一个大写字母为止的部分*/
    public String lastWord(String text) {
        // Stops after the nearest upper-case letter from the end, so "ZhAn" gives "An", and a
        // string without capitals comes back whole. The letter searches use it to test whether the
        // part being typed can take the next letter.
        char[] chars = text.toCharArray();
        StringBuilder bud = new StringBuilder();
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] >= 'A' && chars[i] <= 'Z') {
                bud.insert(0, chars[i]);
                break;
            }
            bud.insert(0, chars[i]);
        }
        return bud.toString();
    }

    /*在有序拼音表中二分查找，判断是否有以 letter 开头的拼音*/
    public boolean containsWord(String letter) {
        // Binary search. Each probe checks whether the middle entry begins with letter and
        // continues with letters only; if not, it halves the range by comparing the entry with
        // letter. For "zh", reaching an entry such as "zhang" returns true. letter is used as a
        // regex prefix, and a regex error makes the method return false.
        int start = 0;
        int end = PinyinConverter.pinyins.length - 1;
        boolean full = false;
        while (start <= end) {
            int mid = (end - start) / 2 + start;
            try {
                if (PinyinConverter.pinyins[mid].matches(letter + "[a-zA-Z]*"))
                    return true;
            } catch (Exception e) {
                return full;
            }
            // Entries that begin with letter sort at or after letter and sit next to each other.
            // Moving left whenever the entry is not smaller therefore still reaches any entry with
            // that prefix.
            if (PinyinConverter.pinyins[mid].compareTo(letter) < 0) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return full;
    }

    //按名字搜索联系人，结果为 uid -> 标红后的副本
    public List searchTitles(final String keyword) {
        // Plain substring search on getDisplayName2 of each contact, used when the keyword starts
        // with neither a letter nor a digit. Each hit becomes a graded clone with the matched span
        // tagged, wrapped in a one-entry map keyed by uid. Blank names are skipped, and the order
        // follows the source list.
        LinkedList<Contact> set = ECPApplication.getInstance().getCopyOfList();
        List matched = new ArrayList();
        for (final Contact contact : set) {
            if (StringUtil.isBlank(contact.getDisplayName2())) {
                continue;
            }
            // KmpSearch.indexOf gives the first position of the keyword in the name and a negative
            // value when it is absent, so only the first occurrence is tagged.
            int compare = KmpSearch.indexOf(contact.getDisplayName2().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final Contact con = (Contact) contact.clone();
                //完全匹配与局部匹配分别定级
                if (contact.getDisplayName2().length() == keyword.length()) {
                    // A name that contains the keyword and has the same length is the keyword
                    // itself. It is passed to ToneMapper with 0; other hits go through mapLevelD
                    // with their position.
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                // The tagged text is built from the original's name, so repeated searches never
                // wrap tags inside older tags.
                con.setDisplayNameOnly(highlightAt(contact.getDisplayName2(), keyword, compare));
                final String key = con.getUid();
                // Every result is a one-entry map. ResultComparator and the listener read the
                // record as that entry's value.
                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);
                continue;
            }
        }
        return matched;
    }

    public List searchNotes(final String keyword) {
        // Same substring search as searchTitles, over the UserProfile list. It searches getBody()
        // and keys results by getTitle().
        LinkedList<UserProfile> set = ECPApplication.getInstance().getSecondaryList();
        List matched = new ArrayList();
        for (final UserProfile contact : set) {
            if (StringUtil.isBlank(contact.getBody())) {
                continue;
            }
            int compare = KmpSearch.indexOf(contact.getBody().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final UserProfile con = (UserProfile) contact.clone();
                if (contact.getBody().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                con.setBody(highlightAt(contact.getBody(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }
        }
        return matched;
    }

    public List searchTags(final String keyword) {
        // Same substring search over the OrderDetail list. It searches getSubject() and keys
        // results by getTitle().
        LinkedList<OrderDetail> set = ECPApplication.getInstance().getTertiaryList();
        List matched = new ArrayList();
        for (final OrderDetail contact : set) {
            if (StringUtil.isBlank(contact.getSubject())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getSubject().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final OrderDetail con = (OrderDetail) contact.clone();
                if (contact.getSubject().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelD(compare, con);
                }
                con.setSubject(highlightAt(contact.getSubject(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }
        }
        return matched;
    }

    /**
     * 按名字和电话号码搜索联系人，每处匹配各得一个副本。
     *
     * @param keyword
     * @return
     */
    public List searchPageContent(final String keyword) {
        // Used for keywords that start with a digit. Each contact is checked on its display name
        // and then on each phone number, and every hit produces its own clone. One contact can
        // therefore appear once for its name and once for each matching number.
        LinkedList<Contact> set = ECPApplication.getInstance().getCopyOfList();
        List matched = new ArrayList();
        for (final Contact contact : set) {
            if (StringUtil.isBlank(contact.getDisplayName2())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getDisplayName2().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final Contact con = (Contact) contact.clone();
                if (con.getDisplayName2().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    // Partial name hits here go through mapLevelA with position plus one. A name
                    // hit at position 0 is passed 1 and so stays apart from the exact-length grade
                    // of 0.
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setDisplayName(highlightAt(con.getDisplayName2(), keyword, compare));
                final String key = con.getUid();
                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);
            }

            // Contacts without a phone list stop after the name check.
            if (contact.getPhones() == null) {
                continue;
            }
            for (int j = 0; j < contact.getPhones().size(); j++) {

                // Each phone number is searched on its own. A number as long as the keyword is
                // graded with -1, and any other hit goes through mapLevelD with its position.
                int compare1 = KmpSearch.indexOf(((String) contact.getPhones().get(j)).toCharArray(), keyword.toCharArray());
                if (compare1 >= 0) {
                    final Contact con = (Contact) contact.clone();
                    if (((String) contact.getPhones().get(j)).length() == keyword.length()) {
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    // replacePhones receives the tagged copy of the matching number, read from the
                    // clone's list at the same index j.
                    con.replacePhones(highlightAt((String) con.getPhones().get(j), keyword, compare1));
                    final String key = con.getUid();
                    final Map pair = new HashMap();
                    pair.put(key, con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;
    }

    public List searchNoteContent(final String keyword) {
        // UserProfile version of searchPageContent. It checks the body first and then each entry
        // of getItems(), makes a separate result for each hit, and shows item hits through setTag.
        LinkedList<UserProfile> set = ECPApplication.getInstance().getSecondaryList();
        List matched = new ArrayList();
        for (final UserProfile contact : set) {
            if (StringUtil.isBlank(contact.getBody())) {
                continue;
            }
            int compare = KmpSearch.indexOf(contact.getBody().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final UserProfile con = (UserProfile) contact.clone();
                if (contact.getBody().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setBody(highlightAt(con.getBody(), keyword, compare));
                final String key = con.getTitle();
                final Map pair = new HashMap();
                pair.put(key,con);
                matched.add(pair);
            }

            if (contact.getItems() == null) {
                continue;
            }
            for (int j = 0; j < contact.getItems().size(); j++) {
                int compare1 = KmpSearch.indexOf(((String) contact.getItems().get(j)).toCharArray(), keyword.toCharArray());
                if (compare1 >= 0) {
                    final UserProfile con = (UserProfile) contact.clone();
                    if (((String) contact.getItems().get(j)).length() == keyword.length()) {
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    con.setTag(highlightAt((String) con.getItems().get(j), keyword, compare1));
                    final String key = con.getTitle();
                    final Map pair = new HashMap();
                    pair.put(key,con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;
    }

    public List searchTagContent(final String keyword) {
        // OrderDetail version of searchPageContent. It checks the subject first and then each
        // entry of getItems(), makes one result per hit, and shows item hits through setTag.
        LinkedList<OrderDetail> set = ECPApplication.getInstance().getTertiaryList();
        List matched = new ArrayList();
        for (final OrderDetail contact : set) {
            if (StringUtil.isBlank(contact.getSubject())) {
                continue;
            }

            int compare = KmpSearch.indexOf(contact.getSubject().toCharArray(), keyword.toCharArray());
            if (compare >= 0) {
                final OrderDetail con = (OrderDetail) contact.clone();
                if (con.getSubject().length() == keyword.length()) {
                    ToneMapper.mapLevelA(0, con);
                } else {
                    ToneMapper.mapLevelA(compare + 1, con);
                }
                con.setSubject(highlightAt(con.getSubject(), keyword, compare));
                final String key = con.getTitle();

                final Map pair = new HashMap();
                pair.put(key, con);
                matched.add(pair);

            }

            if (contact.getItems() == null) {
                continue;
            }
            for (int j = 0; j < contact.getItems().size(); j++) {
                int compare1 = KmpSearch.indexOf(((String) contact.getItems().get(j)).toCharArray(), keyword.toCharArray());
                if (compare1 >= 0) {
                    final OrderDetail con = (OrderDetail) contact.clone();
                    if (((String) contact.getItems().get(j)).length() == keyword.length()) {
                        ToneMapper.mapLevelA(-1, con);
                    } else {
                        ToneMapper.mapLevelD(compare1, con);
                    }
                    con.setTag(highlightAt((String) con.getItems().get(j), keyword, compare1));
                    final String key = con.getTitle();
                    final Map pair = new HashMap();
                    pair.put(key, con);
                    matched.add(pair);
                }
                continue;
            }
        }
        return matched;

    }

    /*等待开始信号后，按关键字首字符和搜索类型(0/1/2)执行搜索，结果并入 results*/
    private class SearchWorker implements Runnable {

        /**
         * Keyword shared by all three workers of one search. The letter path replaces this
         * worker's copy with its lower-case form.
         */
        private String keyword;

        /**
         * start value from submitHighlight, or -1. Together with endIndex it chooses between the
         * first-character dispatch and the range searches, and the range searches receive it as
         * their second argument.
         */
        private int position;

        /**
         * end value from submitHighlight, or -1. The range searches receive it as their last
         * argument, where 0 allows results stored for the keyword to be reused.
         */
        private int endIndex;

        /**
         * Counted down once by each worker in finally, so search wakes up even when a worker
         * throws or is interrupted.
         */
        private CountDownLatch doneSignal;

        /**
         * Released by search after all three workers are queued. Each worker blocks on it first,
         * so none starts before the batch is complete.
         */
        private CountDownLatch startSignal;

        /**
         * 0 selects the contact list, 1 the UserProfile list and 2 the OrderDetail list.
         */
        private int searchType;

        public SearchWorker(String keyword, int position, int endIndex, CountDownLatch startSignal,
                          CountDownLatch doneSignal, int searchType) {
            this.keyword = keyword;
            this.position = position;
            this.endIndex = endIndex;
            this.doneSignal = doneSignal;
            this.startSignal = startSignal;
            this.searchType = searchType;
        }

        @Override
        public void run() {
            try {
                // Blocks until search releases the whole batch.
                startSignal.await();
                // The pair -1 and -1 comes from submitIgnoreCase, or from a caller passing those
                // values to submitHighlight.
                if ((position == -1) && (endIndex == -1)) {
                    // The first character picks the matcher. An ASCII letter selects the
                    // incremental letter searches, a digit the name-and-number searches, and
                    // anything else the plain display-text searches. For example, "zs" takes the
                    // letter path and "138" the digit path.
                    if (isLetters(keyword.substring(0, 1))) {
                        // The letter searches expect lower case; they make upper-case variants of
                        // the keys themselves.
                        keyword = lowerCase(keyword);
                        switch (searchType) {
                            case 0: {
                                results.addAll(searchPageLetters(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNoteLetters(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTagLetters(keyword));
                                break;
                            }
                        }
                    } else if (isDigits(keyword.substring(0, 1))) {
                        // Tells search that a digit-led keyword ran, which is one condition for
                        // adding the typed-number entry.
                        searching = true;
                        switch (searchType) {
                            case 0: {
                                results.addAll(searchPageContent(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNoteContent(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTagContent(keyword));
                                break;
                            }
                        }
                    } else {
                        // Keywords led by neither a letter nor a digit use plain substring search
                        // on each list's display text.
                        switch (searchType) {
                            case 0: {
                                results.addAll(searchTitles(keyword));
                                break;
                            }
                            case 1: {
                                results.addAll(searchNotes(keyword));
                                break;
                            }
                            case 2: {
                                results.addAll(searchTags(keyword));
                                break;
                            }
                        }
                    }
                } else {
                    // Any other start and end pair goes to the range searches, which take the
                    // keyword, start and end in that order.
                    switch (searchType) {
                        case 0: {
                            results.addAll(searchPageRange(keyword, position, endIndex));
                            break;
                        }
                        case 1: {
                            results.addAll(searchNoteRange(keyword, position, endIndex));
                            break;
                        }
                        case 2: {
                            results.addAll(searchTagRange(keyword, position, endIndex));
                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Counts down whatever the outcome; without it, search would wait on doneSignal
                // forever.
                doneSignal.countDown();
            }
        }
    }

    /*
     * 这里，执行若干个任务时，使用countDownLatch锁，强制异步的执行若干个任务，并对返回的List结果进行比较
     */
    protected synchronized void search(String keyword, SearchListener target,
            int start,int end) {
        // results is one list shared by every search and also handed to the listener, so its
        // previous contents disappear here. A listener that keeps them has to copy them.
        results.clear();
        // A blank keyword skips all workers and reports an empty list. lastQuery and the two flags
        // stay as they were.
        if (!StringUtil.isBlank(keyword)) {
            // startSignal holds the three workers until all are queued, and doneSignal lets this
            // thread wait for all three.
            CountDownLatch startSignal = new CountDownLatch(1);
            CountDownLatch doneSignal = new CountDownLatch(3);
            for(int i = 0; i < 3; i++){
                // i is the search type, so workers 0, 1 and 2 search the contact, UserProfile and
                // OrderDetail lists at the same time and add to the synchronized results list.
                executor2.execute(new SearchWorker(keyword,start,end,startSignal,doneSignal,i));
            }
            // Releases the three workers together.
            startSignal.countDown();
            try {
                // Blocks the executor thread until every worker has counted down. An interrupt
                // ends the wait early, and the method carries on with whatever results hold.
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Written only after the workers finish, because they compare the new keyword with the
            // previous one held here.
            lastQuery = keyword;
            // Sorting happens after all workers are done, so no worker is still adding while the
            // synchronized list is rearranged.
            Collections.sort(results, new ResultComparator());
            // The typed-number entry is added only on the first-character path, after a digit-led
            // keyword, when submitIgnoreCase passed true and every character passes isNumeric.
            if (start == -1 && end == -1 && searching && hasSelected
                    && isNumeric(keyword)) {
                // Builds a fresh Contact. Its display name is a fixed label followed by the
                // keyword in red font tags, and its account name and only phone are the keyword.
                Contact contact = new Contact();
                contact.setDisplayName("选择<font color='red'>" + keyword + "</font>");
                contact.setAccountName(keyword);
                List phones = new ArrayList();
                phones.add(keyword);
                contact.setPhones(phones);
                Map map = new HashMap();
                // Keyed by DigestUtils.digestString of the keyword.
                map.put(DigestUtils.digestString(keyword), contact);
                // Inserted after sorting, so it always stays first in the list.
                results.add(0, map);
            }
            // Both flags are cleared, so the next search starts without them whatever path it
            // takes.
            searching = false;
            hasSelected = false;
        }
        // Called on the executor thread, not on the thread that submitted the query, and with the
        // shared results list.
        target.onSearchResult(results);
    }

    /**
     *
     * 关键字高亮实现
     *
     * @param text 存在于List中的数据
     * @param keyword 查询的关键字
     * @param offset 属性文字的偏移量
     *
     * @return 高亮后的数据字符串
     *
     * 实现按照属性文字的偏移量，实现关键字字符文字的染色，其实就是属性文字
     */
    protected String highlight(String text, String keyword, int offset) {
        // Tags key.length() consecutive characters starting at offset, each in its own pair of
        // tags. The loop walks the pieces of text.split("") and tags the piece at position tag. It
        // then advances tag until tag reaches offset + key.length() - 1. Example: offset 5 with a
        // two-letter keyword tags pieces 5 and 6.
        StringBuilder text2 = new StringBuilder(); 
        char[] key = keyword.toCharArray();
        String[] text3 = text.split("");
        if (text != null && text.length() > 0) {
            int tag = offset;
            for (int i = 0; i < text3.length; i++) {
                if (i == tag){
                    text2.append(highlightPrefix);
                    text2.append(text3[i].substring(0, 1));
                    text2.append(closeTag);//标记染色
                    text2.append(text3[i].substring(1));
                    // tag stops at the last position of the span, so no piece after it is tagged.
                    if (tag < key.length + offset - 1) {
                        tag++;
                    }
                } else {
                    text2.append(text3[i]);
                }
            }
            return text2.toString();
        } else {
            return null;
        }
    }

    /**
     * 模糊搜索实现
     * 
     * @param keyword 查询的关键字
     * 
     * @return 模糊匹配查询的结果
     * 
     * 先使用KMP算法，从全数据中找到符合条件的内容，并及时存储到缓存中。如果快速移动光标，先在cache中查询匹配的数据，如果没有，则查询
     * 全部数据。
     */
    @SuppressLint("DefaultLocale")
    protected List searchTagLetters(String keyword) {
        // Paths: a blank keyword; one letter, which rebuilds the caches; a keyword shorter than
        // lastQuery, which reuses stored results; one letter appended to lastQuery, which narrows
        // stored candidates; anything else, which replays every prefix. The last two paths then
        // add plain subject matches. result collects one-entry maps keyed by title.
        List result = new ArrayList();
        LinkedList tertiaryList = ECPApplication.getInstance()
                .getTertiaryList();
        // Titles matched in this call, mapped to the records they came from. It blocks duplicate
        // results for one record and at the end becomes the new cachedNameResults.
        LinkedHashMap existMap = new LinkedHashMap(16, 0.75f,false);
        // flag is the keyword length, so keyword.substring(flag - 1) is the letter just typed.
        int flag = keyword.length();
        // A blank keyword clears only the stored results and returns an empty list.
        if (StringUtil.isBlank(keyword)) {
            authorIndex.clear();
        } else if (keyword.length() > 1) {
            // lastquery, with a lower-case q, is this keyword minus its last letter; lastQuery is
            // the static keyword of the previous search.
            String lastquery = keyword.substring(0, keyword.length() - 1);
            // Incremental when the previous search was exactly this keyword minus one letter, as
            // "zh" before "zha", or when this keyword is shorter than the previous one, as "zh"
            // after "zha". Any other pair, such as "ab" followed by "zh", goes to the replay
            // branch.
            if (lastquery != null && lastQuery != null
                    && (lastQuery.equals(lastquery) 
                            || keyword.length() < lastQuery.length())) {
                // Shrinking. Results stored under this keyword when it was typed earlier are
                // reused, and the candidate map is rebuilt from them, so the next appended letter
                // narrows from this prefix again.
                if (keyword.length() < lastQuery.length()) {
                    if (authorIndex.get(keyword) != null) {
                        result.addAll((Collection) authorIndex.get(keyword));
                        // The stored maps hold tagged clones, so after this the candidate map
                        // holds clones. Later steps strip old tags before tagging again.
                        cachedNameResults.clear();
                        for (int j = 0; j < result.size(); j++) {
                            cachedNameResults.putAll((Map) result.get(j));
                        }
                    }
                    // existMap is still empty here, so every record whose subject contains the
                    // keyword as plain text is added after the stored results as another clone.
                    for (Object contactInfo : tertiaryList) {
                        OrderDetail contacts = (OrderDetail) contactInfo;
                        if (StringUtil.isBlank(contacts.getSubject())
                                || existMap.get(contacts.getTitle()) != null) {
                            continue;
                        }
                        //KMP算法，返回匹配字符串在源字符串的首次出现下标
                        int pinyinPrefixAt = KmpSearch.indexOf(contacts
                                .getSubject().toCharArray(), keyword
                                .toCharArray());
                        if (pinyinPrefixAt >= 0) {
                            OrderDetail contacts1 = (OrderDetail)contacts.clone();
                            if (contacts.getSubject().length() == keyword
                                    .length()) {
                                ToneMapper.mapLevelA(0, contacts1);
                            } else {
                                // Plain-text hits are passed to mapLevelC with position plus one;
                                // only a subject of exactly the keyword's length gets
                                // mapLevelA(0).
                                ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                            }
                            contacts1.setSubject(highlightAt(
                                    contacts.getSubject(), keyword,
                                    pinyinPrefixAt));
                            Map map = new HashMap();
                            map.put(contacts1.getTitle(),
                                    contacts1);
                            result.add(map);
                        }
                    }
                    // Returns without storing anything, so authorIndex keeps the list for this
                    // prefix from when it was typed.
                    return result;
                } else {
                    // Second letter: each key stored for the first letter is extended in up to two
                    // ways.
                    if (keyword.length() == 2) {
                        //获得属性文字匹配内容的列表
                        List newList = new ArrayList();
                        if (contentIndex
                                .get(keyword.substring(0, keyword.length() - 1)) != null) {
                            // A missing entry for the first letter leaves newList empty, so no key
                            // is tried and only the plain subject scan at the end can find
                            // records.
                            newList = (List)contentIndex.get(keyword.substring(0, keyword.length() - 1));
                        }
                        ArrayList wordList = new ArrayList();//所有属性文字
                        ArrayList deleteList = new ArrayList();
                        Iterator words = newList.iterator();
                        while (words.hasNext()) {
                            String word = (String)words.next();
                            // key plus the upper-case letter is always a candidate, treating the
                            // new letter as the start of the next part; ["Z"] and typing "h" give
                            // "ZH".
                            wordList.add(word
                                    + keyword.substring(flag - 1).toUpperCase());
                            // key plus the lower-case letter is added only when some entry of
                            // PinyinConverter.pinyins starts with the joined lower-case text, so
                            // "Zh" is tried only if containsWord("zh") holds.
                            if (containsWord(word.toLowerCase()
                                    + keyword.substring(flag - 1))) {
                                wordList.add(word + keyword.substring(flag - 1));
                            }
                        }
                        Iterator lastwords = wordList.iterator();
                        while (lastwords.hasNext()) {
                            String lastword = (String)lastwords.next();
                            boolean isAdded = false;
                            // A key made only of capitals is matched against the upper-cased
                            // secondary name in pass 0 and the upper-cased phonetic secondary name
                            // in pass 1.
                            if (isUpperCase(lastword)) {//大写
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object ck = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck);
                                    String phonePinyin = null;
                                    boolean resortNameA = false;
                                    for (int k = 0; k < 2; k++) {
                                        if (k == 0) {
                                            phonePinyin = contacts.getSecondaryName();
                                        }
                                        if (k == 1) {
                                            // Pass 1 runs only when a phonetic secondary name
                                            // exists and the record has not yet matched in this
                                            // call.
                                            if (StringUtil
                                                    .isBlank(contacts.getPhoneticSecondaryName())
                                                    || existMap
                                                            .get(contacts.getTitle()) != null) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getPhoneticSecondaryName();
                                        }

                                        // Both sides are upper case, so a capital key matches
                                        // however the stored name is cased.
                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toUpperCase().toCharArray(),
                                                lastword.toCharArray());
                                        if (pinyinPrefixAt >= 0) {
                                            // A hit marks the record in existMap first, so the
                                            // mixed-case keys tried later skip it.
                                            existMap.put(contacts.getTitle(),
                                                    contacts);
                                            OrderDetail newResult = (OrderDetail)contacts
                                                    .clone();
                                            // Candidates may be clones reloaded from stored
                                            // results, so tags left from an earlier step are
                                            // removed before new ones are added.
                                            newResult
                                                    .setSubject(newResult.getSubject()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            newResult
                                                    .setSubject(newResult.getSubject()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (newResult.getSubject()
                                                    .length() == keyword
                                                    .length()) {
                                                ToneMapper.mapLevelA(0, newResult);
                                            } else {
                                                ToneMapper.mapLevelA(
                                                            pinyinPrefixAt + 1,
                                                            newResult);
                                            }

                                            // If the subject length differs from the secondary
                                            // name's and the primary name length differs from it
                                            // too, PinyinConverter splits the subject and it is
                                            // tagged per segment. Otherwise the key's letters are
                                            // tagged in the primary name and a span in the
                                            // subject.
                                            if (newResult.getSubject()
                                                    .length() != newResult.getSecondaryName()
                                                    .length()
                                                    && newResult.getPrimaryName()
                                                            .length() != newResult.getSecondaryName()
                                                            .length()) {
                                                ArrayList segments = null;
                                                // Pass 0 asks for toSegments(subject, false) and
                                                // pass 1 for toSegments(subject, true), following
                                                // the name variant that hit.
                                                if (k == 0) {
                                                    segments = PinyinConverter.getInstance().toSegments(
                                                            newResult.getSubject(),
                                                            false);
                                                } else {
                                                    segments = PinyinConverter.getInstance().toSegments(
                                                            newResult.getSubject(),
                                                            true);
                                                }
                                                // highlightSegments uses the full keyword length as
                                                // the window width and the match position as the
                                                // first segment.
                                                newResult
                                                        .setSubject(highlightSegments(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                                newResult
                                                        .setCachedName(highlightSegments2(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                            } else {
                                                // highlightChars tags the key's letters one by one,
                                                // left to right, in the primary name or its phonetic
                                                // form.
                                                if (k == 0) {
                                                    newResult
                                                            .setCachedName(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPrimaryName()));
                                                } else {
                                                    newResult
                                                            .setCachedName(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPhoneticPrimaryName()));
                                                }
                                                // Tags lastword.length() characters of the subject
                                                // at the match position.
                                                newResult
                                                        .setSubject(highlightSpan(
                                                                newResult.getSubject(),
                                                                lastword,
                                                                pinyinPrefixAt));

                                            }

                                            Map map = new HashMap();
                                            map.put(newResult.getTitle(), newResult);
                                            result.add(map);
                                            resortNameA = true;
                                        }
                                    }
                                    // A key stays alive if it found at least one record.
                                    if (resortNameA) {
                                        isAdded = true;
                                    }

                                }
                            } else {
                                // A mixed-case key is matched case-sensitively against the primary
                                // name and then its phonetic form, skipping records already in
                                // existMap.
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object ck1 = iter1.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck1);
                                    String phonePinyin = null;
                                    for (int m = 0; m < 2; m++) {
                                        if (m == 0) {
                                            phonePinyin = contacts.getPrimaryName();
                                        }
                                        if (m == 1) {
                                            if (StringUtil.isBlank(contacts
                                                            .getPhoneticPrimaryName())) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getPhoneticPrimaryName();
                                        }

                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toCharArray(), lastword
                                                .toCharArray());
                                        // The existMap check keeps one result per record, even
                                        // when both passes or several keys match it.
                                        if (pinyinPrefixAt >= 0
                                                && existMap
                                                        .get(ck1) == null) {
                                            existMap.put(contacts.getTitle(),
                                                    contacts);
                                            OrderDetail contacts1 = (OrderDetail)contacts
                                                    .clone();
                                            contacts1.setSubject(contacts1.getSubject()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            contacts1
                                                    .setSubject(contacts1.getSubject()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (contacts1.getPrimaryName()
                                                    .length() == keyword
                                                    .length()) {
                                                // A primary name as long as the keyword gets
                                                // mapLevelA(-1); other hits get mapLevelC with
                                                // position plus one.
                                                ToneMapper.mapLevelA(-1, contacts1);
                                            } else {
                                                ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                                            }
                                            // The subject character to tag is found by counting
                                            // capitals in the primary name up to the end of the
                                            // match. "ZhangSan" with a hit at 5 counts "ZhangS",
                                            // two capitals, so countUpperCase returns 1 and the
                                            // second subject character is tagged.
                                            contacts1.setSubject(
                                                    highlightChar(
                                                            contacts1.getSubject(),
                                                            countUpperCase(contacts1
                                                                    .getPrimaryName()
                                                                    .substring(
                                                                            0,
                                                                            pinyinPrefixAt + 1))));
                                            // The cached name tags keyword.length() letters of the
                                            // name variant that matched, starting at the hit.
                                            if (m == 0) {
                                                contacts1
                                                        .setCachedName(highlightSpanWith(
                                                                contacts1.getPrimaryName(),
                                                                "", pinyinPrefixAt,
                                                                keyword));
                                            } else {
                                                contacts1
                                                        .setCachedName(highlightSpanWith(
                                                                contacts1.getPhoneticPrimaryName(),
                                                                "", pinyinPrefixAt,
                                                                keyword));
                                            }

                                            Map map = new HashMap();
                                            map.put(contacts1.getTitle(),
                                                    contacts1);
                                            result.add(map);
                                            isAdded = true;
                                        }
                                    }
                                }
                            }
                            // Keys with no hit are collected and removed after the loop, because
                            // removing from wordList while iterating it would break the iterator.
                            if (!isAdded) {
                                deleteList.add(lastword);
                            }
                        }
                        Iterator deleteWords = deleteList.iterator();
                        while (deleteWords.hasNext()) {
                            String deleteWord = (String)deleteWords.next();
                            wordList.remove(deleteWord);
                        }
                        // The candidates shrink to the records matched in this step, so the next
                        // letter searches only them.
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        // Stores the surviving keys for this two-letter prefix; the next letter
                        // extends them.
                        contentIndex.put(keyword, wordList);
                    } else if (keyword.length() > 2) {
                        // Third letter onward: same as the two-letter step, except that
                        // containsWord checks only the part being typed, and mixed keys are
                        // matched letter by letter.
                        List newList = new ArrayList();
                        if (contentIndex
                                .get(keyword.substring(0, keyword.length() - 1)) != null) {
                            newList = (List)contentIndex.get(keyword.substring(0, keyword.length() - 1));
                        }

                        ArrayList wordList = new ArrayList();
                        ArrayList deleteList = new ArrayList();
                        Iterator words = newList.iterator();
                        while (words.hasNext()) {
                            String word = (String)words.next();
                            wordList.add(word
                                    + keyword.substring(flag - 1).toUpperCase());
                            // lastWord keeps the text from the key's last capital, so key "ZhAn"
                            // with the letter "g" tests containsWord("ang").
                            if (containsWord(lastWord(word).toLowerCase()
                                    + keyword.substring(flag - 1))) {
                                wordList.add(word + keyword.substring(flag - 1));
                            }
                        }

                        Iterator lastwords = wordList.iterator();
                        while (lastwords.hasNext()) {
                            String lastword = (String)lastwords.next();
                            boolean isAdded = false;
                            // Capital keys are handled exactly as in the two-letter step, against
                            // the secondary name and its phonetic form.
                            if (isUpperCase(lastword)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object ck = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck);
                                    String phonePinyin = null;
                                    boolean resortNameA = false;
                                    for (int k = 0; k < 2; k++) {
                                        if (k == 0) {
                                            phonePinyin = contacts.getSecondaryName();
                                        }
                                        if (k == 1) {
                                            if (StringUtil
                                                    .isBlank(contacts.getPhoneticSecondaryName())
                                                    || existMap
                                                            .get(contacts.getTitle()) != null) {
                                                continue;
                                            }
                                            phonePinyin = contacts.getPhoneticSecondaryName();
                                        }

                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                .toUpperCase().toCharArray(),
                                                lastword.toCharArray());
                                        if (pinyinPrefixAt >= 0) {
                                            existMap.put(contacts.getTitle(),
                                                    contacts);
                                            OrderDetail newResult = (OrderDetail)contacts
                                                    .clone();
                                            newResult.setSubject(newResult.getSubject()
                                                            .replaceAll("<font color='red'>",
                                                                    ""));
                                            newResult
                                                    .setSubject(newResult.getSubject()
                                                            .replaceAll("</font>",
                                                                    ""));
                                            if (newResult.getSubject()
                                                    .length() == keyword
                                                    .length()) {
                                                ToneMapper.mapLevelA(0, newResult);
                                            } else {
                                                ToneMapper.mapLevelA(
                                                            pinyinPrefixAt + 1,
                                                            newResult);
                                            }
                                            if (newResult.getSubject()
                                                    .length() != newResult.getSecondaryName()
                                                    .length()
                                                    && newResult.getPrimaryName()
                                                            .length() != newResult.getSecondaryName()
                                                            .length()) {
                                                ArrayList segments = null;
                                                if (k == 0) {
                                                    segments = PinyinConverter.getInstance()
                                                            .toSegments(newResult.getSubject(),
                                                                    false);
                                                } else {
                                                    segments = PinyinConverter.getInstance()
                                                            .toSegments(newResult.getSubject(),
                                                                    true);
                                                }
                                                newResult
                                                        .setSubject(highlightSegments(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                                newResult
                                                        .setCachedName(highlightSegments2(
                                                                segments, keyword,
                                                                pinyinPrefixAt));
                                            } else {
                                                if (k == 0) {
                                                    newResult
                                                            .setCachedName(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPrimaryName()));
                                                } else {
                                                    newResult
                                                            .setCachedName(highlightChars(
                                                                    lastword, "",
                                                                    newResult.getPhoneticPrimaryName()));
                                                }
                                                newResult
                                                        .setSubject(highlightSpan(
                                                                newResult.getSubject(),
                                                                lastword,
                                                                pinyinPrefixAt));

                                            }

                                            Map map = new HashMap();
                                            map.put(newResult.getTitle(),
                                                            newResult);
                                            result.add(map);
                                            resortNameA = true;
                                        }
                                    }
                                    if (resortNameA) {
                                        isAdded = true;
                                    }

                                }
                            } else {
                                // A mixed key is matched letter by letter. Each letter of
                                // key.split("") must be found, in order, in what remains of the
                                // primary name after the previous letter.
                                String[] words1 = lastword.split("");
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object ck1 = iter1.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(ck1);
                                    // Records already matched by an earlier key of this step are
                                    // skipped.
                                    if (existMap
                                            .get(ck1) == null) {
                                        OrderDetail newResult = (OrderDetail)contacts
                                                .clone();
                                        newResult
                                                .setSubject(newResult
                                                        .getSubject()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setSubject(newResult
                                                        .getSubject()
                                                        .replaceAll("</font>",
                                                                ""));
                                        // Pass 0 uses the primary name and pass 1 its phonetic
                                        // form when present; both passes restart from the
                                        // untouched subject.
                                        for (int m = 0; m < 2; m++) {
                                            String phonePinyin = newResult
                                                    .getPrimaryName();
                                            String phoneName = newResult
                                                    .getSubject();
                                            String spanAt = "";
                                            String spanAt1 = "";
                                            int num = 0;
                                            if (m == 1) {
                                                if (StringUtil
                                                        .isBlank(contacts
                                                                .getPhoneticPrimaryName())) {
                                                    continue;
                                                }
                                                phonePinyin = newResult
                                                        .getPhoneticPrimaryName();
                                            }
                                            // 逐段匹配拼音，并累积名字与拼音的高亮片段
                                            for (int i = 0; i < words1.length; i++) {

                                                // Searches only the remaining name, so the letters
                                                // must appear in key order. A missing letter ends
                                                // this pass without a result.
                                                int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                        .toCharArray(), words1[i]
                                                        .toCharArray());
                                                if (pinyinPrefixAt < 0) {
                                                    break;
                                                }
                                                // Grading: a one-letter key gets mapLevelA(-1) when
                                                // the primary name has the keyword's length, and
                                                // mapLevelB otherwise. A longer key gets
                                                // mapLevelB(0) when, on pass 1, the letter is at 0
                                                // and the keyword length equals the primary or
                                                // phonetic primary name length. Other cases get
                                                // mapLevelC from the first letter.
                                                if (words1.length == 1) {
                                                    if (keyword.length() == contacts
                                                            .getPrimaryName()
                                                            .length()) {
                                                        ToneMapper.mapLevelA(-1, newResult);
                                                    } else {
                                                        ToneMapper.mapLevelB(pinyinPrefixAt + 1, newResult);
                                                    }
                                                } else if (keyword.length() == contacts.getPrimaryName()
                                                        .length()
                                                        && pinyinPrefixAt == 0
                                                        && m == 1) {
                                                    ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                                } else if (keyword.length() == contacts.getPhoneticPrimaryName()
                                                        .length()
                                                        && pinyinPrefixAt == 0
                                                        && m == 1) {
                                                    ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                                } else {
                                                    if (i == 0) {
                                                        ToneMapper.mapLevelC(pinyinPrefixAt + 1, newResult);
                                                    }
                                                }
                                                // The last letter completes the match. The record is
                                                // stored, the subject and cached name are finished
                                                // and the result is added.
                                                if (i == words1.length - 1) {
                                                    existMap.put(contacts.getTitle(),
                                                    contacts);
                                                    // A single-letter key tags one subject character
                                                    // chosen by countUpperCase. Longer keys append the
                                                    // next remaining subject character, tagged, to the
                                                    // pieces built so far.
                                                    if (i == 0) {
                                                        if (m == 0) {
                                                            newResult.setSubject(highlightChar(newResult.getSubject()
                                                                    ,countUpperCase(newResult
                                                                            .getPrimaryName()
                                                                            .substring(0,pinyinPrefixAt + 1))));
                                                        } else {
                                                            newResult.setSubject(highlightChar(newResult.getSubject()
                                                                    ,countUpperCase(newResult
                                                                            .getPhoneticPrimaryName()
                                                                            .substring(0,pinyinPrefixAt + 1))));
                                                        }
                                                    } else {
                                                        // spanAt holds the subject pieces tagged for the
                                                        // earlier letters. phoneName is what remains of the
                                                        // subject, and its first character is tagged.
                                                        newResult.setSubject(spanAt
                                                                        + highlightSpanFlag(
                                                                                phoneName,
                                                                                "",
                                                                                0,
                                                                                true));
                                                    }
                                                    // spanAt1 holds the name pieces tagged so far; this
                                                    // last call also appends the rest of the name.
                                                    newResult.setCachedName(spanAt1
                                                                    + highlightSpanOpt(
                                                                            phonePinyin,
                                                                            words1[i],
                                                                            pinyinPrefixAt,
                                                                            "",
                                                                            true));
                                                    Map map = new HashMap();
                                                    map.put(contacts.getTitle(),
                                                            newResult);
                                                    result.add(map);
                                                    isAdded = true;
                                                } else {
                                                    // Worked example: name "ZhangSan" with letters "Z"
                                                    // then "S". "Z" at 0 adds the tagged "Z" and leaves
                                                    // "hangSan". "S" at 4 then gives "hang", the tagged
                                                    // "S" and "an", which the final call appends.
                                                    spanAt1 += highlightSpanOpt(
                                                            phonePinyin,
                                                            words1[i],
                                                            pinyinPrefixAt,
                                                            "", false);
                                                    // Cuts the name just past the matched letter, so the
                                                    // next letter is looked for to its right.
                                                    phonePinyin = phonePinyin
                                                            .substring(words1[i]
                                                                    .length()
                                                                    + pinyinPrefixAt);
                                                    // For the first letter, the subject index is num,
                                                    // the piece count of the skipped name prefix, plus
                                                    // i. Later letters tag the first remaining subject
                                                    // character.
                                                    if (i == 0) {
                                                        String prefix = m == 0 ? contacts
                                                                .getPrimaryName()
                                                                .substring(0,pinyinPrefixAt)
                                                                : contacts
                                                                .getPhoneticPrimaryName()
                                                                .substring(0,pinyinPrefixAt);
                                                        if (pinyinPrefixAt != 0) {
                                                            // num stays 0 when the first letter matches at
                                                            // position 0.
                                                            num = prefix.split("").length;
                                                        }
                                                        spanAt += highlightSpanFlag(
                                                                phoneName, "",
                                                                num + i, false);
                                                        // Drops the subject up to and including the tagged
                                                        // character.
                                                        phoneName = phoneName
                                                                .substring(num + i + 1);
                                                    } else {
                                                        spanAt += highlightSpanFlag(
                                                                phoneName, "", 0,false);
                                                        phoneName = phoneName.substring(1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!isAdded) {
                                deleteList.add(lastword);
                            }
                        }

                        Iterator deleteWords = deleteList.iterator();
                        while (deleteWords.hasNext()) {
                            String deleteWord = (String)deleteWords.next();
                            wordList.remove(deleteWord);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(keyword, wordList);
                    }
                    // Stores the results for this prefix, so deleting back to it later reuses
                    // them.
                    authorIndex.put(keyword, result);
                }
            } else {
                // Replay: builds the caches as if the keyword had been typed one letter at a time.
                // For "zha" it runs the one-letter step for "z", the two-letter step for "zh" and
                // the longer step for "zha", each narrowing the previous candidates.
                for (int i = 0; i < keyword.length(); i++) {
                    String phoneName = keyword.substring(0, i + 1);
                    int phoneName_length = phoneName.length();
                    List str0 = new ArrayList();

                    // First letter: clears every cache and matches the upper-cased letter against
                    // the primary names of the whole list. Unlike the single-letter branch below,
                    // phonetic names are not tried.
                    if (phoneName.length() < 2) {
                        result.clear();
                        cachedNameResults.clear();
                        contentIndex.clear();
                        authorIndex.clear();
                        ArrayList str1 = new ArrayList();
                        str1.add(phoneName.toUpperCase());
                        for (Object contactInfo :tertiaryList) {
                            OrderDetail contacts = (OrderDetail)contactInfo;
                            // A hit adds the original record to the candidate map and a graded
                            // clone to the results.
                            int pinyinPrefixAt = KmpSearch.indexOf(contacts
                                    .getPrimaryName().toCharArray(), phoneName
                                    .toUpperCase().toCharArray());
                            if (pinyinPrefixAt >= 0) {
                                cachedNameResults.put(contacts.getTitle(),
                                        contacts);
                                OrderDetail newResult = (OrderDetail)contacts.clone();
                                if (newResult.getSubject()
                                        .length() == phoneName.length()) {
                                    ToneMapper.mapLevelA(0, newResult);
                                } else {
                                    ToneMapper.mapLevelA(pinyinPrefixAt + 1,
                                            newResult);
                                }

                                newResult
                                        .setCachedName(highlightSpanWith(
                                                newResult.getPrimaryName(),
                                                "",
                                                pinyinPrefixAt,
                                                phoneName));

                                // The subject is tagged only when the lower-case letter occurs in
                                // the secondary name, and at that position.
                                int spanAt = KmpSearch.indexOf(newResult
                                        .getSecondaryName().toCharArray(), phoneName
                                        .toLowerCase().toCharArray());
                                if (spanAt >= 0) {
                                    newResult
                                            .setSubject(highlightSpan(
                                                    newResult.getSubject(),
                                                    phoneName, spanAt));
                                }

                                Map map = new HashMap(); 
                                map.put(contacts.getTitle(),
                                        newResult);
                                result.add(map);
                                str0.add(map);
                            }
                        }
                        // After one letter, the only key is that letter in upper case.
                        contentIndex.put(phoneName, str1);
                    }
                    // result is cleared here, so the method returns only the results of the final
                    // prefix.
                    if (phoneName.length() == 2) {
                        result.clear();
                        existMap.clear();
                        List phoneName2 = new ArrayList();
                        if (contentIndex
                                .get(phoneName.substring(0, phoneName.length() - 1)) != null) {
                            phoneName2 = (List)contentIndex.get(phoneName
                                            .substring(0, phoneName.length() - 1));
                        }

                        ArrayList phoneName3 = new ArrayList();
                        ArrayList phoneName4 = new ArrayList();
                        if (phoneName2 == null) {
                            phoneName2 = new ArrayList();
                        }
                        Iterator phoneNames = phoneName2.iterator();
                        while (phoneNames.hasNext()) {
                            String phoneName1 = (String)phoneNames.next();
                            // Same two key extensions as in the incremental two-letter step.
                            phoneName3.add(phoneName1
                                    + phoneName
                                            .substring(phoneName_length - 1)
                                            .toUpperCase());
                            if (containsWord(phoneName1.toLowerCase()
                                    + phoneName
                                            .substring(phoneName_length - 1))) {
                                phoneName3.add(phoneName1
                                        + phoneName
                                                .substring(phoneName_length - 1));
                            }
                        }
                        Iterator phoneName5 = phoneName3.iterator();
                        while (phoneName5.hasNext()) {
                            String phoneName6 = (String)phoneName5.next();
                            boolean isAdded = false;

                            // This replay step tries only the secondary name for capital keys,
                            // without a phonetic pass.
                            if (isUpperCase(phoneName6)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(key);
                                    String phonePinyin = contacts.getSecondaryName();
                                    int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                            .toUpperCase().toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt >= 0) {
                                        existMap.put(contacts.getTitle(),
                                                contacts);
                                        OrderDetail newResult = (OrderDetail)contacts
                                                .clone();
                                        newResult.setSubject(newResult.getSubject()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setSubject(newResult.getSubject()
                                                        .replaceAll("</font>",
                                                                ""));
                                        if (newResult.getSubject()
                                                .length() == phoneName
                                                .length()) {
                                            ToneMapper.mapLevelA(0, newResult);
                                        } else {
                                            ToneMapper.mapLevelA(
                                                        pinyinPrefixAt + 1,
                                                        newResult);
                                        }

                                        newResult.setCachedName(highlightChars(phoneName6, "",newResult.getPrimaryName()));
                                        newResult.setSubject(highlightSpan(newResult.getSubject(), phoneName6,pinyinPrefixAt));
                                        Map map = new HashMap();
                                        map.put(newResult.getTitle(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            } else {
                                // Mixed keys are matched against the primary name only, and every
                                // hit is graded with mapLevelB of its position.
                                Set set1 = cachedNameResults.keySet();
                                Iterator iter1 = set1.iterator();
                                while (iter1.hasNext()) {
                                    Object key1 = iter1.next();
                                    OrderDetail contact1 = (OrderDetail)cachedNameResults
                                            .get(key1);
                                    String phonename1 = contact1.getPrimaryName();
                                    int pinyinPrefixAt1 = KmpSearch.indexOf(
                                            phonename1.toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt1 >= 0
                                            && existMap
                                                    .get(key1) == null) {

                                        existMap.put(contact1.getTitle(),
                                                contact1);
                                        OrderDetail newResult = (OrderDetail)contact1
                                                .clone();
                                        newResult.setSubject(newResult.getSubject()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setSubject(newResult.getSubject()
                                                        .replaceAll("</font>",
                                                                ""));
                                        ToneMapper.mapLevelB(pinyinPrefixAt1, newResult);
                                        newResult.setSubject(highlightChar(newResult.getSubject(), countUpperCase(newResult.getPrimaryName()
                                                    .substring(0,pinyinPrefixAt1 + 1))));
                                        newResult
                                                .setCachedName(highlightSpanWith(
                                                        newResult.getPrimaryName(),
                                                        "", pinyinPrefixAt1,
                                                        phoneName));
                                        Map map = new HashMap();
                                        map.put(newResult.getTitle(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            }
                            // Keys with no hit are removed after the loop.
                            if (!isAdded) {
                                phoneName4.add(phoneName6);
                            }
                        }
                        Iterator phoneName7 = phoneName4.iterator();
                        while (phoneName7.hasNext()) {
                            String phoneName8 = (String)(phoneName7.next());
                            phoneName3.remove(phoneName8);
                        }
                        // The candidates for the next prefix are the records matched here.
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(phoneName, phoneName3);
                    }
                    // Three letters or more in the replay: same as the incremental longer step,
                    // without phonetic passes.
                    if (phoneName.length() > 2) {
                        result.clear();
                        existMap.clear();
                        List phoneName2 = new ArrayList();

                        if (contentIndex.get(phoneName.substring(0, phoneName.length() - 1)) != null) {
                            phoneName2 = (List)contentIndex.get(phoneName
                                            .substring(0, phoneName.length() - 1));
                        }

                        ArrayList phoneName3 = new ArrayList();
                        ArrayList phoneName4 = new ArrayList();
                        if (phoneName2 == null) {
                            phoneName2 = new ArrayList();
                        }
                        Iterator phoneNames = phoneName2.iterator();
                        while (phoneNames.hasNext()) {
                            String phoneName1 = (String)phoneNames.next();
                            phoneName3.add(phoneName1
                                    + phoneName
                                            .substring(phoneName_length - 1)
                                            .toUpperCase());
                            if (containsWord(lastWord(phoneName1).toLowerCase()
                                    + phoneName
                                            .substring(phoneName_length - 1))) {
                                phoneName3.add(phoneName1
                                        + phoneName
                                                .substring(phoneName_length - 1));
                            }
                        }
                        Iterator phoneName5 = phoneName3.iterator();
                        while (phoneName5.hasNext()) {
                            String phoneName6 = (String)phoneName5.next();
                            boolean isAdded = false;
                            if (isUpperCase(phoneName6)) {
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();
                                    OrderDetail contacts = (OrderDetail)cachedNameResults
                                            .get(key);
                                    String phonePinyin = contacts.getSecondaryName();
                                    int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                            .toUpperCase().toCharArray(),
                                            phoneName6.toCharArray());
                                    if (pinyinPrefixAt >= 0) {
                                        existMap.put(contacts.getTitle(),
                                                contacts);
                                        OrderDetail newResult = (OrderDetail)contacts.clone();
                                        newResult
                                                .setSubject(newResult.getSubject()
                                                        .replaceAll("<font color='red'>",
                                                                ""));
                                        newResult
                                                .setSubject(newResult.getSubject()
                                                        .replaceAll("</font>",
                                                                ""));
                                        if (newResult.getSubject()
                                                .length() == phoneName
                                                .length()) {
                                            ToneMapper.mapLevelA(0, newResult);
                                        } else {
                                            ToneMapper.mapLevelA(
                                                        pinyinPrefixAt + 1,
                                                        newResult);
                                        }

                                        newResult
                                                .setCachedName(highlightChars(
                                                        phoneName6, "",
                                                        newResult.getPrimaryName()));
                                        newResult.setSubject(highlightSpan(newResult.getSubject(), phoneName6,pinyinPrefixAt));
                                        Map map = new HashMap();
                                        map.put(newResult.getTitle(),
                                                newResult);
                                        result.add(map);
                                        str0.add(map);
                                        isAdded = true;
                                    }
                                }
                            } else {
                                // Letter-by-letter match of a mixed key, accumulating tagged name
                                // and subject pieces as in the incremental step.
                                String[] words = phoneName6.split("");
                                Set set = cachedNameResults.keySet();
                                Iterator iter = set.iterator();
                                while (iter.hasNext()) {
                                    Object key = iter.next();

                                    OrderDetail contact = (OrderDetail)cachedNameResults
                                            .get(key);
                                    if (existMap
                                            .get(key) != null) {
                                        continue;
                                    }
                                    OrderDetail newResult = (OrderDetail)contact.clone();
                                    newResult
                                            .setSubject(newResult
                                                    .getSubject()
                                                    .replaceAll("<font color='red'>",
                                                            ""));
                                    newResult
                                            .setSubject(newResult
                                                    .getSubject()
                                                    .replaceAll("</font>", ""));
                                    String phonePinyin = newResult
                                            .getPrimaryName();
                                    String nameText = newResult.getSubject();
                                    String spanAt2 = "";
                                    String spanAt = "";
                                    int num = 0;
                                    // 逐段匹配拼音，并累积名字与拼音的高亮片段
                                    for (int i1 = 0; i1 < words.length; i1++) {
                                        
                                        int pinyinPrefixAt = KmpSearch.indexOf(phonePinyin
                                                        .toCharArray(),
                                                 words[i1].toCharArray());
                                        if (pinyinPrefixAt < 0) {
                                            break;
                                        }

                                        if (words.length == 1) {
                                            ToneMapper.mapLevelB(pinyinPrefixAt, newResult);

                                        } else {
                                            if (phoneName
                                                    .length() == contact
                                                    .getPrimaryName()
                                                    .length()
                                                    && pinyinPrefixAt == 0) {
                                                ToneMapper.mapLevelB(pinyinPrefixAt, newResult);
                                            } else {
                                                if (i1 == 0) {
                                                    ToneMapper.mapLevelC(pinyinPrefixAt + 1, newResult);
                                                }
                                            }
                                        }
                                        if (i1 == words.length - 1) {
                                            existMap.put(contact.getTitle(),
                                                    contact);
                                            newResult
                                                    .setCachedName(spanAt2
                                                            + highlightSpanOpt(
                                                                    phonePinyin,
                                                                    words[i1],
                                                                    pinyinPrefixAt, "", true));
                                            newResult
                                                    .setSubject(spanAt
                                                            + highlightSpanFlag(
                                                                    nameText, "", 0,true));
                                            Map map = new HashMap();
                                            map.put(contact.getTitle(),
                                                    newResult);
                                            result.add(map);
                                            str0.add(map);
                                            isAdded = true;
                                        } else {
                                            spanAt2 += highlightSpanOpt(
                                                    phonePinyin,
                                                    words[i1],
                                                    pinyinPrefixAt, "", false);
                                            phonePinyin = phonePinyin
                                                    .substring(words[i1].length()
                                                            + pinyinPrefixAt);
                                            if (i1 == 0) {
                                                String pinyinPrefix = contact.getPrimaryName().substring(0,pinyinPrefixAt);
                                                if (pinyinPrefixAt != 0){
                                                    num = pinyinPrefix.split("").length;
                                                }
                                                spanAt += highlightSpanFlag(
                                                        nameText, "", num + i1, false);
                                                nameText = nameText
                                                  .substring(num + i1 + 1);

                                            } else {
                                                spanAt += highlightSpanFlag(
                                                        nameText, "", 0,
                                                        false);
                                                nameText = nameText
                                                        .substring(1);
                                            }
                                        }
                                    }
                                }
                            }
                            if (!isAdded) {
                                phoneName4.add(phoneName6);
                            }
                        }

                        Iterator phoneName7 = phoneName4.iterator();
                        while (phoneName7.hasNext()) {
                            String phoneName8 = (String)(phoneName7.next());
                            phoneName3.remove(phoneName8);
                        }
                        cachedNameResults.clear();
                        cachedNameResults.putAll(existMap);
                        contentIndex.put(phoneName, phoneName3);
                    }
                    // Each prefix stores its own matches, so deleting back to any of them finds a
                    // stored list.
                    authorIndex.put(phoneName, str0);
                }
            }
            
            // The appended and replay paths both end with a plain scan. Records not matched by any
            // key, whose subject contains the keyword text, are added with the keyword tagged.
            for (Object contactInfo : tertiaryList) {
                OrderDetail contacts = (OrderDetail)contactInfo;
                if (StringUtil.isBlank(contacts.getSubject())
                        || existMap.get(contacts.getTitle()) != null) {
                    continue;
                }
                int pinyinPrefixAt = KmpSearch.indexOf(contacts
                        .getSubject().toCharArray(), keyword
                        .toCharArray());
                if (pinyinPrefixAt >= 0) {
                    OrderDetail contacts1 = (OrderDetail)contacts.clone();
                    if (contacts.getSubject().length() == keyword
                            .length()) {
                        ToneMapper.mapLevelA(0, contacts1);
                    } else {
                        ToneMapper.mapLevelC(pinyinPrefixAt + 1, contacts1);
                    }
                    contacts1.setSubject(highlightAt(contacts.getSubject(),
                            keyword, pinyinPrefixAt));
                    Map map = new HashMap();
                    map.put(contacts1.getTitle(),
                            contacts1);
                    result.add(map);
                }
            }
        } else {
          // Single letter: all three OrderDetail caches are reset. Every record is tested once on
          // its names and, if not yet matched, once on its phonetic names.
          cachedNameResults.clear();
          contentIndex.clear();
          authorIndex.clear();
          ArrayList str1 = new ArrayList();
          str1.add(keyword.toUpperCase());
          for (Object contactInfo : tertiaryList) {
              OrderDetail contactInfo1 = (OrderDetail)contactInfo;
                String lastName = null;
                String firstName = null;
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        lastName = contactInfo1.getSecondaryName();
                        firstName = contactInfo1.getPrimaryName();
                    }
                    if (i == 1) {
                       // The phonetic pass is skipped for records without a phonetic secondary
                       // name or already matched by the first pass.
                       if (StringUtil.isBlank(contactInfo1.getPhoneticSecondaryName())
                                    || cachedNameResults.get(contactInfo1.getTitle()) != null) {
                                continue;
                       }
                       lastName = contactInfo1.getPhoneticSecondaryName();
                       firstName = contactInfo1.getPhoneticPrimaryName();
                    }
                   // The upper-cased letter is searched in the primary name, or in the phonetic
                   // primary name on pass 1.
                   int pinyinPrefixAt = KmpSearch.indexOf(firstName
                                    .toCharArray(),
                                    keyword.toUpperCase().toCharArray());
                    if (pinyinPrefixAt >= 0) {
                        cachedNameResults.put(
                                contactInfo1.getTitle(),
                                contactInfo1);
                        OrderDetail contacts1 = (OrderDetail)contactInfo1
                                .clone();
                        if (contacts1.getSubject().length() == keyword
                                .length()) {
                            ToneMapper.mapLevelA(0, contacts1);
                        } else {
                            ToneMapper.mapLevelA(pinyinPrefixAt + 1,
                                    contacts1);
                        }

                        contacts1.setCachedName(highlightSpanWith(
                                        firstName, "", pinyinPrefixAt,
                                        keyword));

                        // The lower-cased letter is searched in the secondary name of the same
                        // pass; only a hit there tags the subject.
                        int spanAt = KmpSearch.indexOf(lastName
                                        .toCharArray(), keyword
                                        .toLowerCase().toCharArray());
                        if (spanAt >= 0) {
                            contacts1.setSubject(highlightSpan(contacts1.getSubject(), keyword,spanAt));
                        }
                        
                        Map map = new HashMap();
                        map.put(contactInfo1.getTitle(),contacts1);
                        result.add(map);
                    }
                }
            }
          // After one letter, the only key is the letter in upper case; the next letter extends
          // it.
          contentIndex.put(keyword, str1);
          authorIndex.put(keyword, result);
        }
        // On the storing paths the same list object is kept in authorIndex, so it is not changed
        // after it is returned.
        return result;
    }

	/**
	 * Matches the keyword against the contact list. When the keyword extends or
	 * shortens the previous query, the cached matches and key combinations of
	 * the shorter keywords are reused.
	 */
	@SuppressLint("DefaultLocale")
	protected List searchPageLetters(String keyword) {
		// Contact version of searchTagLetters, with the same five paths. Results are keyed by uid,
		// and the state lives in cachedLetterResults, indexMap and colorMap. The display text is
		// getDisplayName2, and the letter highlights go into the cached name.
		LinkedList contacts = ECPApplication.getInstance().getCopyOfList();
		List matches = new ArrayList();
		// uids matched in this call, mapped to the original contacts. It blocks duplicate results
		// and becomes the new cachedLetterResults at the end of the incremental and replay steps.
		LinkedHashMap matched = new LinkedHashMap(16, 0.75f, false);
		// keyword.substring(length - 1) is the letter just typed.
		int length = keyword.length();
		// A blank keyword clears colorMap and returns an empty list.
		if (StringUtil.isBlank(keyword)) {
			colorMap.clear();
		} else if (keyword.length() > 1) {
			String prefix = keyword.substring(0, keyword.length() - 1);
			// Incremental when lastQuery is this keyword minus its last letter, or is longer than
			// this keyword; otherwise the whole keyword is replayed below.
			if (prefix != null && lastQuery != null && (lastQuery.equals(prefix) || keyword.length() < lastQuery.length())) {
				// Shrinking reuses colorMap's stored list for this keyword, reloads the candidates
				// from it and adds plain display-name matches. It returns before colorMap or
				// indexMap are changed.
				if (keyword.length() < lastQuery.length()) {
					if (colorMap.get(keyword) != null) {
						matches.addAll((Collection) colorMap.get(keyword));
						cachedLetterResults.clear();
						for (int i = 0; i < matches.size(); i++) {
							cachedLetterResults.putAll((Map) matches.get(i));
						}
					}
					for (Contact contact : (LinkedList<Contact>) contacts) {
						if (StringUtil.isBlank(contact.getDisplayName2()) || matched.get(contact.getUid()) != null) {
							continue;
						}
						int index = KmpSearch.indexOf(contact.getDisplayName2().toCharArray(), keyword.toCharArray());
						if (index >= 0) {
							Contact copy = (Contact) contact.clone();
							if (contact.getDisplayName2().length() == keyword.length()) {
								ToneMapper.mapLevelA(0, copy);
							} else {
								ToneMapper.mapLevelC(index + 1, copy);
							}
							copy.setDisplayNameOnly(highlightAt(copy.getDisplayName2(), keyword, index));
							Map entry = new HashMap();
							entry.put(copy.getUid(), copy);
							matches.add(entry);
						}
					}
					return matches;
				}
				if (keyword.length() == 2) {
					// Keys that survived the first letter, normally just the upper-case letter.
					List previousKeys = (List) indexMap.get(keyword.substring(0, keyword.length() - 1));
					ArrayList keys = new ArrayList();
					ArrayList unmatchedKeys = new ArrayList();
					// A missing entry is replaced by an empty list, so no key is tried.
					for (String key : (List<String>) (previousKeys == null ? new ArrayList() : previousKeys)) {
						keys.add(key + keyword.substring(length - 1).toUpperCase());
						// The continuing lower-case variant is added only when containsWord
						// accepts the lower-cased key plus the new letter.
						if (containsWord(key.toLowerCase() + keyword.substring(length - 1))) {
							keys.add(key + keyword.substring(length - 1));
						}
					}
					for (String key : (ArrayList<String>) keys) {
						// Capital keys are tested against the upper-cased secondary name, then
						// against the phonetic secondary name for contacts not matched yet.
						if (isUpperCase(key)) {
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								String name = null;
								for (int pass = 0; pass < 2; pass++) {
									if (pass == 0) {
										name = contact.getSecondaryName();
									}
									if (pass == 1) {
										if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
												|| matched.get(contact.getUid()) != null) {
											continue;
										}
										name = contact.getPhoneticSecondaryName();
									}
									int index = KmpSearch.indexOf(name.toUpperCase().toCharArray(), key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getUid(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										// A display name as long as the keyword gets mapLevelA(0);
										// other hits get mapLevelA with position plus one.
										if (copy.getDisplayName2().length() == keyword.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										// Segments are tagged when the display name and the
										// primary name both differ in length from the secondary
										// name. Otherwise letters are tagged in the primary name
										// and a span in the display name.
										if (copy.getDisplayName2().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments;
											if (pass == 0) {
												segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), false);
											} else {
												segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), true);
											}
											copy.setDisplayName(highlightSegments(segments, keyword, index));
											copy.setCachedName(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												if (pass == 0) {
													// Pass 0 tags the key's letters in the primary name,
													// pass 1 in the phonetic primary name.
													copy.setCachedName(highlightChars(key, "", copy.getPrimaryName()));
												} else {
													copy.setCachedName(highlightChars(key, "", copy.getPhoneticPrimaryName()));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
											copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), key, index));
										}
										HashMap entry = new HashMap();
										entry.put(copy.getUid(), copy);
										matches.add(entry);
									}
								}
							}
							// Capital keys are finished; continue skips the mixed-key matching
							// below.
							continue;
						}
						// found records whether this mixed key matched any contact; zero removes
						// the key for this prefix.
						int found = 0;
						for (Object id : cachedLetterResults.keySet()) {
							Contact contact = (Contact) cachedLetterResults.get(id);
							String name = null;
							for (int pass = 0; pass < 2; pass++) {
								if (pass == 0) {
									name = contact.getPrimaryName();
								}
								if (pass == 1) {
									if (StringUtil.isBlank(contact.getPhoneticPrimaryName())) {
										continue;
									}
									name = contact.getPhoneticPrimaryName();
								}
								// Case-sensitive search of the mixed key in the primary name, then
								// in the phonetic primary name when present.
								int index = KmpSearch.indexOf(name.toCharArray(), key.toCharArray());
								// The matched check keeps one result per contact, even when both
								// passes or several keys hit it.
								if (index >= 0 && matched.get(id) == null) {
									matched.put(contact.getUid(), contact);
									Contact copy = (Contact) contact.clone();
									copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
									copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
									// Grading compares the clone's cached name length with the
									// keyword. Equal lengths give mapLevelA(-1), and others get
									// mapLevelC with position plus one.
									if (copy.getCachedName().length() == keyword.length()) {
										ToneMapper.mapLevelA(-1, copy);
									} else {
										ToneMapper.mapLevelC(index + 1, copy);
									}
									try {
										if (false) {
											throw (IOException) null;
										}
										if (pass == 0) {
											// The display character to tag is the number of
											// capitals in the name up to the end of the match,
											// minus one, as countUpperCase returns it.
											copy.setDisplayNameOnly(highlightChar(copy.getDisplayName2(),
													countUpperCase(copy.getPrimaryName().substring(0, index + 1))));
										} else {
											copy.setDisplayNameOnly(highlightChar(copy.getDisplayName2(),
													countUpperCase(copy.getPhoneticPrimaryName().substring(0, index + 1))));
										}
										if (pass == 0) {
											// The cached name tags keyword.length() letters of the
											// matching name variant, starting at the hit.
											copy.setCachedName(highlightSpanWith(copy.getPrimaryName(), "", index, keyword));
										} else {
											copy.setCachedName(highlightSpanWith(copy.getPhoneticPrimaryName(), "", index, keyword));
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									HashMap entry = new HashMap();
									entry.put(copy.getUid(), copy);
									matches.add(entry);
									found = 1;
								}
							}
						}
						if (found == 0) {
							unmatchedKeys.add(key);
						}
					}
					// Keys without hits are dropped after the loop, so the list is not changed
					// while being walked.
					for (String key : (ArrayList<String>) unmatchedKeys) {
						keys.remove(key);
					}
					// The candidates for the next letter are the contacts matched here.
					cachedLetterResults.clear();
					cachedLetterResults.putAll(matched);
					// Surviving keys for this prefix, which the next letter extends.
					indexMap.put(keyword, keys);
				}
				// Three letters or more: capital keys are handled as above, and a mixed key is
				// matched one letter at a time.
				if (keyword.length() > 2) {
					List previousKeys = (List) indexMap.get(keyword.substring(0, keyword.length() - 1));
					ArrayList keys = new ArrayList();
					ArrayList unmatchedKeys = new ArrayList();
					for (String key : (List<String>) (previousKeys == null ? new ArrayList() : previousKeys)) {
						keys.add(key + keyword.substring(length - 1).toUpperCase());
						// Only the part after the key's last capital is tested, so "ZhAn" plus "g"
						// asks containsWord("ang").
						if (containsWord(lastWord(key).toLowerCase() + keyword.substring(length - 1))) {
							keys.add(key + keyword.substring(length - 1));
						}
					}
					for (String key : (ArrayList<String>) keys) {
						int found;
						if (isUpperCase(key)) {
							found = 0;
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								String name = null;
								for (int pass = 0; pass < 2; pass++) {
									if (pass == 0) {
										name = contact.getSecondaryName();
									}
									if (pass == 1) {
										if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
												|| matched.get(contact.getUid()) != null) {
											continue;
										}
										name = contact.getPhoneticSecondaryName();
									}
									int index = KmpSearch.indexOf(name.toUpperCase().toCharArray(), key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getUid(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										// When the display name and the cached name both differ in
										// length from the keyword, the hit gets mapLevelA with
										// position plus one; otherwise it gets mapLevelA(0).
										if (copy.getDisplayName2().length() != keyword.length()
												&& copy.getCachedName().length() != keyword.length()) {
											ToneMapper.mapLevelA(index + 1, copy);
										} else {
											ToneMapper.mapLevelA(0, copy);
										}
										if (copy.getDisplayName2().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments;
											if (pass == 0) {
												segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), false);
											} else {
												segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), true);
											}
											copy.setDisplayName(highlightSegments(segments, keyword, index));
											copy.setCachedName(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												if (pass == 0) {
													copy.setCachedName(highlightChars(key, "", copy.getPrimaryName()));
												} else {
													copy.setCachedName(highlightChars(key, "", copy.getPhoneticPrimaryName()));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}
											copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), key, index));
										}
										HashMap entry = new HashMap();
										entry.put(copy.getUid(), copy);
										matches.add(entry);
										found = 1;
									}
								}
							}
						} else {
							// The mixed key is split into single letters for the sequential match
							// below.
							String[] letters = key.split("");
							found = 0;
							for (Object id : cachedLetterResults.keySet()) {
								Contact contact = (Contact) cachedLetterResults.get(id);
								// Contacts already matched by an earlier key of this prefix are
								// skipped.
								if (matched.get(id) == null) {
									Contact copy = (Contact) contact.clone();
									copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
									copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
									// Each pass restarts from the full name and display text; pass
									// 1 uses the phonetic primary name.
									for (int pass = 0; pass < 2; pass++) {
										String rest = copy.getPrimaryName();
										String nameRest = copy.getDisplayName2();
										String pinyinPrefix = "";
										String namePrefix = "";
										int offset = 0;
										if (pass == 1) {
											if (StringUtil.isBlank(contact.getPhoneticPrimaryName())) {
												continue;
											}
											rest = copy.getPhoneticPrimaryName();
										}
										// Every letter is searched in what is left of the name
										// after the previous hit. A miss ends the pass with no
										// result.
										for (int i = 0; i < letters.length; i++) {
											int index = KmpSearch.indexOf(rest.toCharArray(), letters[i].toCharArray());
											if (index < 0) {
												break;
											}
											// Grading: a one-letter key gets mapLevelA(-1) when
											// the keyword is as long as the primary name,
											// otherwise mapLevelB with position plus one. A longer
											// key gets mapLevelB(0) when the keyword spans the
											// whole name of the current pass from 0. Other cases
											// get mapLevelC from the first letter.
											if (letters.length == 1) {
												if (keyword.length() == contact.getPrimaryName().length()) {
													ToneMapper.mapLevelA(-1, copy);
												} else {
													ToneMapper.mapLevelB(index + 1, copy);
												}
											} else if (keyword.length() == contact.getPrimaryName().length() && index == 0 && pass == 0) {
												ToneMapper.mapLevelB(index, copy);
											} else if (keyword.length() == contact.getPhoneticPrimaryName().length() && index == 0 && pass == 1) {
												ToneMapper.mapLevelB(index, copy);
											} else if (i == 0) {
												ToneMapper.mapLevelC(index + 1, copy);
											}
											// The last letter finishes the result. The contact is
											// recorded, and the tagged display name and cached
											// name are assembled from the pieces.
											if (i == letters.length - 1) {
												matched.put(contact.getUid(), contact);
												try {
													if (false) {
														throw (IOException) null;
													}
													if (i == 0) {
														if (pass == 0) {
															copy.setDisplayNameOnly(highlightChar(copy.getDisplayName2(),
																	countUpperCase(copy.getPrimaryName().substring(0, index + 1))));
														} else {
															copy.setDisplayNameOnly(highlightChar(copy.getDisplayName2(),
																	countUpperCase(copy.getPhoneticPrimaryName().substring(0, index + 1))));
														}
													} else {
														// namePrefix holds the display characters tagged for
														// earlier letters. The first remaining character is
														// tagged for the last letter, and the rest is
														// appended.
														copy.setDisplayNameOnly(namePrefix
																+ highlightSpanFlag(nameRest, "", 0, true));
													}
													// pinyinPrefix holds the name pieces tagged so far;
													// the final call appends the last hit and the rest
													// of the name.
													copy.setCachedName(pinyinPrefix
															+ highlightSpanOpt(rest, letters[i], index, "", true));
												} catch (IOException e) {
													e.printStackTrace();
												}
												HashMap entry = new HashMap();
												entry.put(copy.getUid(), copy);
												matches.add(entry);
												found = 1;
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													// Adds the name up to and including this letter,
													// tagged, without the rest.
													pinyinPrefix = pinyinPrefix
															+ highlightSpanOpt(rest, letters[i], index, "", false);
												} catch (IOException e) {
													e.printStackTrace();
												}
												// The next letter is searched only to the right of
												// this hit.
												rest = rest.substring(letters[i].length() + index);
												// The first letter's display index is offset, the
												// piece count of the name skipped before the hit,
												// plus i. Later letters use the next display
												// character.
												if (i == 0) {
													String skipped = pass == 0 ? contact.getPrimaryName().substring(0, index)
															: contact.getPhoneticPrimaryName().substring(0, index);
													if (index != 0) {
														offset = skipped.split("").length;
													}
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", offset + i, false);
													// Drops the display text up to and including the
													// tagged character.
													nameRest = nameRest.substring(offset + i + 1);
												} else {
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", 0, false);
													nameRest = nameRest.substring(1);
												}
											}
										}
									}
								}
							}
						}
						if (found == 0) {
							unmatchedKeys.add(key);
						}
					}
					for (String key : (ArrayList<String>) unmatchedKeys) {
						keys.remove(key);
					}
					cachedLetterResults.clear();
					cachedLetterResults.putAll(matched);
					indexMap.put(keyword, keys);
				}
				// Stores the result list for this prefix for later shrinking. The plain
				// display-name matches added below go into the same list.
				colorMap.put(keyword, matches);
			} else {
				// Replay of each prefix of the keyword. Each prefix's matches are stored in
				// colorMap, and matches ends up holding the last prefix's results.
				for (int i = 0; i < keyword.length(); i++) {
					String part = keyword.substring(0, i + 1);
					int partLength = part.length();
					List partMatches = new ArrayList();
					// First letter: all three contact caches are reset, and only the primary names
					// of the full list are tried.
					if (part.length() < 2) {
						cachedLetterResults.clear();
						indexMap.clear();
						colorMap.clear();
						ArrayList keys = new ArrayList();
						keys.add(part.toUpperCase());
						for (Contact contact : (LinkedList<Contact>) contacts) {
							// The upper-cased letter is matched against the primary name. A hit
							// makes the contact a candidate for the next prefix.
							int index = KmpSearch.indexOf(contact.getPrimaryName().toCharArray(), part.toUpperCase().toCharArray());
							if (index >= 0) {
								cachedLetterResults.put(contact.getUid(), contact);
								Contact copy = (Contact) contact.clone();
								if (copy.getDisplayName2().length() == part.length()) {
									ToneMapper.mapLevelA(0, copy);
								} else {
									ToneMapper.mapLevelA(index + 1, copy);
								}
								try {
									if (false) {
										throw (IOException) null;
									}
									copy.setCachedName(highlightSpanWith(copy.getPrimaryName(), "", index, part));
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The display name is tagged only when the lower-case letter
								// occurs in the secondary name.
								int lowerIndex = KmpSearch.indexOf(contact.getSecondaryName().toCharArray(), part.toLowerCase().toCharArray());
								if (lowerIndex >= 0) {
									copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), part, lowerIndex));
								}
								HashMap entry = new HashMap();
								entry.put(copy.getUid(), copy);
								matches.add(entry);
								partMatches.add(entry);
							}
						}
						indexMap.put(part, keys);
					}
					// Two letters in the replay: keys are extended as in the incremental step.
					// Capital keys use the secondary name only, and mixed keys the primary name
					// only.
					if (part.length() == 2) {
						matches.clear();
						matched.clear();
						List previousKeys = (List) indexMap.get(part.substring(0, part.length() - 1));
						ArrayList keys = new ArrayList();
						ArrayList unmatchedKeys = new ArrayList();
						if (previousKeys == null) {
							previousKeys = new ArrayList();
						}
						for (String key : (List<String>) previousKeys) {
							keys.add(key + part.substring(partLength - 1).toUpperCase());
							if (containsWord(key.toLowerCase() + part.substring(partLength - 1))) {
								keys.add(key + part.substring(partLength - 1));
							}
						}
						for (String key : (ArrayList<String>) keys) {
							int found;
							if (isUpperCase(key)) {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									int index = KmpSearch.indexOf(contact.getSecondaryName().toUpperCase().toCharArray(),
											key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getUid(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										if (copy.getDisplayName2().length() == part.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										if (copy.getDisplayName2().length() != copy.getSecondaryName().length()
												&& copy.getPrimaryName().length() != copy.getSecondaryName().length()) {
											ArrayList segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), false);
											copy.setDisplayName(highlightSegments(segments, keyword, index));
											copy.setCachedName(highlightSegments2(segments, keyword, index));
										} else {
											try {
												if (false) {
													throw (IOException) null;
												}
												copy.setDisplayName(highlightSpan(copy.getDisplayName2(), key, index));
												copy.setCachedName(highlightChars(key, "", copy.getPrimaryName()));
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										HashMap entry = new HashMap();
										entry.put(copy.getUid(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							} else {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									// Mixed keys search the primary name, and hits are graded with
									// mapLevelB of the position.
									int index = KmpSearch.indexOf(contact.getPrimaryName().toCharArray(), key.toCharArray());
									if (index >= 0 && matched.get(id) == null) {
										matched.put(contact.getUid(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										ToneMapper.mapLevelB(index, copy);
										try {
											if (false) {
												throw (IOException) null;
											}
											// Tags the display character picked by countUpperCase
											// and the part's span in the primary name.
											copy.setDisplayNameOnly(highlightChar(copy.getDisplayName2(),
													countUpperCase(copy.getPrimaryName().substring(0, index + 1))));
											copy.setCachedName(highlightSpanWith(copy.getPrimaryName(), "", index, part));
										} catch (IOException e) {
											e.printStackTrace();
										}
										HashMap entry = new HashMap();
										entry.put(copy.getUid(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							}
							if (found == 0) {
								unmatchedKeys.add(key);
							}
						}
						for (String key : (ArrayList<String>) unmatchedKeys) {
							keys.remove(key);
						}
						cachedLetterResults.clear();
						cachedLetterResults.putAll(matched);
						indexMap.put(part, keys);
					}
					// Three letters or more in the replay, following the incremental step without
					// phonetic passes.
					if (part.length() > 2) {
						matches.clear();
						matched.clear();
						List previousKeys = (List) indexMap.get(part.substring(0, part.length() - 1));
						ArrayList keys = new ArrayList();
						ArrayList unmatchedKeys = new ArrayList();
						if (previousKeys == null) {
							previousKeys = new ArrayList();
						}
						for (String key : (List<String>) previousKeys) {
							keys.add(key + part.substring(partLength - 1).toUpperCase());
							if (containsWord(lastWord(key).toLowerCase() + part.substring(partLength - 1))) {
								keys.add(key + part.substring(partLength - 1));
							}
						}
						for (String key : (ArrayList<String>) keys) {
							int found;
							if (isUpperCase(key)) {
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									int index = KmpSearch.indexOf(contact.getSecondaryName().toUpperCase().toCharArray(),
											key.toCharArray());
									if (index >= 0) {
										matched.put(contact.getUid(), contact);
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										if (copy.getDisplayName2().length() == part.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}
										try {
											if (false) {
												throw (IOException) null;
											}
											copy.setCachedName(highlightChars(key, "", copy.getPrimaryName()));
										} catch (IOException e) {
											e.printStackTrace();
										}
										copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), key, index));
										HashMap entry = new HashMap();
										entry.put(copy.getUid(), copy);
										matches.add(entry);
										partMatches.add(entry);
										found = 1;
									}
								}
							} else {
								// Letters of the mixed key, matched one after another in the
								// remaining primary name.
								String[] letters = key.split("");
								found = 0;
								for (Object id : cachedLetterResults.keySet()) {
									Contact contact = (Contact) cachedLetterResults.get(id);
									if (matched.get(id) == null) {
										Contact copy = (Contact) contact.clone();
										copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
										copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
										String rest = copy.getPrimaryName();
										String nameRest = copy.getDisplayName2();
										String pinyinPrefix = "";
										String namePrefix = "";
										int offset = 0;
										// Same sequential match and tag accumulation as in the
										// incremental branch, on the primary name only.
										for (int j = 0; j < letters.length; j++) {
											int index = KmpSearch.indexOf(rest.toCharArray(), letters[j].toCharArray());
											if (index < 0) {
												break;
											}
											if (letters.length == 1) {
												ToneMapper.mapLevelB(index, copy);
											} else if (part.length() == contact.getPrimaryName().length() && index == 0) {
												ToneMapper.mapLevelB(index, copy);
											} else if (j == 0) {
												ToneMapper.mapLevelC(index + 1, copy);
											}
											if (j == letters.length - 1) {
												matched.put(contact.getUid(), contact);
												try {
													if (false) {
														throw (IOException) null;
													}
													copy.setCachedName(pinyinPrefix
															+ highlightSpanOpt(rest, letters[j], index, "", true));
													copy.setDisplayNameOnly(namePrefix
															+ highlightSpanFlag(nameRest, "", 0, true));
												} catch (IOException e) {
													e.printStackTrace();
												}
												HashMap entry = new HashMap();
												entry.put(contact.getUid(), copy);
												matches.add(entry);
												partMatches.add(entry);
												found = 1;
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													pinyinPrefix = pinyinPrefix
															+ highlightSpanOpt(rest, letters[j], index, "", false);
												} catch (IOException e) {
													e.printStackTrace();
												}
												rest = rest.substring(letters[j].length() + index);
												if (j == 0) {
													String skipped = contact.getPrimaryName().substring(0, index);
													if (index != 0) {
														offset = skipped.split("").length;
													}
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", offset + j, false);
													nameRest = nameRest.substring(offset + j + 1);
												} else {
													namePrefix = namePrefix
															+ highlightSpanFlag(nameRest, "", 0, false);
													nameRest = nameRest.substring(1);
												}
											}
										}
									}
								}
							}
							if (found == 0) {
								unmatchedKeys.add(key);
							}
						}
						for (String key : (ArrayList<String>) unmatchedKeys) {
							keys.remove(key);
						}
						cachedLetterResults.clear();
						cachedLetterResults.putAll(matched);
						indexMap.put(part, keys);
					}
					// Each prefix keeps its own matches, so deleting back to it finds them.
					colorMap.put(part, partMatches);
				}
			}
			// Contacts whose display name contains the keyword text, and that no key matched, are
			// added with the span tagged. This runs after both the incremental and the replay
			// steps.
			for (Contact contact : (LinkedList<Contact>) contacts) {
				if (StringUtil.isBlank(contact.getDisplayName2()) || matched.get(contact.getUid()) != null) {
					continue;
				}
				int index = KmpSearch.indexOf(contact.getDisplayName2().toCharArray(), keyword.toCharArray());
				if (index >= 0) {
					Contact copy = (Contact) contact.clone();
					if (contact.getDisplayName2().length() == keyword.length()) {
						ToneMapper.mapLevelA(0, copy);
					} else {
						ToneMapper.mapLevelC(index + 1, copy);
					}
					copy.setDisplayNameOnly(highlightAt(contact.getDisplayName2(), keyword, index));
					Map entry = new HashMap();
					entry.put(copy.getUid(), copy);
					matches.add(entry);
				}
			}
		} else {
			// Single letter: resets the contact caches and tests every contact's names, then its
			// phonetic names if not yet matched.
			cachedLetterResults.clear();
			indexMap.clear();
			colorMap.clear();
			ArrayList keys = new ArrayList();
			keys.add(keyword.toUpperCase());
			for (Contact contact : (LinkedList<Contact>) contacts) {
				String secondContact = null;
				String firstContact = null;
				for (int k = 0; k < 2; k++) {
					if (k == 0) {
						secondContact = contact.getSecondaryName();
						firstContact = contact.getPrimaryName();
					}
					if (k == 1) {
						// Skips the phonetic pass when no phonetic secondary name exists or the
						// first pass already matched.
						if (StringUtil.isBlank(contact.getPhoneticSecondaryName())
								|| cachedLetterResults.get(contact.getUid()) != null) {
							continue;
						}
						secondContact = contact.getPhoneticSecondaryName();
						firstContact = contact.getPhoneticPrimaryName();
					}
					// The upper-cased letter is searched in the primary name of the pass. The
					// lower-case letter is searched in the secondary name to place the display
					// tag.
					int index = KmpSearch.indexOf(firstContact.toCharArray(), keyword.toUpperCase().toCharArray());
					if (index >= 0) {
						cachedLetterResults.put(contact.getUid(), contact);
						Contact copy = (Contact) contact.clone();
						if (copy.getDisplayName2().length() == keyword.length()) {
							ToneMapper.mapLevelA(0, copy);
						} else {
							ToneMapper.mapLevelA(index + 1, copy);
						}
						try {
							if (false) {
								throw (IOException) null;
							}
							// Tags one letter of the matching primary name at the hit.
							copy.setCachedName(highlightSpanWith(firstContact, "", index, keyword));
						} catch (IOException e) {
							e.printStackTrace();
						}
						int lowerIndex = KmpSearch.indexOf(secondContact.toCharArray(), keyword.toLowerCase().toCharArray());
						if (lowerIndex >= 0) {
							copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), keyword, lowerIndex));
						}
						HashMap entry = new HashMap();
						entry.put(contact.getUid(), copy);
						matches.add(entry);
					}
				}
			}
			// After one letter, the key list holds only the upper-case letter.
			indexMap.put(keyword, keys);
			colorMap.put(keyword, matches);
		}
		// On the storing paths, the returned list is the one kept in colorMap.
		return matches;
	}

    /**
     * Contact search driven by the start and end of submitHighlight, here previousKeywordLength
     * and flag. Keys are phrases: the typed letters with spaces marking where a new word starts.
     * Phrases with one letter per word are matched without spaces against getQuaternaryName;
     * others are matched word by word in getTertiaryName. Results are keyed by getKey().
     */
    protected List searchPageRange(String keyword, int previousKeywordLength, int flag) {
        LinkedList<Contact> contacts = ECPApplication.getInstance().getCopyOfList();

        List mapResult = new ArrayList();

        // Keys of the contacts matched by this step; replaces cachedLetterResults at the end of
        // it.
        LinkedHashMap m = new LinkedHashMap(10, 0.75F, false);
        int curLength = keyword.length();
        List matchWords;
        Map indexedSingleResult;
        // A blank keyword only clears colorMap and returns an empty list.
        if (!StringUtil.isBlank(keyword)) {
            // A single letter: search the initials of every contact from scratch
            if (keyword.length() < 2) {
                // One letter: resets the contact caches and tests the letter on every quaternary
                // name, then on the phonetic quaternary name. The stored phrase list is just the
                // letter as typed.
                this.cachedLetterResults.clear();
                this.indexMap.clear();
                this.colorMap.clear();
                matchWords = new ArrayList();
                matchWords.add(keyword);
                for (Iterator contactIterator = contacts.iterator(); contactIterator.hasNext(); ) {
                    Contact contact = (Contact) contactIterator.next();
                    String content = null;
                    for (int flag2 = 0; flag2 < 2; flag2++) {
                        if (flag2 == 0) {
                            content = contact.getQuaternaryName();
                        }

                        if (flag2 == 1) {
                            if (StringUtil.isBlank(contact.getPhoneticQuaternaryName())) {
                                continue;
                            }
                            // The phonetic pass is skipped for contacts the first pass already
                            // found.
                            if (this.cachedLetterResults.get(contact.getKey()) != null) {
                                continue;
                            }
                            content = contact.getPhoneticQuaternaryName();
                        }


                        int index = KmpSearch.indexOf(content.toCharArray(), keyword.toCharArray());
                        if (index >= 0) {
                            this.cachedLetterResults.put(contact.getKey(), contact);
                            Contact copy = (Contact) contact.clone();
                            // A one-character display name gets mapLevelA(0); other hits get
                            // mapLevelA with position plus one.
                            if (copy.getDisplayName2().length() == 1) {
                                ToneMapper.mapLevelA(0, copy);
                            } else {
                                ToneMapper.mapLevelA(index + 1, copy);
                            }
                            // When the display name or the primary name is as long as the
                            // secondary name, the name is tagged piece by piece with highlightWord
                            // and the display name with a span. Otherwise PinyinConverter segments
                            // are tagged.
                            if ((copy.getDisplayName2().length() == copy.getSecondaryName().length()) || copy.getPrimaryName().length() == copy.getSecondaryName().length()) {
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    if (flag2 == 0) {
                                        // highlightWord reads the hit position as the number of
                                        // the capital-led piece to tag.
                                        copy.setCachedName(highlightWord(copy.getPrimaryName(), keyword, index));
                                    } else {
                                        copy.setCachedName(highlightWord(copy.getPhoneticPrimaryName(), keyword, index));
                                    }
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), keyword, index));
                            } else {
                                ArrayList segments;
                                if (flag2 == 0) {
                                    segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), false);
                                } else {
                                    segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), true);
                                }
                                copy.setDisplayName(highlightSegments(segments, keyword, index));
                                copy.setCachedName(highlightSegments2(segments, keyword, index));
                            }
                            indexedSingleResult = new HashMap();
                            indexedSingleResult.put(contact.getKey(), copy);
                            mapResult.add(indexedSingleResult);
                        }
                    }
                }
                indexMap.put(keyword, matchWords);

                this.colorMap.put(keyword, mapResult);
            }
            List matchedResults;
            // Reuse: for a keyword of two or more letters with flag 0, a known lastQuery and
            // previousKeywordLength at least one below lastQuery's length, the list stored for
            // this keyword is returned again. If none is stored, the result is empty, and phone
            // matching still runs below.
            if ((keyword.length() > 1) && (flag == 0) && (lastQuery != null) && (previousKeywordLength >= lastQuery.length() - 1)) {
                // Reuse the results cached for this keyword
                matchedResults = (List) this.colorMap.get(keyword);

                if (matchedResults != null) {
                    for (int p = 0; p < matchedResults.size(); p++) {
                        indexedSingleResult = (Map) matchedResults.get(p);
                        for (String s : (Set<String>) indexedSingleResult.keySet()) {
                            // Candidates are added from the stored maps without clearing, so
                            // earlier candidates stay.
                            this.cachedLetterResults.put(s, (Contact) indexedSingleResult.get(s));
                        }
                    }
                    mapResult = matchedResults;
                } else if (keyword.length() == previousKeywordLength) {
                    mapResult = new ArrayList();
                } else {
                    mapResult = new ArrayList();
                }
            } else if (keyword.length() >= 2 && keyword.length() == previousKeywordLength + 1 && lastQuery.length() < keyword.length()) {
                // One letter was appended: extend the word splits of the previous keyword
                matchWords = (List) this.indexMap.get(keyword.substring(0, curLength - 1));
                // With no phrases stored for the previous prefix, no phrase is tried.
                if (matchWords == null) {
                    matchWords = new ArrayList();
                }
                List<String> foundContacts = new ArrayList<>();
                ArrayList result_list = new ArrayList();
                for (String s : (List<String>) matchWords) {
                    // The new letter either starts a new word after a space or extends the last
                    // word. With stored phrase "z" and keyword "zs", the candidates are "z s" and
                    // "zs".
                    result_list.add(s + " " + keyword.substring(curLength - 1, curLength));

                    result_list.add(s + keyword.substring(curLength - 1, curLength));
                }
                Iterator phraseIterator;
                for (phraseIterator = result_list.iterator(); phraseIterator.hasNext(); ) {
                    String phrase = (String) phraseIterator.next();
                    // A phrase with as many words as letters, one letter per word, is matched as a
                    // whole without spaces against the quaternary names. Phrases starting with "1"
                    // go to the word-by-word branch.
                    if ((countWords(phrase) == curLength) && (!phrase.substring(0, 1).equals("1"))) {
                        String str4 = null;
                        boolean flag2 = false;
                        for (Object key : cachedLetterResults.keySet()) {
                            Contact contact1 = (Contact) cachedLetterResults.get(key);

                            Contact copy = (Contact) contact1.clone();
                            copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));

                            copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));

                            str4 = phrase.replaceAll(" ", "");
                            String string_search_content = null;
                            // Pass 0 uses the quaternary name, and pass 1 the phonetic one when
                            // present and the contact has not already matched in m.
                            for (int t = 0; t < 2; t++) {
                                if (t == 0) {
                                    string_search_content = contact1.getQuaternaryName();
                                }

                                if (t == 1) {
                                    if (StringUtil.isBlank(contact1.getPhoneticQuaternaryName())) {
                                        continue;
                                    }
                                    if (m.get(contact1.getKey()) != null) {
                                        continue;
                                    }
                                    string_search_content = contact1.getPhoneticQuaternaryName();
                                }

                                // A hit records the contact in m. The clone gets mapLevelA(0) when
                                // its display name is as long as the keyword, otherwise position
                                // plus one.
                                int index = KmpSearch.indexOf(string_search_content.toCharArray(), str4.toCharArray());
                                if (index >= 0) {
                                    m.put(contact1.getKey(), contact1);
                                    if (copy.getDisplayName2().length() == keyword.length()) {
                                        ToneMapper.mapLevelA(0, copy);
                                    } else {
                                        ToneMapper.mapLevelA(index + 1, copy);
                                    }

                                    if ((copy.getDisplayName2().length() == copy.getSecondaryName().length()) || copy.getPrimaryName().length() == copy.getSecondaryName().length()) {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            // With primary and secondary names of equal length,
                                            // only a hit at position 0 is tagged with highlight2.
                                            // A later hit continues to the next pass without
                                            // adding a result from this one.
                                            if ((copy.getPrimaryName().length() == copy.getSecondaryName().length())) {
                                                if (index == 0) {
                                                    copy.setCachedName(highlight2(copy.getPrimaryName(), str4, index));
                                                } else {
                                                    continue;
                                                }
                                            } else if (t == 0) {
                                                // Otherwise highlight tags str4.length() consecutive
                                                // letters of the matching name variant, starting at
                                                // the hit.
                                                copy.setCachedName(highlight(copy.getPrimaryName(), str4, index));
                                            } else {
                                                copy.setCachedName(highlight(copy.getPhoneticPrimaryName(), str4, index));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        if ((copy.getPrimaryName().length() == copy.getSecondaryName().length())) {
                                            if (index == 0) {
                                                String assistantStr = copy.getDisplayName2();
                                                copy.setDisplayName(highlight2(assistantStr, str4, index));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), str4, index));
                                        }
                                    } else {
                                        ArrayList segments;
                                        if (t == 0) {
                                            segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), false);
                                        } else {
                                            segments = PinyinConverter.getInstance().toSegments(copy.getDisplayName2(), true);
                                        }
                                        // Names outside those length rules are tagged through
                                        // PinyinConverter segments from the hit position.
                                        copy.setDisplayName(highlightSegments(segments, keyword, index));
                                        copy.setCachedName(highlightSegments2(segments, keyword, index));
                                    }

                                    Map contactMap = new HashMap();
                                    contactMap.put(copy.getKey(), copy);
                                    mapResult.add(contactMap);

                                    flag2 = true;
                                }
                            }
                        }
                        // A phrase that matched no contact is dropped from the list stored for
                        // this prefix.
                        if (!flag2) {
                            foundContacts.add(phrase);
                        }
                    } else {
                        // Phrases with longer words are split into parts and matched word by word
                        // in the tertiary name, whose words are separated by spaces.
                        String[] parts = phrase.split(" ");
                        boolean tt2 = false;
                        for (Object key : cachedLetterResults.keySet()) {
                            Contact contact1 = (Contact) cachedLetterResults.get(key);

                            Contact copy3 = (Contact) contact1.clone();
                            String tempStr;

                            copy3.setDisplayName(copy3.getDisplayName2().replaceAll("<font color='red'>", ""));

                            copy3.setDisplayName(copy3.getDisplayName2().replaceAll("</font>", ""));


                            // Pass 1 uses the phonetic tertiary and primary names; each pass
                            // starts again from the untouched display name.
                            for (int n = 0; n < 2; n++) {
                                tempStr = copy3.getPrimaryName();
                                String collectedArray = copy3.getDisplayName2();
                                String str = "";
                                String str2_level = "";
                                String allPrefix = copy3.getTertiaryName();
                                // str2 is the primary name split into words of the same lengths as
                                // the tertiary name's words, so a position found in the tertiary
                                // text also points into str2. Tertiary "zhang san" with primary
                                // "ZhangSan" gives "Zhang San".
                                String str2 = rejoinSegments(tempStr, copy3.getTertiaryName().split(" "));
                                if (n == 1) {
                                    if (StringUtil.isBlank(contact1.getPhoneticTertiaryName())) {
                                        continue;
                                    }
                                    tempStr = copy3.getPhoneticPrimaryName();
                                    allPrefix = copy3.getPhoneticTertiaryName();
                                    str2 = rejoinSegments(tempStr, copy3.getPhoneticTertiaryName().split(" "));
                                }
                                int count = 0;
                                // Each part is searched in what is left of the tertiary text after
                                // the previous part.
                                for (int j = 0; j < parts.length; j++) {
                                    String str4 = null;
                                    int index = 0;
                                    if (j == 0) {
                                        str4 = parts[j];
                                        index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                        if ((index < 0) || (index >= 1)) {
                                            str4 = "" + parts[j];
                                            index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                        }
                                    } else {
                                        str4 = "" + parts[j];
                                        index = KmpSearch.indexOf(allPrefix.toCharArray(), str4.toCharArray());
                                    }
                                    // A part must be found, and after the first part the text
                                    // skipped before it may not contain a whole word. With
                                    // tertiary "zhang li san" and parts "zh" and "s", the skipped
                                    // "ang li " splits into two words, so the match stops.
                                    if ((index < 0) || (j >= 1) && (allPrefix.substring(0, index).split(" ").length >= 2)) {
                                        break;
                                    }
                                    // Grading: a single part gives mapLevelA(0) when the keyword
                                    // is as long as the primary name of the pass, otherwise
                                    // mapLevelB with position plus one. Several parts give
                                    // mapLevelA(0) for a full-length match at 0, and otherwise
                                    // mapLevelC from the first part.
                                    if (parts.length == 1) {
                                        if (keyword.length() == copy3.getPrimaryName().length() && n == 0) {
                                            ToneMapper.mapLevelA(0, copy3);
                                        } else if (keyword.length() == copy3.getPhoneticPrimaryName().length() && n == 1) {
                                            ToneMapper.mapLevelA(0, copy3);
                                        } else {
                                            ToneMapper.mapLevelB(index + 1, copy3);
                                        }
                                    } else if (!(keyword.length() != contact1.getPrimaryName().length() || index != 0) && n == 0) {
                                        ToneMapper.mapLevelA(0, copy3);
                                    } else if (!(keyword.length() != contact1.getPhoneticPrimaryName().length() || index != 0) && n == 1) {
                                        ToneMapper.mapLevelA(0, copy3);
                                    } else {
                                        if (j == 0) {
                                            ToneMapper.mapLevelC(index + 1, copy3);
                                        }
                                    }
                                    // Names outside the length rules are tagged by segments once
                                    // the last part has matched; the earlier parts only advance
                                    // the tertiary text.
                                    if (!((copy3.getDisplayName2().length() == copy3.getSecondaryName().length()) || copy3.getPrimaryName().length() == copy3.getSecondaryName().length())) {
                                        if (j == parts.length - 1) {
                                            if (m.get(key) != null) {
                                                tt2 = true;
                                                break;
                                            }
                                            m.put(copy3.getKey(), copy3);
                                            ArrayList segments = null;
                                            if (n == 0) {
                                                segments = PinyinConverter.getInstance().toSegments(copy3.getDisplayName2(), false);
                                            } else {
                                                segments = PinyinConverter.getInstance().toSegments(copy3.getDisplayName2(), true);
                                            }

                                            // Works out which word the last part ended in. With
                                            // tertiary "zhang san feng" and parts "zh" and "s",
                                            // the rest after "zh" is "ang san feng" and "s" is at
                                            // 4. One space follows the match, so count2 = 3 - 1 -
                                            // 1 = 1, the word "san".
                                            int remaining = Highlighter.countSpaces(allPrefix.substring(str4.length() + index, allPrefix.length()));
                                            // count2 is 0 when a single part matched at the very
                                            // start.
                                            int count2 = (j == 0) && (index == 0) ? 0 : copy3.getTertiaryName().split(" ").length - remaining - 1;

                                            // Both segment highlighters tag the parts.length
                                            // segments that end at count2.
                                            copy3.setDisplayName(Highlighter.this.highlightSegmentsBySpans(segments, parts, count2));
                                            copy3.setCachedName(Highlighter.this.highlightSegmentsByParts(segments, parts, count2));

                                            Map contactMap = new HashMap();
                                            contactMap.put(copy3.getKey(), copy3);
                                            mapResult.add(contactMap);
                                            tt2 = true;
                                            break;
                                        }
                                        // Moves past the matched part before the next part is
                                        // searched.
                                        allPrefix = allPrefix.substring(str4.length() + index);
                                        continue;
                                    }

                                    // Last part on the non-segment path. A contact already in m
                                    // counts as found without a second result; otherwise the
                                    // cached name and display name are completed.
                                    if (j == parts.length - 1) {
                                        if (m.get(key) != null) {
                                            tt2 = true;
                                            break;
                                        }
                                        m.put(contact1.getKey(), contact1);

                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            // str holds the tagged pieces of the earlier parts
                                            // without spaces. The final call tags the last part
                                            // and appends the rest, with all spaces removed.
                                            copy3.setCachedName(str + highlightSpanTrimmed(str2, str4, index, "", true, j));
                                            if (j == 0) {
                                                // For a single part found after other words, count
                                                // is the number of words before it, and the display
                                                // character with that index is tagged. Tertiary
                                                // "zhang san" with "sa" at 6 gives the prefix "zhang
                                                // ", one word, so display character 1 is tagged.
                                                String str3 = n == 0 ? contact1.getTertiaryName().substring(0, index)
                                                        : contact1.getPhoneticTertiaryName().substring(0, index);
                                                if (index != 0) {
                                                    count = str3.split(" ").length;
                                                }
                                                // A display name as long as the primary name is kept
                                                // without tags.
                                                if (copy3.getDisplayName2().length() == copy3.getPrimaryName().length()) {
                                                    copy3.setDisplayNameOnly(copy3.getDisplayName2());
                                                } else {
                                                    str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                                    copy3.setDisplayNameOnly(str2_level + collectedArray.substring(count + j + 1));
                                                }
                                            } else if (copy3.getDisplayName2().length() == copy3.getPrimaryName().length()) {
                                                copy3.setDisplayNameOnly(copy3.getDisplayName2());
                                            } else {
                                                copy3.setDisplayNameOnly(new StringBuilder(String.valueOf(str2_level)).append(highlightSpanFlag(collectedArray, "", 0, true)).toString());
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Map contactMap = new HashMap();
                                        contactMap.put(copy3.getKey(), copy3);
                                        mapResult.add(contactMap);


                                        tt2 = true;
                                        break;
                                    }

                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        // Adds the tagged piece for this part, without the text
                                        // after it.
                                        str += highlightSpanTrimmed(str2, str4, index, "", false, j);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // allPrefix and str2 are cut by the same amount, so their
                                    // positions stay aligned.
                                    allPrefix = allPrefix.substring(str4.length() + index);
                                    str2 = str2.substring(str4.length() + index);
                                    // For a first part found after skipped words, the display
                                    // index is the word count before it plus j. Otherwise the next
                                    // display character is tagged.
                                    if (j == 0 && index > 0) {
                                        String str3 = n == 0 ? contact1.getTertiaryName().substring(0, index)
                                                : contact1.getPhoneticTertiaryName().substring(0, index);
                                        if (index != 0) count = str3.split(" ").length;
                                        str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                        collectedArray = collectedArray.substring(count + j + 1);
                                    } else {
                                        str2_level = str2_level + highlightSpanFlag(collectedArray, "", 0, false);
                                        collectedArray = collectedArray.substring(1);
                                    }
                                }
                            }
                        }
                        if (!tt2) {
                            foundContacts.add(phrase);
                        }

                    }
                }
                // Phrases with no match are dropped after the loop, not during it.
                for (phraseIterator = foundContacts.iterator(); phraseIterator.hasNext(); ) {
                    String phrase = (String) phraseIterator.next();
                    result_list.remove(phrase);
                }
                // The next letter searches only the contacts matched here.
                cachedLetterResults.clear();
                cachedLetterResults.putAll(m);
                // Stores the surviving phrases and the results for this keyword.
                indexMap.put(keyword, result_list);
                colorMap.put(keyword, mapResult);
            } else if ((keyword.length() != previousKeywordLength + 1) || (lastQuery != null && lastQuery.length() > keyword.length())) {
                // Rebuild the results one letter at a time from the previous keyword
                for (int i1 = 0; i1 < keyword.length() - previousKeywordLength; i1++) {
                    // Replay: each iteration handles one more letter, from previousKeywordLength
                    // up to the keyword length, and starts from empty results and an empty m.
                    mapResult.clear();
                    m.clear();
                    List alreadyFound = new ArrayList();
                    // When nothing was typed before, the first letter is searched in the
                    // quaternary name of every contact, with no phonetic pass.
                    if ((previousKeywordLength == 0) && (i1 == 0)) {
                        matchWords = new ArrayList();
                        matchWords.add(keyword.substring(0, previousKeywordLength + 1));
                        for (Contact contact : contacts) {
                            int index = KmpSearch.indexOf(contact.getQuaternaryName().toCharArray(), keyword.substring(0, previousKeywordLength + 1).toCharArray());
                            if (index >= 0) {
                                this.cachedLetterResults.put(contact.getKey(), contact);
                                Contact copy = (Contact) contact.clone();

                                if (copy.getDisplayName2().length() == keyword.length()) {
                                    ToneMapper.mapLevelA(0, copy);
                                } else {
                                    ToneMapper.mapLevelA(index + 1, copy);
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    // Tags the hit piece of the primary name with highlightWord
                                    // and a span of the display name.
                                    copy.setCachedName(highlightWord(copy.getPrimaryName(), keyword.substring(0, previousKeywordLength + 1), index));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), keyword.substring(0, previousKeywordLength + 1), index));
                                indexedSingleResult = new HashMap();
                                indexedSingleResult.put(contact.getKey(), copy);
                                mapResult.add(indexedSingleResult);
                                alreadyFound.add(indexedSingleResult);
                            }
                        }
                        // Stores the phrase list and the results for the one-letter prefix.
                        this.indexMap.put(keyword.substring(0, previousKeywordLength + i1 + 1), matchWords);
                        this.colorMap.put(keyword.substring(0, previousKeywordLength + i1 + 1), alreadyFound);
                    } else {
                        // Later letters work from the results stored for the previous prefix, not
                        // from cachedLetterResults.
                        List previousResults = (List) this.colorMap.get(keyword.substring(0, previousKeywordLength + i1));
                        if (previousResults == null) {
                            previousResults = new ArrayList();
                        }
                        // Phrases of the previous prefix; a missing entry gives none.
                        List previousWords = (List) this.indexMap.get(keyword.substring(0, previousKeywordLength + i1));
                        if (previousWords == null) {
                            previousWords = new ArrayList();
                        }
                        matchedResults = new ArrayList();
                        ArrayList foundContacts = new ArrayList();
                        for (String s : (List<String>) previousWords) {
                            // Same two extensions as above: the letter after a space as a new
                            // word, or appended to the last word.
                            matchedResults.add(s + " " + keyword.substring(previousKeywordLength + i1, previousKeywordLength + 1 + i1));

                            matchedResults.add(s + keyword.substring(previousKeywordLength + i1, previousKeywordLength + 1 + i1));
                        }
                        Iterator wordIterator = matchedResults.iterator();
                        String wordList;
                        while (wordIterator.hasNext()) {
                            wordList = (String) wordIterator.next();
                            // One letter per word: matched without spaces against the quaternary
                            // name only.
                            if ((countWords(wordList) == previousKeywordLength + 1 + i1)) {
                                String str3 = null;
                                boolean flag2 = false;
                                for (int kk = 0; kk < previousResults.size(); kk++) {
                                    Map<String, Contact> tm = (Map<String, Contact>) previousResults.get(kk);

                                    Contact contact1 = null;
                                    // Each stored map has one entry, and the loop leaves contact1
                                    // as its value.
                                    for (String key : tm.keySet()) {
                                        contact1 = tm.get(key);
                                    }
                                    Contact copy = (Contact) contact1.clone();
                                    copy.setDisplayName(copy.getDisplayName2().replaceAll("<font color='red'>", ""));
                                    copy.setDisplayName(copy.getDisplayName2().replaceAll("</font>", ""));
                                    str3 = wordList.replaceAll(" ", "");
                                    int index2 = KmpSearch.indexOf(contact1.getQuaternaryName().toCharArray(), str3.toCharArray());
                                    if (index2 >= 0) {
                                        m.put(contact1.getKey(), contact1);

                                        if (copy.getDisplayName2().length() == keyword.length()) {
                                            ToneMapper.mapLevelA(0, copy);
                                        } else {
                                            ToneMapper.mapLevelA(index2 + 1, copy);
                                        }

                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            // Same equal-length rule as above: only a hit at 0 is
                                            // tagged with highlight2, and otherwise the loop moves
                                            // on without a result.
                                            if ((copy.getPrimaryName().length() == copy.getSecondaryName().length())) {
                                                if (index2 == 0) {
                                                    copy.setCachedName(highlight2(copy.getPrimaryName(), str3, index2));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                copy.setCachedName(highlight(copy.getPrimaryName(), str3, index2));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The display name is first reset to the original's text
                                        // without tags and then tagged at the hit.
                                        copy.setDisplayNameOnly(contact1.getDisplayName2().replace("<font color='red'>", "").replace("</font>", ""));
                                        copy.setDisplayNameOnly(highlightSpan(copy.getDisplayName2(), str3, index2));
                                        flag2 = true;
                                        Map contactMap = new HashMap();
                                        contactMap.put(contact1.getKey(), copy);
                                        mapResult.add(contactMap);
                                        alreadyFound.add(contactMap);
                                    }
                                }
                                if (!flag2) {
                                    foundContacts.add(wordList);
                                }
                            } else {
                                // Longer words: matched part by part in the tertiary name, as in
                                // the appended-letter branch, without a phonetic pass.
                                String[] parts = wordList.split(" ");

                                boolean matched = false;
                                Contact copy3 = null;

                                for (int kk = 0; kk < previousResults.size(); kk++) {
                                    Map<String, Contact> tm = (Map<String, Contact>) previousResults.get(kk);
                                    String key = null;
                                    Contact contact1 = null;
                                    Iterator keyIterator = null;
                                    // Takes the single entry of the stored map as key and record.
                                    for (keyIterator = tm.keySet().iterator(); keyIterator.hasNext(); ) {
                                        key = (String) keyIterator.next();
                                        contact1 = (Contact) tm.get(key);
                                    }
                                    copy3 = (Contact) contact1.clone();
                                    copy3.setDisplayName(copy3.getDisplayName2().replaceAll("<font color='red'>", ""));
                                    copy3.setDisplayName(copy3.getDisplayName2().replaceAll("</font>", ""));
                                    String collectedArray = copy3.getDisplayName2();
                                    String str = "";
                                    String str2_level = "";
                                    String str1 = copy3.getTertiaryName();
                                    String str2 = Highlighter.this.rejoinSegments(copy3.getPrimaryName(), copy3.getTertiaryName().split(" "));
                                    int count = 0;
                                    for (int j = 0; j < parts.length; j++) {
                                        String str4 = null;
                                        int index;
                                        if (j == 0) {
                                            str4 = parts[j];
                                            index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                            if ((index < 0) || (index >= 1)) {
                                                str4 = "" + parts[j];
                                                index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                            }
                                        } else {
                                            str4 = "" + parts[j];
                                            index = KmpSearch.indexOf(str1.toCharArray(), str4.toCharArray());
                                        }
                                        if ((index < 0) || (j >= 1) && (str1.substring(0, index).split(" ").length >= 2)) {
                                            break;
                                        }
                                        if (parts.length == 1) {
                                            // A single part is graded against the length of the
                                            // prefix being replayed: mapLevelB(0) when it equals
                                            // the primary name length, otherwise position plus
                                            // one.
                                            if (keyword.substring(0, previousKeywordLength + i1 + 1).length() == copy3.getPrimaryName().length()) {
                                                ToneMapper.mapLevelB(0, copy3);
                                            } else {
                                                ToneMapper.mapLevelB(index + 1, copy3);
                                            }
                                        } else if (keyword.length() == (contact1).getPrimaryName().length() && index == 0) {
                                            ToneMapper.mapLevelB(0, copy3);
                                        } else if (j == 0) {
                                            ToneMapper.mapLevelC(index + 1, copy3);
                                        }
                                        if (!((copy3.getDisplayName2().length() == copy3.getSecondaryName().length()) || copy3.getPrimaryName().length() == copy3.getSecondaryName().length())) {
                                            if (j == parts.length - 1) {
                                                if (m.get(key) != null) {
                                                    matched = true;
                                                    break;
                                                }
                                                m.put(copy3.getKey(), copy3);
                                                ArrayList segments = PinyinConverter.getInstance().toSegments(copy3.getDisplayName2(), false);

                                                int remaining = Highlighter.countSpaces(str1.substring(str4.length() + index, str1.length()));

                                                // Word index of the last part, computed as in the
                                                // appended-letter branch.
                                                int count2 = (j == 0) && (index == 0) ? 0 : copy3.getTertiaryName().split(" ").length - remaining - 1;
                                                copy3.setDisplayNameOnly(Highlighter.this.highlightSegmentsBySpans(segments, parts, count2));
                                                copy3.setCachedName(Highlighter.this.highlightSegmentsByParts(segments, parts, count2));


                                                Map contactMap = new HashMap();
                                                contactMap.put(copy3.getKey(), copy3);
                                                mapResult.add(contactMap);

                                                matched = true;
                                                break;
                                            }
                                            str1 = str1.substring(str4.length() + index);
                                            continue;
                                        }

                                        if (j == parts.length - 1) {
                                            if (m.get(key) != null) {
                                                matched = true;
                                                break;
                                            }
                                            m.put(contact1.getKey(), contact1);

                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                // Completes the cached name from the tagged pieces
                                                // without spaces, and the display name from the
                                                // tagged characters.
                                                copy3.setCachedName(str + highlightSpanTrimmed(str2, str4, index, "", true, j));
                                                if (copy3.getDisplayName2().length() == copy3.getPrimaryName().length()) {
                                                    copy3.setDisplayNameOnly(copy3.getDisplayName2());
                                                } else {
                                                    copy3.setDisplayNameOnly(str2_level + highlightSpanFlag(collectedArray, "", 0, true));
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            Map contactMap = new HashMap();
                                            contactMap.put(copy3.getKey(), copy3);
                                            mapResult.add(contactMap);

                                            alreadyFound.add(contactMap);

                                            matched = true;
                                            break;
                                        } else {
                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                str += highlightSpanTrimmed(str2, str4, index, "", false, j);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            str1 = str1.substring(str4.length() + index);
                                            str2 = str2.substring(str4.length() + index);
                                            // First part: skips the display characters of the
                                            // words before the hit. Later parts tag the next
                                            // character.
                                            if (j == 0) {
                                                String str3 = contact1.getTertiaryName().substring(0, index);
                                                if (index != 0) count = str3.split(" ").length;
                                                str2_level = str2_level + highlightSpanFlag(collectedArray, "", count + j, false);
                                                collectedArray = collectedArray.substring(count + j + 1);
                                            } else {
                                                str2_level = str2_level + highlightSpanFlag(collectedArray, "", 0, false);
                                                collectedArray = collectedArray.substring(1);
                                            }
                                        }
                                    }
                                }
                                if (!matched) {
                                    foundContacts.add(wordList);
                                }
                            }
                        }
                        for (Object wordList1 : foundContacts) {
                            matchedResults.remove(wordList1);
                        }
                        // The next replayed letter narrows from the contacts matched here.
                        this.cachedLetterResults.clear();
                        this.cachedLetterResults.putAll(m);
                        // Stores this prefix's phrases and matches under the prefix of length
                        // previousKeywordLength + i1 + 1.
                        this.indexMap.put(keyword.substring(0, previousKeywordLength + 1 + i1), matchedResults);
                        this.colorMap.put(keyword.substring(0, previousKeywordLength + 1 + i1), alreadyFound);
                    }
                }
            }
            // Match the number list of contacts not already found
            for (Contact contact : (LinkedList<Contact>) contacts) {
                // Final step for every non-blank keyword: contacts that are not candidates are
                // searched through their phone numbers.
                if (contact.getPhones() == null) {
                    continue;
                }
                for (int l = 0; l < contact.getPhones().size(); l++) {
                    int index = KmpSearch.indexOf(((String) contact.getPhones().get(l)).toCharArray(), keyword.toCharArray());

                    // A contact already in cachedLetterResults is not added again here. One
                    // contact can add several results, one per matching number.
                    if (index >= 0 && this.cachedLetterResults.get(contact.getKey()) == null) {
                        Contact copy = (Contact) contact.clone();

                        // A phone number equal to the keyword gets mapLevelA(-1); any other hit
                        // gets mapLevelD with its position.
                        if (keyword.length() == ((String) copy.getPhones().get(l)).length() && index == 0) {
                            ToneMapper.mapLevelA(-1, copy);
                        } else {
                            ToneMapper.mapLevelD(index, copy);
                        }

                        // The tagged phone number is shown through setAccountName.
                        copy.setAccountName(highlightAt((String) copy.getPhones().get(l), keyword, index));

                        Map contactMap = new HashMap();
                        contactMap.put(copy.getKey(), copy);
                        mapResult.add(contactMap);

                    }
                }

            }

        } else {
            this.colorMap.clear();
        }
        return mapResult;
    }

	/**
	 * UserProfile version of searchPageLetters, with the same blank, single-letter, shrinking,
	 * appended-letter and replay paths. cache is the candidate map, prefixIndex holds the keys and
	 * history the stored results, all keyed by title. getBody() is the text that is tagged and
	 * searched as plain text.
	 */
	@SuppressLint("DefaultLocale")
	protected List searchNoteLetters(String keyword) {


		LinkedList list =  ECPApplication.getInstance().getSecondaryList();
		List result = new ArrayList();
		// Titles matched in this call. It guards against duplicates and becomes the next candidate
		// map.
		LinkedHashMap cachedResults = new LinkedHashMap(16, 0.75f, false);
		// count is the keyword length, so keyword.substring(count - 1) is the letter just typed.
		int count = keyword.length();
		//若keyword为空
		if (StringUtil.isBlank( keyword)) {

			// A blank keyword clears history and returns an empty list.
			history.clear();
		} else if (keyword.length() > 1) {
			String prefix = keyword.substring(0, keyword.length() - 1);
			// Incremental when lastQuery is this keyword minus its last letter or is longer than
			// this keyword.
			if (prefix != null
					&& lastQuery != null
					&& (lastQuery.equals(prefix) || (keyword.length() < lastQuery
					.length()))) {
				if (keyword.length() < lastQuery.length()) {
					// 在HashMap中找到该keyword对应的结果
					if (history.get(keyword) != null) {
						// Reuses the results stored for this keyword and rebuilds cache from them,
						// so from then on the candidates are tagged clones.
						result.addAll((Collection) history.get(keyword));
						cache.clear();
						for (int i = 0; i < result.size(); i++) {
							Map resultMap = (Map) result.get(i);

							cache.putAll(resultMap);
						}
					}

					// 对 result 进行根据 Category 属性进行搜索
					for (Iterator iter = list.iterator(); iter.hasNext();) {
						// Every record whose body contains the keyword text is then added as a
						// further clone; cachedResults is still empty at this point.
						UserProfile userProfile = (UserProfile) iter.next();
						if (!StringUtil.isBlank(userProfile.getBody())
								&& cachedResults.get(userProfile.getTitle()) == null) {
							int categroyIndex = KmpSearch.indexOf(userProfile
							                                              .getBody().toCharArray(), keyword.toCharArray());
							// 根据Category属性姓名来做
							if (categroyIndex >= 0) {
								UserProfile clonedUserProfile = (UserProfile) userProfile.clone();
								//高亮显示匹配项
								if (userProfile.getBody().length() == keyword.length()) {// 如果姓是匹配中的整体
									ToneMapper.mapLevelA(0, clonedUserProfile);
								} else {
									ToneMapper.mapLevelC(categroyIndex + 1,
											clonedUserProfile);// 一般模式
								}
								clonedUserProfile.setBody(highlightAt(userProfile
										.getBody(), keyword, categroyIndex));
								Map hashMap = new HashMap();
								hashMap.put(clonedUserProfile.getTitle(), clonedUserProfile);
								result.add(hashMap);
							}
						}
					}
					// Returns without storing, so history keeps the earlier list for this prefix.
					return result;
				} else {
					// 根据前一个keyword的索引值得到相应数目的结果集
					if (keyword.length() == 2) {
						// Second letter: extends the keys stored for the first letter.
						List indices = (List) prefixIndex.get(keyword.substring(
								0, keyword.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();

							another.add(index
									+ keyword.substring(count - 1).toUpperCase());

							// The lower-case variant is added only when containsWord accepts the
							// key plus the new letter.
							if (containsWord(
									index.toLowerCase()
											+ keyword.substring(count - 1))) {

								another.add(index + keyword.substring(count - 1));

							}
						}
						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();

							boolean dirty = false;

							// Capital key: pass 0 uses the upper-cased secondary name, pass 1 the
							// phonetic secondary name.
							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();

									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									// 第二轮只在备用字段非空且尚未匹配时进行
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getSecondaryName();
										}

										// Pass 1 runs only when a phonetic secondary name exists
										// and the record is not matched yet. Otherwise break ends
										// the pass loop for this record.
										if (i == 1) {
												if(!StringUtil.isBlank(userProfile.getPhoneticSecondaryName())){
													if (cachedResults.get(userProfile
															.getTitle()) == null) {
														keyValue = userProfile.getPhoneticSecondaryName();
													}else{
														break;
													}


												}else{
													break;
										}
									}
										// Both sides are upper case, so the comparison ignores how
										// the name is stored.
										int position = KmpSearch.indexOf(keyValue.toUpperCase()
										                                         .toCharArray(), index.toCharArray());
										if (position >= 0) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();

											keyValueUserProfile
													.setBody(keyValueUserProfile.getBody()
															.replaceAll("<font color='red'>",
																	""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getBody().replaceAll("</font>", ""));

											// A body as long as the keyword gets mapLevelA(0);
											// other hits get position plus one.
											if (keyValueUserProfile.getBody().length() == keyword
													.length()) {

												ToneMapper
														.mapLevelA(0, keyValueUserProfile);
											} else {

												ToneMapper.mapLevelA(position + 1,
														keyValueUserProfile);

											}

											ArrayList segments = null;
											// Segment tagging when the body and the primary name
											// both differ in length from the secondary name.
											// Otherwise the key's letters are tagged in the
											// primary name and a span in the body.
											if (keyValueUserProfile.getBody().length() != keyValueUserProfile
													.getSecondaryName().length()&&keyValueUserProfile.getPrimaryName().length()!= keyValueUserProfile
													.getSecondaryName().length()) {
												if (i == 0) {
													segments = PinyinConverter.getInstance().toSegments(
															keyValueUserProfile.getBody(), false);
												} else {
													segments = PinyinConverter.getInstance().toSegments(
															keyValueUserProfile.getBody(), true);
												}

												keyValueUserProfile.setBody(highlightSegments(segments,
														keyword, position));
												keyValueUserProfile.setCachedName(highlightSegments2(
														segments, keyword, position));
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													if (i == 0) {
														keyValueUserProfile.setCachedName(highlightChars(
																index, "", keyValueUserProfile.getPrimaryName()));
													}
													if (i == 1) {
														keyValueUserProfile.setCachedName(highlightChars(
																index, "", keyValueUserProfile.getPhoneticPrimaryName()));
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
												// Tags index.length() characters of the body at the
												// hit; here index is the key string, not a number.
												keyValueUserProfile.setBody(highlightSpan(keyValueUserProfile
														.getBody(), index, position));
											}

											Map hashMap = new HashMap();
											hashMap.put(userProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											dirty = true;
										}
									}
								}
							} else {
								// Mixed key: pass 0 uses the primary name, pass 1 the phonetic
								// primary name.
								for (Iterator it2 = cache.keySet().iterator(); it2  //外圈遍历result结果集中的对象
										.hasNext();) {
									Object key = it2.next();

									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getPrimaryName();
										}
										if (i == 1) {
											//先前是否存在姓名匹配
											if (!StringUtil.isBlank(userProfile.getPhoneticPrimaryName())) {
												// When the record is already matched, keyValue keeps
												// the primary name from pass 0, and the
												// cachedResults check below stops a second result.
												if (cachedResults.get(key) == null) {
													keyValue = userProfile.getPhoneticPrimaryName();
												}
											}else{
												break;
									}
										}
										int position = KmpSearch.indexOf(keyValue.toCharArray(),
												index.toCharArray());
										// cachedResults keeps one result per title across passes
										// and keys.
										if (position >= 0&&cachedResults.get(key) == null) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();
											keyValueUserProfile
													.setBody(keyValueUserProfile.getBody()
															.replaceAll("<font color='red'>",
																	""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getBody().replaceAll("</font>", ""));
											// A primary name as long as the keyword gets
											// mapLevelA(-1); other hits get mapLevelC with
											// position plus one.
											if (keyValueUserProfile.getPrimaryName().length() == keyword
													.length()) {
												ToneMapper.mapLevelA(-1, keyValueUserProfile);
											} else {
												ToneMapper.mapLevelC(position + 1,
														keyValueUserProfile);
											}
											try {
if (false) {
    throw (IOException) null;
}

												if (i == 0) {
													// The body character to tag is chosen by
													// countUpperCase on the name up to the end of the
													// hit.
													keyValueUserProfile.setBody(highlightChar(
															keyValueUserProfile.getBody(),
															countUpperCase(keyValueUserProfile
																	.getPrimaryName().substring(0,
																			position + 1))));
												} else {
													keyValueUserProfile.setBody(highlightChar(
															keyValueUserProfile.getBody(),
															countUpperCase(keyValueUserProfile
																	.getPhoneticPrimaryName().substring(0,
																			position + 1))));
												}
												if (i == 0) {

													keyValueUserProfile
															.setCachedName(highlightSpanWith(
																	keyValueUserProfile.getPrimaryName(),
																	"", position, keyword));

												} else {
													keyValueUserProfile
															.setCachedName(highlightSpanWith(
																	keyValueUserProfile.getPhoneticPrimaryName(),
																	"", position, keyword));
												}

											} catch (IOException e) {
												e.printStackTrace();
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);

											dirty = true;
										}
									}
								}
							}

							// A key without any hit is removed after the loop.
							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						// The next letter searches only the records matched here.
						cache.clear();
						cache.putAll(cachedResults);
						// Stores the keys that survived this prefix.
						prefixIndex.put(keyword, another);
					}

					// Three letters or more: containsWord is tested on lastWord of each key plus
					// the new letter, and mixed keys are matched letter by letter.
					if (keyword.length() > 2) {
						List indices = (List) prefixIndex.get(keyword.substring(
								0, keyword.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keyword.substring(count - 1).toUpperCase());
							if (containsWord(lastWord(index).toLowerCase()
									+ keyword.substring(count - 1))) {
								another.add(index + keyword.substring(count - 1));
							}
						}
						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;
							if (isUpperCase(index)) {
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);

									String keyValue = null;
									for (int i = 0; i < 2; i++) {
										if (i == 0) {
											keyValue = userProfile.getSecondaryName();
										}
										if (i == 1) {
											// break ends the pass loop when there is no phonetic
											// secondary name or the record has already matched.
											if (StringUtil.isBlank(userProfile.getPhoneticSecondaryName())
													|| cachedResults.get(userProfile.getTitle()) != null) {
												break;
											}
											keyValue = userProfile.getPhoneticSecondaryName();
										}
										int position = KmpSearch.indexOf(keyValue.toUpperCase()
												.toCharArray(), index.toCharArray());
										if (position >= 0) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();
											keyValueUserProfile
													.setBody(keyValueUserProfile.getBody()
															.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getBody().replaceAll("</font>", ""));
											if (keyValueUserProfile.getBody().length() == keyword
													.length()) {
												ToneMapper.mapLevelA(0, keyValueUserProfile);
											} else {
												ToneMapper.mapLevelA(position + 1,
														keyValueUserProfile);
											}

											ArrayList segments = null;
											if (keyValueUserProfile.getBody().length() != keyValueUserProfile
													.getSecondaryName().length()&&keyValueUserProfile.getPrimaryName().length()!= keyValueUserProfile
													.getSecondaryName().length()) {
												if (i == 0) {
													segments = PinyinConverter.getInstance().toSegments(
															keyValueUserProfile.getBody(), false);
												} else {
													segments = PinyinConverter.getInstance().toSegments(
															keyValueUserProfile.getBody(), true);
												}

												keyValueUserProfile.setBody(highlightSegments(segments,
														keyword, position));
												keyValueUserProfile.setCachedName(highlightSegments2(
														segments, keyword, position));
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													if (i == 0) {
														keyValueUserProfile.setCachedName(highlightChars(
																index, "", keyValueUserProfile.getPrimaryName()));
													} else {
														keyValueUserProfile.setCachedName(highlightChars(
																index, "", keyValueUserProfile.getPhoneticPrimaryName()));
													}
												} catch (IOException e) {
													e.printStackTrace();
												}

												keyValueUserProfile.setBody(highlightSpan(
														keyValueUserProfile.getBody(), index, position));
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											dirty = true;
										}
									}
								}
							} else {
								// atoms are the single letters of the mixed key, matched in order
								// in the remaining primary name.
								String[] atoms = index.split("");
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);

									// Records already matched in this step are skipped.
									if (cachedResults.get(key) == null) {
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();
										keyValueUserProfile
												.setBody(keyValueUserProfile.getBody()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getBody().replaceAll("</font>", ""));
										// Each pass restarts from the full name and body; a
										// missing phonetic primary name ends the passes.
										for (int i = 0; i < 2; i++) {
											String keyValue = keyValueUserProfile.getPrimaryName();
											String keyValueBody = keyValueUserProfile
													.getBody();
											String highlightTitle = "";
											String highlightBody = "";
											if (i == 1) {
												if (!StringUtil.isBlank(userProfile.getPhoneticPrimaryName())) {

													keyValue = keyValueUserProfile.getPhoneticPrimaryName();
												} else {
													break;
												}
											}
											// 逐个字符依次匹配，前面的部分累加到高亮结果中
											for (int ii = 0; ii < atoms.length; ii++) {

												// Searches only the part of the name after the
												// previous letter's hit; a miss ends the pass.
												int position = KmpSearch.indexOf(keyValue
														.toCharArray(), atoms[ii].toCharArray());
												if (position >= 0) {

													// Grading: a one-letter key gets mapLevelA(-1) when
													// the keyword is as long as the primary name,
													// otherwise mapLevelB with position plus one. Longer
													// keys get mapLevelB(0) when the keyword spans the
													// whole name of the current pass from 0, and
													// otherwise mapLevelC from the first letter.
													if (atoms.length == 1) {
														if (keyword.length() == userProfile
																.getPrimaryName().length()) {

															ToneMapper.mapLevelA(-1,
																	keyValueUserProfile);

														} else {
															ToneMapper.mapLevelB(position + 1,
																	keyValueUserProfile);
														}
													} else {

														if ((keyword.length() == userProfile
																.getPrimaryName().length()) && position == 0&&i==0) {
															ToneMapper.mapLevelB(position,
																	keyValueUserProfile);
														}
														else if ((keyword.length() == userProfile
																.getPhoneticPrimaryName().length()) && position == 0&&i==1) {
															ToneMapper.mapLevelB(position,
																	keyValueUserProfile);
														}
														else if (ii == 0) {

															ToneMapper.mapLevelC(position + 1,
																	keyValueUserProfile);

														}
													}
													// Last letter: the record is stored, and the tagged
													// body and cached name are assembled.
													if (ii == atoms.length - 1) {
														cachedResults.put(userProfile.getTitle(),
																userProfile);
														try {
if (false) {
    throw (IOException) null;
}

															// A one-letter key tags the body character chosen by
															// countUpperCase. Longer keys append the next body
															// character, tagged, to the pieces built for the
															// earlier letters.
															if (ii == 0) {
																if (i == 0) {
																	keyValueUserProfile.setBody(highlightChar(
																			keyValueUserProfile.getBody(),
																			countUpperCase(keyValueUserProfile
																					.getPrimaryName().substring(
																							0, position + 1))));
																} else {
																	keyValueUserProfile.setBody(highlightChar(
																			keyValueUserProfile.getBody(),
																			countUpperCase(keyValueUserProfile
																					.getPhoneticPrimaryName().substring(0,
																							position + 1))));
																}

															} else {
																keyValueUserProfile
																		.setBody(highlightBody
																				+ highlightSpanFlag(keyValueBody,
																				"", 0, true));
															}
															// highlightTitle holds the tagged name pieces so
															// far; this call adds the last hit and the rest of
															// the name.
															keyValueUserProfile
																	.setCachedName(highlightTitle
																			+ highlightSpanOpt(keyValue,
																			atoms[ii], position, "", true));

														} catch (IOException e) {
															e.printStackTrace();
														}

														Map hashMap = new HashMap();
														hashMap.put(userProfile.getTitle(),
																keyValueUserProfile);
														result.add(hashMap);
														dirty = true;

													} else {
														try {
															if (false) {
																throw (IOException) null;
															}
															// Adds the tagged name up to this letter, without
															// the rest.
															highlightTitle += highlightSpanOpt(keyValue,
																	atoms[ii], position, "", false);

														} catch (IOException e) {
															e.printStackTrace();
														}

														// Moves past this hit, so the next letter is
														// searched to its right.
														keyValue = keyValue.substring(atoms[ii]
														                                      .length()
														                                      + position);
														// First letter: the body index is a, the piece count
														// of the skipped name prefix (0 for a hit at 0),
														// plus ii. Later letters tag the next body
														// character.
														if (ii == 0) {
															int a = 0;

															if (position == 0) {
																a = position;
															} else {
																if (i == 0) {
																	String prefix2 = userProfile
																			.getPrimaryName().substring(0,
																					position);
																	a = prefix2.split("").length;
																} else {
																	String prefix2 = userProfile
																			.getPhoneticPrimaryName().substring(0,
																					position);
																	a = prefix2.split("").length;
																}
															}
															highlightBody += highlightSpanFlag(
																	keyValueBody, "", a + ii, false);
															// Drops the body up to and including the tagged
															// character.
															keyValueBody = keyValueBody
																	.substring(a + ii + 1);
														} else {
															highlightBody += highlightSpanFlag(
																	keyValueBody, "", 0, false);
															keyValueBody = keyValueBody.substring(1);
														}

													}
												} else {
													break;
												}
											}
										}
									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keyword, another);
					}
					// Stores this prefix's results for later shrinking.
					history.put(keyword, result);
				}
			} else {
				// Replay of each prefix of the keyword, used when lastQuery is missing or
				// unrelated to it.
				for (int ii = 0; ii < keyword.length(); ii++) {
					String keywordN = keyword.substring(0, ii + 1);
					int count2 = keywordN.length();
					List result2 = new ArrayList();

					// First letter: clears the UserProfile caches and matches the upper-cased
					// letter against every primary name, without phonetic names.
					if (keywordN.length() < 2) {
						result.clear();
						cache.clear();
						prefixIndex.clear();
						history.clear();

						List another = new ArrayList();
						another.add(keywordN.toUpperCase());
						for (Iterator it = list.iterator(); it.hasNext();) {
							UserProfile userProfile = (UserProfile) it.next();
							int position = KmpSearch.indexOf(userProfile.getPrimaryName()
									.toCharArray(), keywordN.toUpperCase().toCharArray());

							if (position >= 0) {
								cache.put(userProfile.getTitle(), userProfile);
								UserProfile keyValueUserProfile = (UserProfile) userProfile
										.clone();
								if (keyValueUserProfile.getBody().length() == keywordN
										.length()) {

									ToneMapper.mapLevelA(0, keyValueUserProfile);
								} else {
									ToneMapper.mapLevelA(position + 1, keyValueUserProfile);
								}
								try {
									if (false) {
										throw (IOException) null;
									}
									keyValueUserProfile.setCachedName(highlightSpanWith(keyValueUserProfile.getPrimaryName(),
											"", position, keywordN));
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The body is tagged only when the lower-case letter occurs in the
								// secondary name.
								int position2 = KmpSearch.indexOf(keyValueUserProfile
										.getSecondaryName().toCharArray(), keywordN
										.toLowerCase().toCharArray());
								if (position2 >= 0) {
									keyValueUserProfile.setBody(highlightSpan(
											keyValueUserProfile.getBody(), keywordN, position2));
								}


								Map hashMap = new HashMap();
								hashMap.put(userProfile.getTitle(), keyValueUserProfile);
								result.add(hashMap);
								result2.add(hashMap);
							}
						}
						// 添加索引法
						prefixIndex.put(keywordN, another);
					}

					// Two letters: capital keys use the secondary name only, mixed keys the
					// primary name only. result is cleared, so the final list belongs to the last
					// prefix.
					if (keywordN.length() == 2) {
						result.clear();
						cachedResults.clear();
						List indices = (List) prefixIndex.get(keywordN.substring(0,
								keywordN.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keywordN.substring(count2 - 1).toUpperCase());
							if (containsWord(index.toLowerCase() + keywordN.substring(count2 - 1))) {
								another.add(index + keywordN.substring(count2 - 1));
							}
						}

						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;

							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(userProfile
											.getSecondaryName().toUpperCase().toCharArray(),
											index.toCharArray());
									if (position >= 0) {
										cachedResults.put(userProfile.getTitle(),
												userProfile);
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();

										keyValueUserProfile
												.setBody(keyValueUserProfile.getBody()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getBody().replaceAll("</font>", ""));
										if (keyValueUserProfile.getBody().length() == keywordN
												.length()) {

											ToneMapper.mapLevelA(0, keyValueUserProfile);
										} else {
											ToneMapper.mapLevelA(position + 1,
													keyValueUserProfile);
										}

										try {
											if (false) {
												throw (IOException) null;
											}
											keyValueUserProfile.setCachedName(highlightChars(
													index, "", keyValueUserProfile.getPrimaryName()));
										} catch (IOException e) {
											e.printStackTrace();
										}

										keyValueUserProfile.setBody(highlightSpan(
												keyValueUserProfile.getBody(), index, position));

										Map hashMap = new HashMap();
										hashMap.put(keyValueUserProfile.getTitle(),
												keyValueUserProfile);
										result.add(hashMap);
										result2.add(hashMap);
										dirty = true;
									}

								}
							} else {
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(userProfile.getPrimaryName()
											.toCharArray(), index.toCharArray());
									if (position >= 0) {
										if (cachedResults.get(key) == null) {
											cachedResults.put(userProfile.getTitle(),
													userProfile);
											UserProfile keyValueUserProfile = (UserProfile) userProfile
													.clone();

											keyValueUserProfile
													.setBody(keyValueUserProfile.getBody()
															.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
											keyValueUserProfile.setBody(keyValueUserProfile
													.getBody().replaceAll("</font>", ""));
											// Mixed-key hits are graded with mapLevelB of the
											// position.
											ToneMapper.mapLevelB(position, keyValueUserProfile);
											try {
												if (false) {
													throw (IOException) null;
												}
												keyValueUserProfile.setBody(highlightChar(
														keyValueUserProfile.getBody(),
														countUpperCase(keyValueUserProfile
																.getPrimaryName().substring(0,
																		position + 1))));
												keyValueUserProfile.setCachedName(highlightSpanWith(
														keyValueUserProfile.getPrimaryName(), "", position,
														keywordN));
											} catch (IOException e) {
												e.printStackTrace();
											}

											Map hashMap = new HashMap();
											hashMap.put(keyValueUserProfile.getTitle(),
													keyValueUserProfile);
											result.add(hashMap);
											result2.add(hashMap);
											dirty = true;
										}

									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keywordN, another);
					}
					// Three letters or more in the replay, as in the incremental step but without
					// phonetic passes.
					if (keywordN.length() > 2) {
						result.clear();
						cachedResults.clear();
						List indices = (List) prefixIndex.get(keywordN.substring(0,
								keywordN.length() - 1));
						List another = new ArrayList();
						List deleted_names = new ArrayList();
						if (indices == null) {
							indices = new ArrayList();
						}
						for (Iterator it = indices.iterator(); it.hasNext();) {
							String index = (String) it.next();
							another.add(index
									+ keywordN.substring(count2 - 1).toUpperCase());
							if (containsWord(
									lastWord(index).toLowerCase() + keywordN.substring(count2 - 1))) {
								another.add(index + keywordN.substring(count2 - 1));
							}
						}

						for (Iterator it = another.iterator(); it.hasNext();) {
							String index = (String) it.next();
							boolean dirty = false;

							if (isUpperCase(index)) {

								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									int position = KmpSearch.indexOf(
											userProfile.getSecondaryName().toUpperCase().toCharArray(),
											index.toCharArray());
									if (position >= 0) {
										cachedResults.put(userProfile.getTitle(),
												userProfile);
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();

										keyValueUserProfile
												.setBody(keyValueUserProfile.getBody()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getBody().replaceAll("</font>", ""));
										if (keyValueUserProfile.getBody().length() == keywordN
												.length()) {

											ToneMapper.mapLevelA(0, keyValueUserProfile);
										} else {
											ToneMapper.mapLevelA(position + 1,
													keyValueUserProfile);
										}

										try {
											if (false) {
												throw (IOException) null;
											}
											keyValueUserProfile.setCachedName(highlightChars(
													index, "", keyValueUserProfile.getPrimaryName()));
										} catch (IOException e) {
											e.printStackTrace();
										}

										keyValueUserProfile.setBody(highlightSpan(
												keyValueUserProfile.getBody(), index, position));

										Map hashMap = new HashMap();
										hashMap.put(keyValueUserProfile.getTitle(),
												keyValueUserProfile);
										result.add(hashMap);
										result2.add(hashMap);
										dirty = true;
									}

								}
							} else {
								// Single letters of the mixed key, matched in order.
								String[] atoms = index.split("");
								for (Iterator it2 = cache.keySet().iterator(); it2
										.hasNext();) {
									Object key = it2.next();
									UserProfile userProfile = (UserProfile) cache.get(key);
									if (cachedResults.get(key) == null) {
										UserProfile keyValueUserProfile = (UserProfile) userProfile
												.clone();
										keyValueUserProfile
												.setBody(keyValueUserProfile.getBody()
														.replaceAll("<font color='red'>", ""));// 取消以前可能的重叠
										keyValueUserProfile.setBody(keyValueUserProfile
												.getBody().replaceAll("</font>", ""));

										String keyValue = keyValueUserProfile.getPrimaryName();
										String keyValueBody = keyValueUserProfile
												.getBody();
										String highlightTitle = "";
										String highlightBody = "";
										// 逐个字符依次匹配，前面的部分累加到高亮结果中
										for (int ii3 = 0; ii3 < atoms.length; ii3++) {
											int position = KmpSearch.indexOf(
													keyValue.toCharArray(), atoms[ii3]
													                              .toCharArray());
											if (position >= 0) {
												if (atoms.length == 1) {
													ToneMapper.mapLevelB(position,
															keyValueUserProfile);

												} else {

													if ((keywordN.length() == userProfile
															.getPrimaryName().length())
															&& position == 0) {
														ToneMapper.mapLevelB(position,
																keyValueUserProfile);
													} else 
													if (ii3 == 0) {

														ToneMapper.mapLevelC(position + 1,
																keyValueUserProfile);

													}
												}
												// Last letter: records the match and completes the
												// cached name and body.
												if (ii3 == atoms.length - 1) {
													cachedResults.put(userProfile.getTitle(),
															userProfile);
													try {
if (false) {
    throw (IOException) null;
}

														keyValueUserProfile
																.setCachedName(highlightTitle
																		+ highlightSpanOpt(keyValue,
																		atoms[ii3], position, "", true));
														keyValueUserProfile.setBody(highlightBody
																+ highlightSpanFlag(keyValueBody, "", 0, true));
													} catch (IOException e) {
														e.printStackTrace();
													}

													Map hashMap = new HashMap();
													hashMap.put(userProfile.getTitle(),
															keyValueUserProfile);
													result.add(hashMap);
													result2.add(hashMap);
													dirty = true;
												} else {
													try {
														if (false) {
															throw (IOException) null;
														}
														highlightTitle += highlightSpanOpt(
																keyValue, atoms[ii3], position, "",
																false);

													} catch (IOException e) {
														e.printStackTrace();
													}

													keyValue = keyValue.substring(atoms[ii3].length()
															+ position);

													if (ii3 == 0) {
														int a = 0;

														if (position == 0) {
															a = position;
														} else {
															String prefix2 = userProfile.getPrimaryName()
																	.substring(0, position);
															a = prefix2.split("").length;
														}

														highlightBody += highlightSpanFlag(keyValueBody,
																"", a + ii3, false);
														keyValueBody = keyValueBody.substring(a + ii3
																+ 1);
													} else {
														highlightBody += highlightSpanFlag(keyValueBody,
																"", 0, false);
														keyValueBody = keyValueBody.substring(1);
													}

												}
											} else {
												break;
											}
										}
									}
								}
							}

							if (!dirty) {
								deleted_names.add(index);
							}
						}
						for (Iterator it = deleted_names.iterator(); it.hasNext();) {
							String deleted_name = (String) it.next();
							another.remove(deleted_name);
						}
						cache.clear();
						cache.putAll(cachedResults);
						prefixIndex.put(keywordN, another);
					}

					// Every prefix stores its own matches under history.
					history.put(keywordN, result2);
				}

			}
			// Records not matched by any key, whose body contains the keyword text, are added with
			// the span tagged. This runs after the appended and replay paths.
			for (Iterator it = list.iterator(); it.hasNext();) {

				UserProfile userProfile = (UserProfile) it.next();

				if (!StringUtil.isBlank(userProfile.getBody())
						&& cachedResults.get(userProfile.getTitle()) == null
						) {

					int categroyIndex = KmpSearch.indexOf(userProfile
							.getBody().toCharArray(), keyword.toCharArray());
					// 根据Category属性姓名来做
					if (categroyIndex >= 0) {
						UserProfile clonedUserProfile = (UserProfile) userProfile
								.clone();

						if (userProfile.getBody().length() == keyword.length()) {// 如果姓是匹配中的整体
							ToneMapper.mapLevelA(0, clonedUserProfile);
						} else {
							ToneMapper.mapLevelC(categroyIndex + 1,
									clonedUserProfile);// 一般模式
						}

						clonedUserProfile.setBody(highlightAt(userProfile
								.getBody(), keyword, categroyIndex));
						Map hashMap = new HashMap();
						hashMap.put(clonedUserProfile.getTitle(), clonedUserProfile);
						result.add(hashMap);

					}
				}
			}
		} else {
			// 单个字符：重建索引
			cache.clear();
			// Single letter: resets the UserProfile caches and tests every record's names and,
			// unless already matched, its phonetic names.
			prefixIndex.clear();
			history.clear();

			List another = new ArrayList();
			another.add(keyword.toUpperCase());
			for (Iterator it = list.iterator(); it.hasNext();) {
				UserProfile userProfile = (UserProfile) it.next();
				String fullValue = null;
				String keyValue = null;
				for (int i = 0; i < 2; i++) {
					if (i == 0) {
						fullValue = userProfile.getSecondaryName();
						keyValue = userProfile.getPrimaryName();
					}
					if (i == 1) {
						// Skips the phonetic pass when there is no phonetic secondary name or the
						// first pass matched.
						if (StringUtil.isBlank(userProfile.getPhoneticSecondaryName())
								|| cache.get(userProfile.getTitle()) != null) {
							continue;
						}
						fullValue = userProfile.getPhoneticSecondaryName();
						keyValue = userProfile.getPhoneticPrimaryName();
					}
					// The upper-cased letter is searched in the primary name of the pass; the
					// lower-case letter in the secondary name decides where the body is tagged.
					int position = KmpSearch.indexOf(keyValue.toCharArray(),
							keyword.toUpperCase().toCharArray());
					if (position >= 0) {
						cache.put(userProfile.getTitle(), userProfile);
						UserProfile keyValueUserProfile = (UserProfile) userProfile
								.clone();
						if (keyValueUserProfile.getBody().length() == keyword
								.length()) {
							ToneMapper.mapLevelA(0, keyValueUserProfile);
						} else {
							ToneMapper.mapLevelA(position + 1, keyValueUserProfile);
						}
						try {
							if (false) {
								throw (IOException) null;
							}
							keyValueUserProfile.setCachedName(highlightSpanWith(keyValue,
									"", position, keyword));
						} catch (IOException e) {
							e.printStackTrace();
						}
						int position2 = KmpSearch.indexOf(fullValue.toCharArray(),
								keyword.toLowerCase().toCharArray());
						if (position2 >= 0) {
							keyValueUserProfile.setBody(highlightSpan(
									keyValueUserProfile.getBody(), keyword, position2));
						}

						Map hashMap = new HashMap();
						hashMap.put(userProfile.getTitle(), keyValueUserProfile);
						result.add(hashMap);
					}
				}
			}
			// After one letter, the key list holds the upper-case letter.
			prefixIndex.put(keyword, another);
			history.put(keyword, result);
		}
		// On the storing paths, the returned list is the one kept in history.
		return result;
	}

    /**
     * Searches the contacts for the keyword, reusing the cached candidates and
     * results of shorter prefixes where possible.
     */
    @SuppressWarnings("unchecked")
    protected List searchNoteRange(String keyword, int lastIndex, int startPos) {
        // UserProfile version of searchPageRange. Phrases of the typed letters are matched against
        // quaternary or tertiary names, using cache, prefixIndex and history keyed by title.
        // lastIndex and startPos carry the start and end values.
        LinkedList<UserProfile> contactList = ECPApplication.getInstance().getSecondaryList();
        List identifiedResults = new ArrayList();
        // Titles matched in this step; becomes cache at the end of it.
        LinkedHashMap currentResult = new LinkedHashMap(10, 0.75f, false);
        if (!StringUtil.isBlank(keyword)) {
            int keywordLength = keyword.length();
            // One letter: resets the UserProfile caches and tests the letter on each record's
            // quaternary name and then its phonetic quaternary name.
            if (keyword.length() < 2) {
                cache.clear();
                prefixIndex.clear();
                history.clear();
                ArrayList prefixes = new ArrayList();
                prefixes.add(keyword);
                for (UserProfile stranger : contactList) {
                    String bodyCategory = "";
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            bodyCategory = stranger.getQuaternaryName();
                        }
                        if (i == 1) {
                            // The phonetic pass is skipped without a phonetic quaternary name or
                            // when the record is already in cache.
                            if (StringUtil.isBlank(stranger.getPhoneticQuaternaryName()) || cache.get(stranger.getTitle()) != null) {
                                continue;
                            }
                            bodyCategory = stranger.getPhoneticQuaternaryName();
                        }
                        int matchedPositionft = KmpSearch.indexOf(bodyCategory.toCharArray(), keyword.toCharArray());
                        if (matchedPositionft >= 0) {
                            cache.put(stranger.getTitle(), stranger);
                            UserProfile highlighted = (UserProfile) stranger.clone();
                            // A one-character body gets mapLevelA(0); other hits get position plus
                            // one.
                            if (highlighted.getBody().length() == 1) {
                                ToneMapper.mapLevelA(0, highlighted);
                            } else {
                                ToneMapper.mapLevelA(matchedPositionft + 1, highlighted);
                            }
                            ArrayList segments = null;
                            // Segment tagging when the body and the primary name both differ in
                            // length from the secondary name; otherwise highlightWord and a body
                            // span.
                            if (highlighted.getBody().length() != highlighted.getSecondaryName().length()
                                    && highlighted.getPrimaryName().length() != highlighted.getSecondaryName().length()) {
                                if (i == 0) {
                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), false);
                                } else {
                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), true);
                                }
                                highlighted.setBody(highlightSegments(segments, keyword, matchedPositionft));
                                highlighted.setCachedName(highlightSegments2(segments, keyword, matchedPositionft));
                            } else {
                                if (i == 0) {
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        highlighted.setCachedName(highlightWord(highlighted.getPrimaryName(), keyword, matchedPositionft));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (false) {
                                            throw (IOException) null;
                                        }
                                        highlighted.setCachedName(highlightWord(highlighted.getPhoneticPrimaryName(), keyword, matchedPositionft));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                highlighted.setBody(highlightSpan(highlighted.getBody(), keyword, matchedPositionft));
                            }
                            HashMap map = new HashMap();
                            map.put(stranger.getTitle(), highlighted);
                            identifiedResults.add(map);
                        }
                    }
                }
                // After one letter, the phrase list is the letter itself.
                prefixIndex.put(keyword, prefixes);
                history.put(keyword, identifiedResults);
            }
            // Reuse: the list stored for this keyword is returned when startPos is 0 and lastIndex
            // is at least one below lastQuery's length. Its records are added to cache without
            // clearing it.
            if (keyword.length() > 1 && startPos == 0 && lastQuery != null && lastIndex >= lastQuery.length() - 1) {
                identifiedResults = (List) history.get(keyword);
                if (identifiedResults != null) {
                    for (int i = 0; i < identifiedResults.size(); i++) {
                        Map map = (Map) identifiedResults.get(i);
                        for (Object key : map.keySet()) {
                            cache.put(key, map.get(key));
                        }
                    }
                } else {
                    // Either branch gives an empty list when nothing is stored.
                    if (keyword.length() != lastIndex) {
                        identifiedResults = new ArrayList();
                    } else {
                        identifiedResults = new ArrayList();
                    }
                }
            } else if (keyword.length() >= 2 && keyword.length() == lastIndex + 1 && keyword.length() > lastQuery.length()) {
                // Appended letter: extends the phrases stored for the previous prefix.
                List numcur = (List) prefixIndex.get(keyword.substring(0, keyword.length() - 1));
                if (numcur == null) {
                    numcur = new ArrayList();
                }
                ArrayList shouldSelect = new ArrayList();
                ArrayList nextSelect = new ArrayList();
                for (Object phonePrefix : numcur) {
                    // Each phrase either takes the letter as a new word after a space or appends
                    // it to its last word.
                    shouldSelect.add(phonePrefix + " " + keyword.substring(keywordLength - 1));
                    shouldSelect.add(phonePrefix + keyword.substring(keywordLength - 1));
                }
                for (Object phone : shouldSelect) {
                    boolean flag = false;
                    // One letter per word: the phrase without spaces is matched against the
                    // quaternary names.
                    if (countWords((String) phone) == keyword.length()) {
                        for (Object o : cache.keySet()) {
                            UserProfile user = (UserProfile) cache.get(o);
                            // Tags are removed from the cached record itself before it is cloned,
                            // so the clone starts from plain text.
                            user.setBody(user.getBody().replaceAll("<font color='red'>", ""));
                            user.setBody(user.getBody().replaceAll("</font>", ""));
                            String finalPingyin = ((String) phone).replaceAll(" ", "");
                            String bodyCategory = "";
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    bodyCategory = user.getQuaternaryName();
                                }
                                if (i == 1) {
                                    // Pass 1 runs only when a phonetic quaternary name exists and
                                    // the record has not matched in this step.
                                    if (StringUtil.isBlank(user.getPhoneticQuaternaryName()) || currentResult.get(user.getTitle()) != null) {
                                        continue;
                                    }
                                    bodyCategory = user.getPhoneticQuaternaryName();
                                }
                                int matchedPosition = KmpSearch.indexOf(bodyCategory.toCharArray(), finalPingyin.toCharArray());
                                if (matchedPosition >= 0) {
                                    // The record enters currentResult before the equal-length
                                    // check below, which can still skip adding a result for this
                                    // pass.
                                    currentResult.put(user.getTitle(), user);
                                    UserProfile highlighted = (UserProfile) user.clone();
                                    if (highlighted.getBody().length() == keyword.length()) {
                                        ToneMapper.mapLevelA(0, highlighted);
                                    } else {
                                        ToneMapper.mapLevelA(matchedPosition + 1, highlighted);
                                    }
                                    ArrayList segments = null;
                                    if (highlighted.getBody().length() != highlighted.getSecondaryName().length()
                                            && highlighted.getPrimaryName().length() != highlighted.getSecondaryName().length()) {
                                        if (i == 0) {
                                            segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), false);
                                        } else {
                                            segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), true);
                                        }
                                        highlighted.setBody(highlightSegments(segments, keyword, matchedPosition));
                                        highlighted.setCachedName(highlightSegments2(segments, keyword, matchedPosition));
                                    } else {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            // With primary and secondary names of equal length,
                                            // only a hit at 0 is tagged with highlight2; a later
                                            // hit moves on to the next pass.
                                            if (highlighted.getPrimaryName().length() == highlighted.getSecondaryName().length()) {
                                                if (matchedPosition == 0) {
                                                    highlighted.setCachedName(highlight2(highlighted.getPrimaryName(), finalPingyin, matchedPosition));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                if (i == 0) {
                                                    highlighted.setCachedName(highlight(highlighted.getPrimaryName(), finalPingyin, matchedPosition));
                                                } else {
                                                    highlighted.setCachedName(highlight(highlighted.getPhoneticPrimaryName(), finalPingyin, matchedPosition));
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (highlighted.getPrimaryName().length() == highlighted.getSecondaryName().length()) {
                                            if (matchedPosition == 0) {
                                                highlighted.setBody(highlight2(highlighted.getBody(), finalPingyin, matchedPosition));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            highlighted.setBody(highlightSpan(highlighted.getBody(), finalPingyin, matchedPosition));
                                        }
                                    }
                                    HashMap map = new HashMap();
                                    map.put(user.getTitle(), highlighted);
                                    identifiedResults.add(map);
                                    flag = true;
                                }
                            }
                        }
                    } else {
                        // The candidate is split into syllables that are matched one after another
                        String[] parts = ((String) phone).split(" ");
                        for (Object o : cache.keySet()) {
                            UserProfile user = (UserProfile) cache.get(o);
                            // A record already matched in this step counts as found for this
                            // phrase and is skipped.
                            if (currentResult.get(o) != null) {
                                flag = true;
                                continue;
                            }
                            UserProfile highlighted = (UserProfile) user.clone();
                            highlighted.setBody(highlighted.getBody().replaceAll("<font color='red'>", ""));
                            highlighted.setBody(highlighted.getBody().replaceAll("</font>", ""));
                            for (int i = 0; i < 2; i++) {
                                String pinyin = highlighted.getPrimaryName();
                                String display = highlighted.getBody();
                                // This local shadows the highlightPrefix tag field. Here it
                                // accumulates the tagged name pieces, while the helper methods
                                // still read the field.
                                String highlightPrefix = "";
                                String bodyPrefix = "";
                                String spacedPinyin = highlighted.getTertiaryName();
                                // joinedPinyin is the primary name split into words of the
                                // tertiary name's lengths, so positions found in spacedPinyin
                                // apply to it as well.
                                String joinedPinyin = rejoinSegments(pinyin, highlighted.getTertiaryName().split(" "));
                                if (i == 1) {
                                    if (StringUtil.isBlank(user.getPhoneticTertiaryName())) {
                                        continue;
                                    }
                                    String remarkPinyin = highlighted.getPhoneticPrimaryName();
                                    spacedPinyin = highlighted.getPhoneticTertiaryName();
                                    joinedPinyin = rejoinSegments(remarkPinyin, highlighted.getPhoneticTertiaryName().split(" "));
                                }
                                int wordOffset = 0;
                                for (int partIndex = 0; partIndex < parts.length; partIndex++) {
                                    String part;
                                    int matchedPosition;
                                    if (partIndex == 0) {
                                        part = parts[partIndex];
                                        matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                        if (matchedPosition < 0 || matchedPosition >= 1) {
                                            part = "" + parts[partIndex];
                                            matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                        }
                                    } else {
                                        part = "" + parts[partIndex];
                                        matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                    }
                                    // A part must be found and, after the first, no whole word may
                                    // be skipped before it, as in the searchPageRange example with
                                    // "zhang li san".
                                    if (matchedPosition < 0 || partIndex >= 1 && spacedPinyin.substring(0, matchedPosition).split(" ").length >= 2) {
                                        break;
                                    }
                                    // A single part gives mapLevelA(0) when the keyword fills the
                                    // name of the pass, otherwise mapLevelB with position plus
                                    // one. Several parts give mapLevelA(0) for a full-length match
                                    // at 0, or mapLevelC from the first part.
                                    if (parts.length == 1) {
                                        if (keyword.length() == highlighted.getPrimaryName().length() && i == 0) {
                                            ToneMapper.mapLevelA(0, highlighted);
                                        } else if (keyword.length() == highlighted.getPhoneticPrimaryName().length() && i == 1) {
                                            ToneMapper.mapLevelA(0, highlighted);
                                        } else {
                                            ToneMapper.mapLevelB(matchedPosition + 1, highlighted);
                                        }
                                    } else if (keyword.length() == user.getPrimaryName().length() && matchedPosition == 0 && i == 0) {
                                        ToneMapper.mapLevelA(0, highlighted);
                                    } else if (keyword.length() == user.getPhoneticPrimaryName().length() && matchedPosition == 0 && i == 1) {
                                        ToneMapper.mapLevelA(0, highlighted);
                                    } else if (partIndex == 0) {
                                        ToneMapper.mapLevelC(matchedPosition + 1, highlighted);
                                    }
                                    // Segment tagging applies at the last part for records whose
                                    // body and primary name both differ in length from the
                                    // secondary name. Earlier parts only advance spacedPinyin.
                                    if (highlighted.getBody().length() != highlighted.getSecondaryName().length()
                                            && highlighted.getPrimaryName().length() != highlighted.getSecondaryName().length()) {
                                        if (partIndex == parts.length - 1) {
                                            if (currentResult.get(o) != null) {
                                                flag = true;
                                            } else {
                                                currentResult.put(highlighted.getTitle(), highlighted);
                                                ArrayList segments;
                                                if (i == 0) {
                                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), false);
                                                } else {
                                                    segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), true);
                                                }
                                                // remainingSpaces counts the spaces after the match.
                                                // The total word count minus that, minus one, is the
                                                // word where the last part ended.
                                                int remainingSpaces = countSpaces(spacedPinyin.substring(part.length() + matchedPosition, spacedPinyin.length()));
                                                int segmentIndex;
                                                if (partIndex == 0 && matchedPosition == 0) {
                                                    segmentIndex = 0;
                                                } else {
                                                    segmentIndex = highlighted.getTertiaryName().split(" ").length - remainingSpaces - 1;
                                                }
                                                highlighted.setBody(highlightSegmentsBySpans(segments, parts, segmentIndex));
                                                highlighted.setCachedName(highlightSegmentsByParts(segments, parts, segmentIndex));
                                                HashMap map = new HashMap();
                                                map.put(highlighted.getTitle(), highlighted);
                                                identifiedResults.add(map);
                                                flag = true;
                                            }
                                        } else {
                                            spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                        }
                                    } else if (partIndex == parts.length - 1) {
                                        if (currentResult.get(o) != null) {
                                            flag = true;
                                        } else {
                                            // Non-segment path, last part: records the match and
                                            // completes the cached name from the tagged pieces,
                                            // without spaces.
                                            currentResult.put(user.getTitle(), user);
                                            try {
                                                if (false) {
                                                    throw (IOException) null;
                                                }
                                                highlighted.setCachedName(highlightPrefix
                                                        + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", true, partIndex));
                                                // For a single part found after skipped words,
                                                // wordOffset counts those words and the body
                                                // character at that index is tagged. A body as long
                                                // as the primary name is replaced by
                                                // getDisplayName() instead.
                                                if (partIndex == 0 && matchedPosition > 0) {
                                                    String prefix = i == 0 ? user.getTertiaryName().substring(0, matchedPosition)
                                                            : user.getPhoneticTertiaryName().substring(0, matchedPosition);
                                                    if (matchedPosition != 0) {
                                                        wordOffset = prefix.split(" ").length;
                                                    }
                                                    if (highlighted.getBody().length() == highlighted.getPrimaryName().length()) {
                                                        highlighted.setBody(highlighted.getDisplayName());
                                                    } else {
                                                        bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                                        highlighted.setBody(bodyPrefix + display.substring(wordOffset + partIndex + 1));
                                                    }
                                                } else if (highlighted.getBody().length() == highlighted.getPrimaryName().length()) {
                                                    highlighted.setBody(highlighted.getDisplayName());
                                                } else {
                                                    highlighted.setBody(bodyPrefix + highlightSpanFlag(display, "", 0, true));
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            HashMap map = new HashMap();
                                            map.put(user.getTitle(), highlighted);
                                            identifiedResults.add(map);
                                            flag = true;
                                        }
                                    } else {
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            // Adds the tagged piece for this part, without the
                                            // text after it.
                                            highlightPrefix = highlightPrefix
                                                    + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", false, partIndex);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The spaced and the joined text are cut by the same
                                        // amount, so they stay aligned.
                                        spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                        joinedPinyin = joinedPinyin.substring(part.length() + matchedPosition);
                                        // First part: skips the body characters of any words
                                        // before the hit. Later parts tag the next body character.
                                        if (partIndex == 0) {
                                            String prefix = i == 0 ? user.getTertiaryName().substring(0, matchedPosition)
                                                    : user.getPhoneticTertiaryName().substring(0, matchedPosition);
                                            if (matchedPosition != 0) {
                                                wordOffset = prefix.split(" ").length;
                                            }
                                            bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                            display = display.substring(wordOffset + partIndex + 1);
                                        } else {
                                            bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", 0, false);
                                            display = display.substring(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Phrases that found nothing are removed after the loop.
                    if (!flag) {
                        nextSelect.add(phone);
                    }
                }
                for (Object aNextSelect : nextSelect) {
                    shouldSelect.remove(aNextSelect);
                }
                // The next letter narrows from the records matched here.
                cache.clear();
                cache.putAll(currentResult);
                prefixIndex.put(keyword, shouldSelect);
                history.put(keyword, identifiedResults);
            } else if (keyword.length() != lastIndex + 1 || (lastQuery != null && lastQuery.length() > keyword.length())) {
                // Replay: one iteration per letter from lastIndex up to the keyword length, each
                // starting from empty results.
                for (
                        int j = 0;
                        j < keyword.length() - lastIndex;
                        j++) {
                    identifiedResults.clear();
                    currentResult.clear();
                    List currentResultList = new ArrayList();
                    // From nothing typed: the first letter is searched in every record's
                    // quaternary name, with no phonetic pass.
                    if (lastIndex == 0 && j == 0) {
                        ArrayList shouldSelect = new ArrayList();
                        shouldSelect.add(keyword.substring(0, lastIndex + 1));
                        for (UserProfile user : contactList) {
                            String finalPingyin = keyword.substring(0, lastIndex + 1);
                            int matchedPosition = KmpSearch.indexOf(user.getQuaternaryName().toCharArray(), finalPingyin.toCharArray());
                            if (matchedPosition >= 0) {
                                cache.put(user.getTitle(), user);
                                UserProfile highlighted = (UserProfile) user.clone();
                                if (highlighted.getBody().length() == keyword.length()) {
                                    ToneMapper.mapLevelA(0, highlighted);
                                } else {
                                    ToneMapper.mapLevelA(matchedPosition + 1, highlighted);
                                }
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    highlighted.setCachedName(highlightWord(highlighted.getPrimaryName(), finalPingyin, matchedPosition));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                highlighted.setBody(highlightSpan(highlighted.getBody(), finalPingyin, matchedPosition));
                                HashMap map = new HashMap();
                                map.put(user.getTitle(), highlighted);
                                identifiedResults.add(map);
                                currentResultList.add(map);
                            }
                        }
                        prefixIndex.put(keyword.substring(0, lastIndex + j + 1), shouldSelect);
                        history.put(keyword.substring(0, lastIndex + j + 1), identifiedResults);
                    } else {
                        // Later letters start from the results stored in history for the previous
                        // prefix.
                        List numcur = (List) history.get(keyword.substring(0, lastIndex + j));
                        if (numcur == null) {
                            numcur = new ArrayList();
                        }
                        List lookupResults = (List) prefixIndex.get(keyword.substring(0, lastIndex + j));
                        if (lookupResults == null) {
                            lookupResults = new ArrayList();
                        }
                        ArrayList shouldSelect = new ArrayList();
                        ArrayList nextSelect = new ArrayList();
                        for (Object o : lookupResults) {
                            shouldSelect.add(o + " " + keyword.substring(lastIndex + j, lastIndex + 1 + j));
                            shouldSelect.add(o + "" + keyword.substring(lastIndex + j, lastIndex + 1 + j));
                        }
                        for (Object o : shouldSelect) {
                            boolean flag = false;
                            // One letter per word: matched without spaces against the quaternary
                            // name only.
                            if (countWords((String) o) == lastIndex + j + 1) {
                                for (int k = 0; k < numcur.size(); k++) {
                                    Map map = (Map) numcur.get(k);
                                    UserProfile user = null;
                                    // Each stored map holds one entry, and user ends as its value.
                                    for (Object o1 : map.keySet()) {
                                        user = (UserProfile) map.get(o1);
                                    }
                                    UserProfile highlighted = (UserProfile) user.clone();
                                    highlighted.setBody(highlighted.getBody().replaceAll("<font color='red'>", ""));
                                    highlighted.setBody(highlighted.getBody().replaceAll("</font>", ""));
                                    String finalPingyin = ((String) o).replaceAll(" ", "");
                                    int matchedPosition = KmpSearch.indexOf(user.getQuaternaryName().toCharArray(), finalPingyin.toCharArray());
                                    if (matchedPosition >= 0) {
                                        currentResult.put(highlighted.getTitle(), highlighted);
                                        if (highlighted.getBody().length() == keyword.length()) {
                                            ToneMapper.mapLevelA(0, highlighted);
                                        } else {
                                            ToneMapper.mapLevelA(matchedPosition + 1, highlighted);
                                        }
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            if (highlighted.getPrimaryName().length() == highlighted.getSecondaryName().length()) {
                                                if (matchedPosition == 0) {
                                                    highlighted.setCachedName(highlight2(highlighted.getPrimaryName(), finalPingyin, matchedPosition));
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                highlighted.setCachedName(highlight(highlighted.getPrimaryName(), finalPingyin, matchedPosition));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The body is reset to the original's text without tags
                                        // and then tagged again at the hit.
                                        highlighted.setBody(user.getBody().replace("<font color='red'>", "").replace("</font>", ""));
                                        if (highlighted.getPrimaryName().length() == highlighted.getSecondaryName().length()) {
                                            if (matchedPosition == 0) {
                                                highlighted.setBody(highlight2(highlighted.getBody(), finalPingyin, matchedPosition));
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            highlighted.setBody(highlightSpan(highlighted.getBody(), finalPingyin, matchedPosition));
                                        }
                                        HashMap map2 = new HashMap();
                                        map2.put(user.getTitle(), highlighted);
                                        identifiedResults.add(map2);
                                        currentResultList.add(map2);
                                        flag = true;
                                    }
                                }
                            } else {
                                // The candidate is split into syllables that are matched one after another
                                String[] parts = ((String) o).split(" ");
                                for (int k = 0; k < numcur.size(); k++) {
                                    Map map = (Map) numcur.get(k);
                                    // key and user come from the single entry of the stored map.
                                    Iterator iterator = map.keySet().iterator();
                                    String key = null;
                                    UserProfile user = null;
                                    while (iterator.hasNext()) {
                                        key = (String) iterator.next();
                                        user = (UserProfile) map.get(key);
                                    }
                                    // A record already matched in this step counts as found.
                                    if (currentResult.get(key) == null) {
                                        UserProfile highlighted = (UserProfile) user.clone();
                                        highlighted.setBody(highlighted.getBody().replaceAll("<font color='red'>", ""));
                                        highlighted.setBody(highlighted.getBody().replaceAll("</font>", ""));
                                        String pinyin = highlighted.getPrimaryName();
                                        String display = highlighted.getBody();
                                        String highlightPrefix = "";
                                        String bodyPrefix = "";
                                        String spacedPinyin = highlighted.getTertiaryName();
                                        String joinedPinyin = rejoinSegments(pinyin, highlighted.getTertiaryName().split(" "));
                                        int wordOffset = 0;
                                        for (int partIndex = 0; partIndex < parts.length; partIndex++) {
                                            String part;
                                            int matchedPosition;
                                            if (partIndex == 0) {
                                                part = parts[partIndex];
                                                matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                                if (matchedPosition < 0 || matchedPosition >= 1) {
                                                    part = "" + parts[partIndex];
                                                    matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                                }
                                            } else {
                                                part = "" + parts[partIndex];
                                                matchedPosition = KmpSearch.indexOf(spacedPinyin.toCharArray(), part.toCharArray());
                                            }
                                            if (matchedPosition < 0) {
                                                break;
                                            }
                                            if (partIndex >= 1 && spacedPinyin.substring(0, matchedPosition).split(" ").length >= 2) {
                                                break;
                                            }
                                            // A single part is graded against the length of the
                                            // prefix being replayed.
                                            if (parts.length == 1) {
                                                if (keyword.substring(0, lastIndex + j + 1).length() == highlighted.getPrimaryName().length()) {
                                                    ToneMapper.mapLevelB(0, highlighted);
                                                } else {
                                                    ToneMapper.mapLevelB(matchedPosition + 1, highlighted);
                                                }
                                            } else if (keyword.length() == user.getPrimaryName().length() && matchedPosition == 0) {
                                                ToneMapper.mapLevelB(0, highlighted);
                                            } else if (partIndex == 0) {
                                                ToneMapper.mapLevelC(matchedPosition + 1, highlighted);
                                            }
                                            if (highlighted.getBody().length() != highlighted.getSecondaryName().length()
                                                    && highlighted.getPrimaryName().length() != highlighted.getSecondaryName().length()) {
                                                if (partIndex == parts.length - 1) {
                                                    if (currentResult.get(key) != null) {
                                                        flag = true;
                                                    } else {
                                                        currentResult.put(highlighted.getTitle(), highlighted);
                                                        ArrayList segments = cn.dortarex.app.data.cache.cipher.PinyinConverter.getInstance().toSegments(highlighted.getBody(), false);
                                                        // Word index of the last part, as in the
                                                        // appended-letter branch.
                                                        int remainingSpaces = countSpaces(spacedPinyin.substring(part.length() + matchedPosition, spacedPinyin.length()));
                                                        int segmentIndex;
                                                        if (partIndex == 0 && matchedPosition == 0) {
                                                            segmentIndex = 0;
                                                        } else {
                                                            segmentIndex = highlighted.getTertiaryName().split(" ").length - remainingSpaces - 1;
                                                        }
                                                        highlighted.setBody(highlightSegmentsBySpans(segments, parts, segmentIndex));
                                                        highlighted.setCachedName(highlightSegmentsByParts(segments, parts, segmentIndex));
                                                        HashMap map2 = new HashMap();
                                                        map2.put(highlighted.getTitle(), highlighted);
                                                        identifiedResults.add(map2);
                                                        flag = true;
                                                    }
                                                } else {
                                                    spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                                }
                                            } else if (partIndex == parts.length - 1) {
                                                if (currentResult.get(key) != null) {
                                                    flag = true;
                                                } else {
                                                    // Completes the cached name and the body for the
                                                    // last part.
                                                    currentResult.put(user.getTitle(), user);
                                                    try {
                                                        if (false) {
                                                            throw (IOException) null;
                                                        }
                                                        highlighted.setCachedName(highlightPrefix
                                                                + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", true, partIndex));
                                                        if (highlighted.getBody().length() == highlighted.getPrimaryName().length()) {
                                                            highlighted.setBody(highlighted.getDisplayName());
                                                        } else {
                                                            highlighted.setBody(bodyPrefix + highlightSpanFlag(display, "", 0, true));
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    HashMap map2 = new HashMap();
                                                    map2.put(user.getTitle(), highlighted);
                                                    identifiedResults.add(map2);
                                                    currentResultList.add(map2);
                                                    flag = true;
                                                }
                                            } else {
                                                try {
                                                    if (false) {
                                                        throw (IOException) null;
                                                    }
                                                    highlightPrefix = highlightPrefix
                                                            + highlightSpanTrimmed(joinedPinyin, part, matchedPosition, "", false, partIndex);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                spacedPinyin = spacedPinyin.substring(part.length() + matchedPosition);
                                                joinedPinyin = joinedPinyin.substring(part.length() + matchedPosition);
                                                if (partIndex == 0) {
                                                    String prefix = user.getTertiaryName().substring(0, matchedPosition);
                                                    if (matchedPosition != 0) {
                                                        wordOffset = prefix.split(" ").length;
                                                    }
                                                    bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", wordOffset + partIndex, false);
                                                    display = display.substring(wordOffset + partIndex + 1);
                                                } else {
                                                    bodyPrefix = bodyPrefix + highlightSpanFlag(display, "", 0, false);
                                                    display = display.substring(1);
                                                }
                                            }
                                        }
                                    } else {
                                        // Already matched, so the phrase counts as found.
                                        flag = true;
                                    }
                                }
                            }
                            if (!flag) {
                                nextSelect.add(o);
                            }
                        }
                        for (Object aNextSelect : nextSelect) {
                            shouldSelect.remove(aNextSelect);
                        }
                        // The next replayed letter narrows from these records.
                        cache.clear();
                        cache.putAll(currentResult);
                        // Stores this prefix's results and surviving phrases.
                        history.put(keyword.substring(0, lastIndex + j + 1), currentResultList);
                        prefixIndex.put(keyword.substring(0, lastIndex + j + 1), shouldSelect);
                    }
                }
            }

            // Records not in cache are searched through their item lists, and each matching item
            // adds its own result.
            for (UserProfile user : contactList) {
                if (cache.get(user.getTitle()) == null && user.getItems() != null) {
                    for (int k = 0; k < user.getItems().size(); k++) {
                        int matchedPosition2 = KmpSearch.indexOf(((String) user.getItems().get(k)).toCharArray(), keyword.toCharArray());
                        if (matchedPosition2 >= 0) {
                            UserProfile highlighted = (UserProfile) user.clone();
                            // An item equal to the keyword gets mapLevelA(-1); others get
                            // mapLevelD with their position.
                            if (keyword.length() == ((String) highlighted.getItems().get(k)).length() && matchedPosition2 == 0) {
                                ToneMapper.mapLevelA(-1, highlighted);
                            } else {
                                ToneMapper.mapLevelD(matchedPosition2, highlighted);
                            }
                            // The tagged item is shown through setTag.
                            highlighted.setTag(highlightAt((String) highlighted.getItems().get(k), keyword, matchedPosition2));
                            Map map = new HashMap();
                            map.put(highlighted.getTitle(), highlighted);
                            identifiedResults.add(map);
                        }
                    }
                }
            }
        } else {
            history.clear();
        }
        // On the reuse path this is the list stored in history, so the item matches are added to
        // that stored list as well.
        return identifiedResults;
    }

	/**
	 * Incremental search: results are cached per typed prefix so that each
	 * further character only refines the matches of the shorter prefix.
	 */
	protected List searchTagRange(String query, int beforeLength, int howLong) {

		// OrderDetail version of searchPageRange. Query phrases are matched against quaternary or
		// tertiary names, with cachedNameResults, contentIndex and authorIndex as state.
		// beforeLength and howLong carry the start and end values.
		LinkedList list = ECPApplication.getInstance().getTertiaryList();
		// This local result list shadows the field named cache, which belongs to the UserProfile
		// searches; the OrderDetail candidates live in cachedNameResults.
		List cache = new ArrayList();
		// Records matched in this step; becomes cachedNameResults at the end of it.
		LinkedHashMap resultCache = new LinkedHashMap(10, 0.75f, false);

		if (!StringUtil.isBlank(query)) {
			int length = query.length();

			// One letter: resets the OrderDetail caches and tests the letter on every quaternary
			// name and then on its phonetic form.
			if (query.length() < 2) {
				cachedNameResults.clear();
				contentIndex.clear();
				authorIndex.clear();

				ArrayList contentCache = new ArrayList();
				contentCache.add(query);

				for (OrderDetail order : (LinkedList<OrderDetail>) list) {
					String id = null;
					for (int sep = 0; sep < 2; sep++) {
						if (sep == 0) {
							id = order.getQuaternaryName();
						}
						if (sep == 1) {
							// The phonetic pass is skipped without a phonetic quaternary name or
							// when the first pass matched.
							if (StringUtil.isBlank(order.getPhoneticQuaternaryName())
									|| cachedNameResults.get(order.getKey()) != null) {
								continue;
							}
							id = order.getPhoneticQuaternaryName();
						}
						int index = KmpSearch.indexOf(id.toCharArray(), query
								.toCharArray());
						if (index >= 0) {

							cachedNameResults.put(order.getKey(), order);

							OrderDetail copy = (OrderDetail) order.clone();
							// A one-character subject gets mapLevelA(0); other hits get position
							// plus one.
							if (copy.getSubject().length() == 1) {
								ToneMapper.mapLevelA(0, copy);
							} else {
								ToneMapper.mapLevelA(index + 1, copy);
							}

							// Segment tagging when the subject and the primary name both differ in
							// length from the secondary name. Otherwise highlightWord tags the
							// matching name and a span tags the subject.
							if (copy.getSubject().length() != copy
									.getSecondaryName().length()
									&& copy.getPrimaryName().length() != copy
											.getSecondaryName().length()) {
								ArrayList result1;
								if (sep == 0) {
									result1 = PinyinConverter.getInstance().toSegments(
											copy.getSubject(), false);
								} else {
									result1 = PinyinConverter.getInstance().toSegments(
											copy.getSubject(), true);
								}
								copy.setSubject(highlightSegments(result1, query,
										index));

								copy.setCachedName(highlightSegments2(result1,
										query, index));
							} else {
								if (sep == 0) {
									try {
										if (false) {
											throw (IOException) null;
										}
										copy.setCachedName(highlightWord(
												copy.getPrimaryName(), query, index));
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									try {
										if (false) {
											throw (IOException) null;
										}
										copy.setCachedName(highlightWord(copy
												.getPhoneticPrimaryName(), query, index));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								copy.setSubject(highlightSpan(copy.getSubject(),
										query, index));
							}

							HashMap map = new HashMap();
							map.put(order.getKey(), copy);

							cache.add(map);
						}
					}
				}

				// After one letter, the phrase list is the letter itself.
				contentIndex.put(query, contentCache);

				authorIndex.put(query, cache);
			}

			// Reuse: the list stored for this query is returned when howLong is 0 and beforeLength
			// is at least one below lastQuery's length.
			if (query.length() > 1 && howLong == 0
					&& lastQuery != null && beforeLength >= (lastQuery.length()) - 1) {

				cache = (List) authorIndex.get(query);
				if (cache != null) {
					for (int i = 0; i < cache.size(); i++) {
						Map kv = (Map) cache.get(i);
						Set set = kv.keySet();
						for (String key : (Set<String>) set) {

							// Adds the stored records to cachedNameResults without clearing it.
							cachedNameResults.put(key, kv.get(key));
						}
					}
				} else {
					// Either branch gives an empty list when nothing is stored.
					if (query.length() == beforeLength) {
						cache = new ArrayList();
					} else {
						cache = new ArrayList();
					}

				}

			} else if (query.length() >= 2 && query.length() == beforeLength + 1
					&& lastQuery.length() < query.length()) {
				// Appended letter: extends the phrases stored for the previous prefix.
				List contentCache = (List) contentIndex.get(query.substring(0,
						query.length() - 1));
				if (contentCache == null) {
					contentCache = new ArrayList();
				}
				ArrayList posList = new ArrayList();
				ArrayList posRejectList = new ArrayList();
				// Each phrase takes the letter as a new word after a space or appends it to its
				// last word.
				for (String before : (List<String>) contentCache) {
					posList.add(before + " " + query.substring(length - 1));
					posList.add(before + query.substring(length - 1));
				}

				for (String pattern : (ArrayList<String>) posList) {
					boolean filterCond = false;
					// One letter per word: the phrase without spaces is matched against the
					// quaternary names.
					if (countWords(pattern) == query.length()) {
						for (Iterator iter = cachedNameResults.keySet()
								.iterator(); iter.hasNext();) {

							Object key = iter.next();
							OrderDetail order = (OrderDetail) cachedNameResults
									.get(key);

							// Tags are removed from the cached record itself before matching and
							// cloning.
							order.setSubject(order.getSubject().replaceAll(
									"<font color='red'>", ""));
							order.setSubject(order.getSubject().replaceAll(
									"</font>", ""));

							String flatPattern = pattern.replaceAll(" ", "");

							String id = null;
							for (int sep = 0; sep < 2; sep++) {
								if (sep == 0) {
									id = order.getQuaternaryName();
								}
								if (sep == 1) {
									if (StringUtil.isBlank(order.getPhoneticQuaternaryName())
											|| resultCache.get(order.getKey()) != null) {
										continue;
									}
									id = order.getPhoneticQuaternaryName();
								}
								int index = KmpSearch.indexOf(id.toCharArray(),
										flatPattern.toCharArray());

								if (index >= 0) {

									resultCache.put(order.getTitle(), order);

									OrderDetail copy = (OrderDetail) order.clone();
									if (copy.getSubject().length() == query.length()) {
										ToneMapper.mapLevelA(0, copy);
									} else {
										ToneMapper.mapLevelA(index + 1, copy);
									}

									if (copy.getSubject().length() != copy
											.getSecondaryName().length()
											&& copy.getPrimaryName().length() != copy
													.getSecondaryName().length()) {
										ArrayList result1;
										if (sep == 0) {
											result1 = PinyinConverter
													.getInstance().toSegments(
															copy.getSubject(),
															false);
										} else {
											result1 = PinyinConverter
													.getInstance().toSegments(
															copy.getSubject(),
															true);
										}

										copy.setSubject(highlightSegments(
												result1, query, index));

										copy
												.setCachedName(highlightSegments2(
														result1, query, index));
									} else {
										try {
											if (false) {
												throw (IOException) null;
											}
											// With equal primary and secondary lengths, only a hit
											// at 0 is tagged with highlight2; a later hit moves on
											// to the next pass.
											if (copy.getPrimaryName().length() == copy
													.getSecondaryName().length()) {
												if (index != 0) {
													continue;
												}
												copy
														.setCachedName(highlight2(copy
																.getPrimaryName(),
																flatPattern,
																index));
											} else if (sep == 0) {
												copy
														.setCachedName(highlight(copy
																.getPrimaryName(),
																flatPattern,
																index));
											} else {
												copy
														.setCachedName(highlight(copy
																.getPhoneticPrimaryName(),
																flatPattern, index));
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (copy.getPrimaryName().length() == copy
												.getSecondaryName().length()) {
											if (index != 0) {
												continue;
											}
											copy.setSubject(highlight2(
													copy.getSubject(), flatPattern,
													index));
										} else {
											copy.setSubject(highlightSpan(
													copy.getSubject(),
													flatPattern, index));
										}
									}

									HashMap map = new HashMap();
									map.put(order.getTitle(), copy);

									cache.add(map);

									filterCond = true;
								}
							}

						}
					} else {
						// Longer words: matched part by part in the tertiary name, each pass
						// working on its own copy of the name texts.
						String[] words = pattern.split(" ");
						for (Iterator iter = cachedNameResults.keySet()
								.iterator(); iter.hasNext();) {

							Object key = iter.next();
							OrderDetail order = (OrderDetail) cachedNameResults
									.get(key);

							OrderDetail copy = (OrderDetail) order.clone();

							copy.setSubject(copy.getSubject().replaceAll(
									"<font color='red'>", ""));
							copy.setSubject(copy.getSubject().replaceAll(
									"</font>", ""));

							for (int sep = 0; sep < 2; sep++) {

								String chars = copy.getPrimaryName();
								String chars2 = copy.getSubject();
								String string2 = "";
								String prefix = "";

								String organ = copy.getTertiaryName();
								// organ2 is the primary name split into words of the tertiary
								// name's lengths, so positions found in organ apply to it.
								String organ2 = rejoinSegments(chars, copy
										.getTertiaryName().split(" "));
								if (sep == 1) {
									if (StringUtil.isBlank(order.getPhoneticTertiaryName())) {
										continue;
									}
									String status = copy.getPhoneticPrimaryName();
									organ = copy.getPhoneticTertiaryName();
									organ2 = rejoinSegments(status,
											copy.getPhoneticTertiaryName().split(" "));
								}

								// free counts the words skipped before the first part.
								int free = 0;
								for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {

									String stamp;
									int index3;
									if (wordIndex == 0) {
										stamp = words[wordIndex];
										index3 = KmpSearch.indexOf(organ
												.toCharArray(), stamp
												.toCharArray());
										if (index3 < 0 || index3 >= 1) {
											stamp = "" + words[wordIndex];
											index3 = KmpSearch.indexOf(organ
													.toCharArray(), stamp
													.toCharArray());
										}
									} else {
										stamp = "" + words[wordIndex];
										index3 = KmpSearch.indexOf(organ
												.toCharArray(), stamp
												.toCharArray());
									}

									// A part must be found and, after the first, no whole word may
									// be skipped before it.
									if (index3 < 0 || wordIndex >= 1
											&& organ.substring(0, index3)
													.split(" ").length >= 2) {
										break;
									}

									// A single part gives mapLevelA(-1) when the query is as long
									// as the primary name of the pass, otherwise mapLevelB with
									// position plus one. Several parts give mapLevelA(0) for a
									// full-length match at 0, or mapLevelC from the first part.
									if (words.length == 1) {
										if (query.length() == copy
												.getPrimaryName()
												.length() && sep == 0) {
											ToneMapper.mapLevelA(-1,
													copy);
										} else if (query.length() == copy
												.getPhoneticPrimaryName().length()
												&& sep == 1) {
											ToneMapper.mapLevelA(-1,
													copy);
										} else {
											ToneMapper.mapLevelB(
													index3 + 1, copy);
										}
									} else if (query.length() == order
											.getPrimaryName()
											.length()
											&& index3 == 0
											&& sep == 0) {
										ToneMapper.mapLevelA(0,
												copy);
									} else if (query.length() == order
											.getPhoneticPrimaryName().length()
											&& index3 == 0
											&& sep == 1) {
										ToneMapper.mapLevelA(0,
												copy);
									} else if (wordIndex == 0) {
										ToneMapper.mapLevelC(
												index3 + 1, copy);
									}

									if (copy.getSubject().length() != copy
											.getSecondaryName().length()
											&& copy
													.getPrimaryName()
													.length() != copy
													.getSecondaryName()
													.length()) {

										if (wordIndex == words.length - 1) {
											// A record already in resultCache counts as found;
											// otherwise it is recorded and tagged by segments.
											if (resultCache
													.get(key) != null) {
												filterCond = true;
											} else {
												resultCache.put(copy
														.getKey(), copy);

												ArrayList result1;
												if (sep == 0) {
													result1 = PinyinConverter
															.getInstance()
															.toSegments(
																	copy
																			.getSubject(),
																	false);
												} else {
													result1 = PinyinConverter
															.getInstance()
															.toSegments(
																	copy
																			.getSubject(),
																	true);
												}

												int preCount = countSpaces(organ
														.substring(stamp
																.length()
																+ index3,
																organ
																		.length()));
												int whereCount;

												if (wordIndex == 0 && index3 == 0) {
													whereCount = 0;
												} else {
													whereCount = copy
															.getTertiaryName()
															.split(" ").length
															- preCount - 1;
												}
												copy
														.setSubject(highlightSegmentsBySpans(
																result1,
																words,
																whereCount));

												copy
														.setCachedName(highlightSegmentsByParts(
																result1,
																words,
																whereCount));

												HashMap map = new HashMap();
												map.put(copy.getTitle(),
														copy);
												cache.add(map);
												filterCond = true;
											}
										} else {
											organ = organ
													.substring(stamp
															.length()
															+ index3);
										}
									} else if (wordIndex == words.length - 1) {
										if (resultCache.get(key) != null) {
											filterCond = true;
										} else {
											resultCache.put(order.getTitle(), order);
											try {
												if (false) {
													throw (IOException) null;
												}
												copy.setCachedName(string2
														+ highlightSpanTrimmed(
																organ2, stamp,
																index3, "", true,
																wordIndex));
												if (wordIndex == 0 && index3 > 0) {
													String leading = sep == 0 ? order
															.getTertiaryName().substring(0,
																	index3)
															: order.getPhoneticTertiaryName()
																	.substring(0,
																			index3);
													if (index3 != 0) {
														free = leading.split(" ").length;
													}
													if (copy.getSubject()
															.length() == copy
															.getPrimaryName()
															.length()) {
														copy.setSubject(copy
																.getDisplayName());
													} else {
														prefix += highlightSpanFlag(
																chars2, "",
																free + wordIndex,
																false);
														copy.setSubject(prefix
																+ chars2.substring(free
																		+ wordIndex + 1));
													}
												} else if (copy.getSubject()
														.length() == copy
														.getPrimaryName().length()) {
													copy.setSubject(copy
															.getDisplayName());
												} else {
													copy.setSubject(prefix
															+ highlightSpanFlag(
																	chars2, "", 0,
																	true));
												}
											} catch (IOException e) {
												e.printStackTrace();
											}

											HashMap map = new HashMap();
											map.put(order.getTitle(), copy);
											cache.add(map);
											filterCond = true;
										}
									} else {

										try {
											if (false) {
												throw (IOException) null;
											}
											string2 += highlightSpanTrimmed(
													organ2,
													stamp, index3,
													"", false, wordIndex);
										} catch (IOException e) {
											e.printStackTrace();
										}
										organ = organ.substring(stamp
												.length()
												+ index3);
										organ2 = organ2.substring(stamp
												.length()
												+ index3);

										if (wordIndex == 0) {
											String leading = sep == 0 ? order
													.getTertiaryName().substring(0,
															index3)
													: order.getPhoneticTertiaryName()
															.substring(0,
																	index3);
											if (index3 != 0) {
												free = leading.split(" ").length;
											}
											prefix += highlightSpanFlag(
													chars2,
													"",
													free + wordIndex, false);
											chars2 = chars2
													.substring(free
															+ wordIndex + 1);
										} else {
											prefix += highlightSpanFlag(
													chars2, "", 0,
													false);

											chars2 = chars2
													.substring(1);
										}

									}
								}
							}
						}
					}
					if (filterCond == false) {
						posRejectList.add(pattern);
					}
				}

				for (String pattern : (ArrayList<String>) posRejectList) {
					posList.remove(pattern);
				}

				cachedNameResults.clear();
				cachedNameResults.putAll(resultCache);
				contentIndex.put(query, posList);

				authorIndex.put(query, cache);
			} else if (query.length() != beforeLength + 1 || lastQuery != null
					&& lastQuery.length() > query.length()) {
				for (int i = 0; i < query.length() - beforeLength; i++) {
					cache.clear();
					resultCache.clear();
					List minorCache = new ArrayList();

					if (beforeLength == 0 && i == 0) {
						ArrayList contentCache = new ArrayList();
						contentCache.add(query.substring(0, beforeLength + 1));
						for (OrderDetail order : (LinkedList<OrderDetail>) list) {
							int index = KmpSearch.indexOf(order.getQuaternaryName()
									.toCharArray(), query.substring(0,
									beforeLength + 1).toCharArray());
							if (index >= 0) {
								cachedNameResults.put(order.getTitle(), order);

								OrderDetail copy = (OrderDetail) order.clone();
								if (copy.getSubject().length() == query
										.length()) {
									ToneMapper.mapLevelA(0, copy);
								} else {
									ToneMapper.mapLevelA(index + 1, copy);
								}
								try {
									if (false) {
										throw (IOException) null;
									}
									copy.setCachedName(highlightWord(copy
											.getPrimaryName(), query.substring(0,
											beforeLength + 1), index));
								} catch (IOException e) {
									e.printStackTrace();
								}
								copy.setSubject(highlightSpan(copy
										.getSubject(), query.substring(0,
										beforeLength + 1), index));

								HashMap map = new HashMap();
								map.put(order.getTitle(), copy);

								cache.add(map);
								minorCache.add(map);
							}
						}
						contentIndex.put(query.substring(0, beforeLength + i + 1),
								contentCache);
						authorIndex.put(query.substring(0, beforeLength + i + 1),
								cache);
					} else {
						List mapList = (List) authorIndex.get(query.substring(0,
								beforeLength + i));
						if (mapList == null) {
							mapList = new ArrayList();
						}

						List contentCache = (List) contentIndex.get(query
								.substring(0, beforeLength + i));
						if (contentCache == null) {
							contentCache = new ArrayList();
						}

						ArrayList posList = new ArrayList();
						ArrayList posRejectList = new ArrayList();
						for (String before : (List<String>) contentCache) {
							posList.add(before + " "
									+ query.substring(beforeLength + i, beforeLength
											+ 1 + i));
							posList.add(before
									+ query.substring(beforeLength + i, beforeLength
											+ 1 + i));
						}

						for (String pattern : (ArrayList<String>) posList) {
							boolean filterCond = false;
							if (countWords(pattern) == beforeLength + i + 1) {
								for (int j = 0; j < mapList.size(); j++) {
									Map kv = (Map) mapList.get(j);

									OrderDetail order = null;
									Set set = kv.keySet();
									for (String key : (Set<String>) set) {

										order = (OrderDetail) kv.get(key);
									}

									OrderDetail copy = (OrderDetail) order.clone();

									copy.setSubject(copy.getSubject()
											.replaceAll("<font color='red'>", ""));
									copy.setSubject(copy.getSubject()
											.replaceAll("</font>", ""));

									String flatPattern = pattern.replaceAll(" ", "");
									int index = KmpSearch.indexOf(order
											.getQuaternaryName().toCharArray(), flatPattern
											.toCharArray());
									if (index >= 0) {

										resultCache.put(order.getTitle(), order);

										if (copy.getSubject().length() == query
												.length()) {
											ToneMapper.mapLevelA(0, copy);
										} else {
											ToneMapper.mapLevelA(index + 1, copy);
										}

										try {
											if (false) {
												throw (IOException) null;
											}
											if (copy.getPrimaryName().length() == copy
													.getSecondaryName().length()) {
												if (index != 0) {
													continue;
												}
												copy
														.setCachedName(highlight2(
																copy
																		.getPrimaryName(),
																flatPattern, index));
											} else {
												copy
														.setCachedName(highlight(copy
																.getPrimaryName(),
																flatPattern, index));
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										copy.setSubject(order.getSubject().replace(
												"<font color='red'>", "").replace(
												"</font>", ""));
										if (copy.getPrimaryName().length() == copy
												.getSecondaryName().length()) {
											if (index != 0) {
												continue;
											}
											copy.setSubject(highlight2(copy
													.getSubject(), flatPattern, index));
										} else {
											copy.setSubject(highlightSpan(copy
													.getSubject(), flatPattern, index));

										}

										HashMap map = new HashMap();
										map.put(order.getTitle(), copy);

										cache.add(map);
										minorCache.add(map);
										filterCond = true;
									}

								}
							} else {
								String[] words = pattern.split(" ");

								for (int j = 0; j < mapList.size(); j++) {
									Map kv = (Map) mapList.get(j);

									Iterator it = kv.keySet().iterator();
									String title = null;
									OrderDetail order = null;

									while (it.hasNext()) {
										title = (String) it.next();

										order = (OrderDetail) kv.get(title);
									}

									if (resultCache.get(title) == null) {

										OrderDetail copy = (OrderDetail) order.clone();

										copy.setSubject(copy.getSubject()
												.replaceAll("<font color='red'>", ""));
										copy.setSubject(copy.getSubject()
												.replaceAll("</font>", ""));

										String chars = copy.getPrimaryName();
										String chars2 = copy.getSubject();
										String string2 = "";
										String prefix = "";

										String organ = order.getTertiaryName();
										String organ2 = rejoinSegments(chars, copy
												.getTertiaryName().split(" "));

										int free = 0;
										for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
											String stamp;
											int index3;
											if (wordIndex == 0) {
												stamp = words[wordIndex];
												index3 = KmpSearch.indexOf(organ
														.toCharArray(), stamp
														.toCharArray());
												if (index3 < 0 || index3 >= 1) {
													stamp = "" + words[wordIndex];
													index3 = KmpSearch.indexOf(organ
															.toCharArray(), stamp
															.toCharArray());
												}
											} else {
												stamp = "" + words[wordIndex];
												index3 = KmpSearch.indexOf(organ
														.toCharArray(), stamp
														.toCharArray());
											}

											if (index3 < 0) {
												break;
											}
											if (wordIndex >= 1
													&& organ.substring(0, index3)
															.split(" ").length >= 2) {
												break;
											}

											if (copy.getSubject().length() != copy
													.getSecondaryName().length()
													&& copy.getPrimaryName()
															.length() != copy
															.getSecondaryName()
															.length()) {

												if (wordIndex == words.length - 1) {
													if (resultCache.get(title) != null) {
														filterCond = true;
													} else {
														resultCache.put(copy.getKey(),
																copy);

														ArrayList result1 = PinyinConverter
																.getInstance()
																.toSegments(
																		copy
																				.getSubject(),
																		false);

														int preCount = countSpaces(organ
																.substring(stamp
																		.length()
																		+ index3,
																		organ
																				.length()));
														int whereCount;

														if (wordIndex == 0 && index3 == 0) {
															whereCount = 0;
														} else {
															whereCount = copy
																	.getTertiaryName()
																	.split(" ").length
																	- preCount - 1;
														}
														copy
																.setSubject(highlightSegmentsBySpans(
																		result1,
																		words,
																		whereCount));

														copy
																.setCachedName(highlightSegmentsByParts(
																		result1,
																		words,
																		whereCount));

														HashMap map = new HashMap();
														map.put(copy.getTitle(), copy);
														cache.add(map);
														filterCond = true;
													}
												} else {

													organ = organ.substring(stamp
															.length()
															+ index3);
												}
											} else if (wordIndex == words.length - 1) {
												if (resultCache.get(title) != null) {
													filterCond = true;
												} else {

													resultCache.put(order.getTitle(),
															order);

													if (words.length == 1) {

														if (query
																.substring(0,
																		beforeLength
																				+ i
																				+ 1)
																.length() == copy
																.getPrimaryName()
																.length()) {
															ToneMapper.mapLevelB(0,
																	copy);
														} else {
															ToneMapper.mapLevelB(
																	index3 + 1,
																	copy);
														}
													} else if (query.length() == order
															.getPrimaryName()
															.length()
															&& index3 == 0) {
														ToneMapper.mapLevelB(0,
																copy);
													} else if (wordIndex == 0) {
														ToneMapper.mapLevelC(
																index3 + 1,
																copy);
													}

													try {
														if (false) {
															throw (IOException) null;
														}
														copy.setCachedName(string2
																+ highlightSpanTrimmed(
																		organ2, stamp,
																		index3, "",
																		true, wordIndex));

														if (copy.getSubject()
																.length() == copy
																.getPrimaryName()
																.length()) {
															copy.setSubject(copy
																	.getDisplayName());
														} else {
															copy.setSubject(prefix
																	+ highlightSpanFlag(
																			chars2, "",
																			0, true));
														}
													} catch (IOException e) {
														e.printStackTrace();
													}

													HashMap map = new HashMap();
													map.put(order.getTitle(), copy);

													cache.add(map);
													minorCache.add(map);
													filterCond = true;
												}
											} else {
												try {
													if (false) {
														throw (IOException) null;
													}
													string2 += highlightSpanTrimmed(
															organ2, stamp, index3, "",
															false, wordIndex);
												} catch (IOException e) {
													e.printStackTrace();
												}

												organ = organ.substring(stamp
														.length()
														+ index3);
												organ2 = organ2.substring(stamp
														.length()
														+ index3);

												if (wordIndex == 0) {
													String leading = order
															.getTertiaryName().substring(
																	0, index3);
													if (index3 != 0) {
														free = leading.split(" ").length;
													}

													prefix += highlightSpanFlag(
															chars2, "", free + wordIndex,
															false);
													chars2 = chars2
															.substring(free + wordIndex + 1);
												} else {
													prefix += highlightSpanFlag(
															chars2, "", 0, false);

													chars2 = chars2.substring(1);
												}

											}
										}
									} else {
										filterCond = true;
									}
								}
							}
							if (filterCond == false) {
								posRejectList.add(pattern);
							}
						}

						for (String pattern : (ArrayList<String>) posRejectList) {
							posList.remove(pattern);
						}

						cachedNameResults.clear();
						cachedNameResults.putAll(resultCache);
						contentIndex.put(query.substring(0, beforeLength + i + 1),
								posList);
						authorIndex.put(query
								.substring(0, beforeLength + i + 1),
								minorCache);
					}

				}

			}

			authorIndex.put(query, cache);

			// records not matched yet are also searched through their item list
			for (OrderDetail order : (LinkedList<OrderDetail>) list) {
				if (cachedNameResults.get(order.getTitle()) == null
						&& order.getItems() != null) {
					for (int i = 0; i < order.getItems().size(); i++) {
						int index = KmpSearch.indexOf(((String) order.getItems()
								.get(i)).toCharArray(), query.toCharArray());
						if (index >= 0) {
							OrderDetail copy = (OrderDetail) order.clone();
							if (query.length() == ((String) copy.getItems().get(i))
									.length() && index == 0) {
								ToneMapper.mapLevelA(-1, copy);
							} else {
								ToneMapper.mapLevelD(index, copy);
							}
							copy.setTag(highlightAt((String) copy.getItems().get(i),
									query, index));

							Map map = new HashMap();
							map.put(copy.getTitle(), copy);

							cache.add(map);
						}
					}
				}
			}

			return cache;
		}

		authorIndex.clear();
		return cache;
	}

	
}
