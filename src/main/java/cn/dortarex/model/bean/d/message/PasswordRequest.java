/*
 * A message bean carrying a single password string, tagged with fixed action and what codes.
 */
package cn.dortarex.model.bean.d.message;

public class PasswordRequest extends BaseMessageBean {
	private static final long serialVersionUID = 5900622857985647730L;

	  /**
	   * Left null until setPassword is called; declared without private, so code in the same
	   * package can read it directly.
	   */
	  String password;

	  public String getPassword()
	  {
	    return this.password;
	  }

	  public void setPassword(String password)
	  {
	    this.password = password;
	  }

	  @Override
	public int getAction()
	  {
	    return 115;
	  }

	  @Override
	public int getWhat()
	  {
	    return 100;
	  }

}
