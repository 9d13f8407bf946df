/*
 * Time window whose first and second hold four-character HHmm strings, compared as text.
 * parsePermissions turns a bracketed permission string into a map from group index to a list of
 * slots. isActiveNow tests one slot against the current local time. AccountInfo.hasPermission
 * combines the two: it finds the list for an id and checks each slot.
 */
package cn.dortarex.model.bean.holder;

import android.text.TextUtils;

import cn.dortarex.model.bean.pair.Pair2;
import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PermissionSlot extends Pair2 {

	private static final long serialVersionUID = 7309129112120833878L;

	public PermissionSlot(String fromTime, String toTime) {
		super(fromTime, toTime);
	}

	// 解析权限字符串：每个 [...] 为一组 HHmmHHmm 时间段，按出现顺序编号
	public static HashMap parsePermissions(String permission) {
		HashMap permissions = new HashMap();
		String tmpPermission;
		if (TextUtils.isEmpty(permission)) {
			return permissions;
		}
		Logger.logTagged("handler", "permissionstr==" + permission);
		tmpPermission = permission.trim();
		// A trimmed string shorter than 10 characters gives null rather than an empty map, so
		// callers must handle both results.
		if (tmpPermission.length() < 10) {
			return null;
		}
		// Drops the first and last characters, the outer brackets: "[[08001200]]" becomes
		// "[08001200]".
		tmpPermission = tmpPermission.substring(1, tmpPermission.length() - 1);
		int leftIndex = tmpPermission.indexOf("[");
		// Each pass takes one [...] group and numbers it with infoNum, so
		// "[08001200,13001800][09001700]" gives key 0 with two slots and key 1 with one.
		for (int infoNum = 0; leftIndex >= 0; leftIndex = tmpPermission.indexOf("["), infoNum++) {
			ArrayList reList = new ArrayList();
			int rightIndex = tmpPermission.indexOf("]");
			if (rightIndex <= leftIndex) {
				Logger.logWarn("handler", "right value error");
				return null;
			}
			String perInfo = tmpPermission.substring(leftIndex + 1, rightIndex);
			tmpPermission = tmpPermission.substring(rightIndex + 1);
			String perStr[] = perInfo.split(",");
			int i = 0;
			for (int j = perStr.length; i < j; i++) {
				String per = perStr[i];
				per = per.trim();
				// Each entry must have at least 8 characters after trimming, or substring throws;
				// characters after the eighth are ignored.
				String startTime = per.substring(0, 4);
				String endTime = per.substring(4, 8);
				PermissionSlot permissionInfo = new PermissionSlot(startTime, endTime);
				reList.add(permissionInfo);
			}

			permissions.put(Integer.valueOf(infoNum), reList);
		}

		return permissions;
	}

	public boolean isActiveNow() {
		String currentHour = "";
		String currentMinute = "";
		String cur = "";
		Date curDate = Calendar.getInstance().getTime();
		currentHour = String.valueOf(curDate.getHours());
		currentMinute = String.valueOf(curDate.getMinutes());
		currentHour = currentHour.length() <= 1 ? "0" + currentHour : currentHour;
		currentMinute = currentMinute.length() <= 1 ? "0" + currentMinute : currentMinute;
		cur = currentHour + currentMinute;
		// Both bounds are exclusive in string order: for "0800" to "1200", 08:00 and 12:00 give
		// false and 08:01 gives true. A window whose end sorts before its start never matches.
		return cur.compareTo((String) first) > 0 && cur.compareTo((String) second) < 0;
	}
}
