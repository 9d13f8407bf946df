/*
 * Holds one contact phone number with an integer type code and a display label for that type. The
 * two-argument constructor normalizes the number with StringUtil and derives the label from the
 * type through getTypeLabel. The no-argument constructor leaves the number and label empty with
 * the mobile type.
 */
package cn.dortarex.model.contacts;

import cn.dortarex.util.StringUtil;

import java.io.Serializable;

public class WPhone implements Serializable
{
    private static final long serialVersionUID = 5141816343028593394L;
    
	/**
	 * 自定义
	 */
	public final static int TYPE_CUSTOM = 0;
	public final static int TYPE_HOME = 1;
	/**
	 * 手机
	 */
	public final static int TYPE_MOBILE = 2;
	public final static int TYPE_WORK = 3;
	public final static int TYPE_FAX_WORK = 4;
	public final static int TYPE_FAX_HOME = 5;
	/**
     * 其他
     */
	public final static int TYPE_OTHER = 7;
	/**公司总机*/
	public final static int TYPE_COMPANY_MAIN = 10;
	public final static int TYPE_FAX_OTHER = 13;
	/**
	 * getTypeLabel has no case for this code, so it falls to the default "other" label.
	 */
	public final static int TYPE_ECPNUM = 0x100;
	
	private String number = "";
	private String typename = "";
	private int type = TYPE_MOBILE;
	

	public WPhone()
	{
		super();
	}

	public WPhone(String number ,int type)
	{
		super();
		this.number = StringUtil.normalizePhone(number);
		this.type = type;
		this.typename = getTypeLabel(type);
	}


	/**
	 * Reads no instance state and maps each known code to a fixed label. TYPE_CUSTOM gets the same
	 * label as TYPE_MOBILE, and any unlisted code, such as 6 or TYPE_ECPNUM, gets the TYPE_OTHER
	 * label.
	 */
	public String getTypeLabel(int type)
	{
		String typename = "";
		switch (type)
		{
			case TYPE_HOME:
				typename = "住宅电话";
				break;
			case TYPE_MOBILE:
				typename = "手机号码";
				break;
			case TYPE_WORK:
				typename = "工作电话";
				break;
			case TYPE_FAX_WORK:
				typename = "工作传真";
				break;
			case TYPE_FAX_HOME:
				typename = "家庭传真";
				break;
			case TYPE_FAX_OTHER:
				typename = "其他传真";
				break;
			case TYPE_COMPANY_MAIN:
				typename = "单位电话";
				break;
			case TYPE_OTHER:
				typename = "其他电话";
				break;
			case TYPE_CUSTOM:
				typename = "手机号码";
				break;
			default:
				typename = "其他电话";
		}
		return typename;
	}
	
	/**
	 * 电话号码
	 */
	public String getNumber()
	{
		return number;
	}
	
	/**
	 * 电话号码类型
	 */
	public int getType()
	{
		return type;
	}
	

	public String getTypename()
	{
		return typename;
	}

	/**
	 * Unlike the constructor, these setters store values exactly as given: the number is not
	 * normalized, and setType does not refresh typename.
	 */
	public void setNumber(String number)
	{
		this.number = number;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setTypename(String typename)
	{
		this.typename = typename;
	}

}
