/*
 * A message bean carrying one online flag alongside fixed action and what codes. The flag stays
 * false until setOnline is called.
 */
package cn.dortarex.model.bean.d.message;

public class OnlineStatusRequest extends BaseMessageBean {
	private static final long serialVersionUID = 6712050420805963936L;
	
	  private boolean online = false;

	  public void setOnline(boolean online)
	  {
	    this.online = online;
	  }

	  public boolean isOnline()
	  {
	    return this.online;
	  }

	  @Override
	public int getAction()
	  {
	    return 105;
	  }

	  @Override
	public int getWhat()
	  {
	    return 100;
	  }

}
