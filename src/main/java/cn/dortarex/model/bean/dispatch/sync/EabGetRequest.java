/*
 * A sync command for fetching entries, narrowed by optional contact id, group id and sort order
 * strings. It supplies the command name EabGet and fixed action and what codes, and inherits uuid
 * and timestamp handling.
 */
package cn.dortarex.model.bean.dispatch.sync;

public class EabGetRequest extends BaseSyncRequest {
	private static final long serialVersionUID = -2596548560226066568L;

	/**
	 * All three filters stay null unless set.
	 */
	private String contactId;

  private String groupId;

  private String sortOrder;

  @Override
public int getAction()
  {
    return 10104;
  }

  @Override
public int getWhat()
  {
    return 10101;
  }

  @Override
public String getCommandName()
  {
    return "EabGet";
  }

  public void setContactId(String contactId)
  {
    this.contactId = contactId;
  }

  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }

  public void setSortOrder(String sortOrder)
  {
    this.sortOrder = sortOrder;
  }

  public String getContactId()
  {
    return this.contactId;
  }

  public String getGroupId()
  {
    return this.groupId;
  }

  public String getSortOrder()
  {
    return this.sortOrder;
  }

}
