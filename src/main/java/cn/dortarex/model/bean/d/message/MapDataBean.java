/*
 * Holds the conference title, name and member map; members are set as a HashMap but read back
 * through the Map interface.
 */
package cn.dortarex.model.bean.d.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Conference call (ctc): the chairman number in title, the conference name in content, the
 * members (number to name) in map.
 */
public class MapDataBean extends ReplyBaseBean {
	private static final long serialVersionUID = 6131623571369927425L;

	private String title;
	private String content;
	/**
	 * Kept by reference, so entries added to the caller's map after setMap show up here; keys are
	 * numbers and values are display names.
	 */
	private HashMap<String, String> map;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getMembers() {
		return map;
	}

	@Override
	public int getAction() {
		return 113;
	}

	@Override
	public int getWhat() {
		return 100;
	}
}
