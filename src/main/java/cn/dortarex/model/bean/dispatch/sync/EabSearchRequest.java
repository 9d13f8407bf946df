/*
 * A search sync command with keyword, group and sort fields and the command name EabSearch. The
 * fields have only getters here and start out null.
 */
package cn.dortarex.model.bean.dispatch.sync;

public class EabSearchRequest extends BaseSyncRequest {
	private static final long serialVersionUID = 5116243394774712191L;

	private String keyword;

	private String groupId;

	private String sortOrder;

	@Override
	public int getAction() {
		return 10106;
	}

	@Override
	public int getWhat() {
		return 10101;
	}

	@Override
	public String getCommandName() {
		return "EabSearch";
	}

	public String getKeyword() {
		return this.keyword;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getSortOrder() {
		return this.sortOrder;
	}

}
