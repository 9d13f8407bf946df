package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.core.cache.pinyin.Pinyin;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class Highlighter {
	protected ThreadPoolExecutor executor = null;
	private boolean hasSelected = false;
	protected String highlightPrefix = "<font color='red'>";
	protected String closeTag = "</font>";
	
	/**
	 * The false flag keeps insertion order rather than access order.
	 */
	LinkedHashMap cache = new LinkedHashMap(16, 0.75F, false);
	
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
			search(keyword, target, start, end);
		}
	}
	
	public synchronized void submitHighlight(String keyword, SearchListener c, 
			int start, int end) {
		executor.execute(new HighlightTask(keyword, c, start, end));
	}
	
	public void submitIgnoreCase(String keyword, SearchListener c, boolean selected) {
		// This flag is a shared field written before the task is queued, so calls from several
		// threads can overwrite each other's value.
		this.hasSelected = selected;
		// Start and end of -1 are handed to search for this case.
		executor.execute(new HighlightTask(keyword, c, -1, -1));
	}
	
	protected String highlightWord(String word, String keyword, int index) {
		// split before every upper-case letter except the first character
		String[] strs = word.split("(?<!^)(?=[A-Z])");
		if ((word != null) && (word.length() > 0)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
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
	
	
	public String highlightSegments2(ArrayList segments , String keyword, int index) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.size(); i++) {
			// Segments from index up to index plus the keyword's length are highlighted, one
			// segment per keyword character; with index 2 and a three-letter keyword, segments 2,
			// 3 and 4.
			if ((i >= index) && (i < keyword.length() + index)) {
				Pinyin.Segment segment = (Pinyin.Segment) segments.get(i);
				if (segment.type == 2) {
					sb.append(highlightPrefix);
					// Only the first letter of the segment is wrapped, and the rest is
					// lower-cased, so "ZHANG" becomes the marked "Z" followed by "hang".
					sb.append(segment.text.substring(0, 1).toUpperCase());
					sb.append(closeTag);
					sb.append(segment.text.substring(1, segment.text.length()).toLowerCase());
				} else if (segment.type == 1) {
					sb.append(highlightPrefix);
					sb.append(segment.text.substring(0, 1));
					sb.append(closeTag);
					sb.append(segment.text.substring(1, segment.text.length()));
				} else {
					sb.append(capitalize(((Pinyin.Segment) segments.get(i)).text));
				}
			} else {
				sb.append(capitalize(((Pinyin.Segment) segments.get(i)).text));
			}
		}
		return sb.toString();
	}
	
	public String highlightSegmentsByParts(ArrayList segments , String[] parts, int index) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, j = 0; i < segments.size(); i++) {
            // The highlighted window is the parts.length segments ending at index; each segment
            // too short for its part shifts index up by one, widening the window so the next part
            // is tried on the following segment.
            if ((i >= (index + 1 - parts.length))&&(i <= index)) {
				// highlight
				Pinyin.Segment segment = (Pinyin.Segment) segments.get(i);
				if (segment.type == 2) {
					// j counts the parts already matched and advances only on a match, so parts[j]
					// is always the part still waiting for a segment.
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
					sb.append(capitalize(((Pinyin.Segment) segments.get(i)).text));
				}
			} else {
				sb.append(capitalize(((Pinyin.Segment) segments.get(i)).text));
			}
		}
		return sb.toString();
	}
	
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
			int ret = 0;
			// The result is the last value each map's key iteration yields, so for a map with
			// several entries it depends on that map's iteration order. Empty maps leave c1 or c2
			// null and fail here.
			if ((c1.getFlags() - c2.getFlags()) > 0) {
				ret = 1;
			} else if ((c1.getFlags() - c2.getFlags()) < 0) {
				ret = -1;
			}

			return ret;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareMaps((Map)arg0 , (Map)arg1);
		}
	}

}
