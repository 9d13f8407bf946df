/*
 * Base for sync command messages. Each instance gets a fresh uuid when built, a creation time
 * stamped lazily, and a command name copied from the subclass by refreshCommandName. The data
 * string is opaque and set by callers.
 */
package cn.dortarex.model.bean.dispatch.sync;

import android.text.TextUtils;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.util.DateUtil;

import com.android.external.base.util.IdGenerator;

public abstract class BaseSyncRequest extends BaseMessageBean {
	private static final long serialVersionUID = 582428527397123468L;
	private String uuid = IdGenerator.generateUuid();
	private String createTime;
	private String commandName;
	private String data;
	private String version = "3.1.0.03";

	public abstract String getCommandName();

	public String getUuid() {
		return this.uuid;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCreateTime() {
		// The first call stamps the current time and later calls return that same value, so the
		// time reflects the first read, not construction.
		if (TextUtils.isEmpty(this.createTime)) {
			this.createTime = formatNow();
		}
		return this.createTime;
	}

	public String refreshCommandName() {
		this.commandName = getCommandName();

		return this.commandName;
	}

	public String getData() {
		return this.data;
	}

	public String getVersion() {
		return this.version;
	}

	public String formatNow() {
		// The pattern gives year-month-day and 24-hour time to the second.
		return DateUtil.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
	}

}
