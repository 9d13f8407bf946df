/*
 * A sync command named PabSync carrying a sync token that callers set and read back.
 */
package cn.dortarex.model.bean.dispatch.sync;

public class PabSyncRequest extends BaseSyncRequest {
	private static final long serialVersionUID = -9214422504341099294L;

	private String syncToken;

  public PabSyncRequest()
  {
    // Every new instance starts with its inherited status set to 0.
    setStatus(0);
  }

  @Override
public int getAction()
  {
    return 10102;
  }

  @Override
public int getWhat()
  {
    return 10101;
  }

  @Override
public String getCommandName()
  {
    return "PabSync";
  }

  public void setSyncToken(String syncToken)
  {
    this.syncToken = syncToken;
  }

  public String getSyncToken()
  {
    return this.syncToken;
  }

}
