/*
 * A message bean with no payload that only reports fixed action and what codes.
 */
package cn.dortarex.model.bean.d.message;

public class BalanceRequest extends BaseMessageBean {
	private static final long serialVersionUID = 4439404695394751525L;
	
	@Override
	public int getAction() {
		return 124;
	}

	@Override
	public int getWhat() {
		return 100;
	}

}
