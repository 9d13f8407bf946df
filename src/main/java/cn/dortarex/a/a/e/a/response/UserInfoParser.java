/*
 * Parses a user profile response. The attributes of the user and photo tags and the text of the
 * contact detail elements all go into one TextRecord, while rsp, code and desc fill the
 * UserInfoBean. At document end the record is attached as the bean's profile before setResult is
 * called, so a profile is set even when no user tag appeared.
 */
package cn.dortarex.a.a.e.a.response;

import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.model.bean.d.contact.UserInfoBean;
import cn.dortarex.model.bean.holder.TextRecord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserInfoParser extends BaseSaxHandler{
	UserInfoBean result = new UserInfoBean();
	/**
	 * Created up front and filled in place by both callbacks; it is attached to the result only in
	 * endDocument.
	 */
	TextRecord userInfo = new TextRecord();
	

	@Override
	public void endDocument()  throws SAXException {
		super.endDocument();
		result.setProfile(userInfo);
        setResult(result);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) 
			throws SAXException {
		// Each detail element's text maps to one TextRecord field; a repeated element overwrites
		// the earlier value.
		if(localName.equalsIgnoreCase("office-tel")){
			userInfo.setRemark(text);
		}else if(localName.equalsIgnoreCase("mobile-tel")){
			userInfo.setExtra(text);
		}else if(localName.equalsIgnoreCase("home-tel")){
			userInfo.setAlias(text);
		}else if(localName.equalsIgnoreCase("second-mobile-tel")){
			userInfo.setLabel(text);
		}else if(localName.equalsIgnoreCase("othertel")){
			userInfo.setNote(text);
		}else if(localName.equalsIgnoreCase("address")){
			userInfo.setOwner(text);
		}else if(localName.equalsIgnoreCase("remark")){
			userInfo.setRegion(text);
		}else if(localName.equalsIgnoreCase("email")){
			userInfo.setZone(text);			
		}else if(localName.equalsIgnoreCase("code")){
			// Integer.valueOf throws NumberFormatException if the code text is not a whole number.
			result.setCode(Integer.valueOf(text));
		}else if(localName.equalsIgnoreCase("desc")){
			result.setDesc(text);
		}
		text = "";
        super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("user")){
			// Attributes missing from the user tag are stored as null, since Attributes.getValue
			// returns null for them.
			userInfo.setTitle(atts.getValue("account"));
			userInfo.setSubtitle(atts.getValue("sex"));
			userInfo.setAuthor(atts.getValue("name"));
			userInfo.setSummary(atts.getValue("nick"));
			userInfo.setChannel(atts.getValue("fullspelling"));
			userInfo.setSource(atts.getValue("shortspelling"));
			
			userInfo.setCode(atts.getValue("ecpnumber"));
			userInfo.setTarget(atts.getValue("etag"));
		}else if(localName.equalsIgnoreCase("photo")){
			// A photo tag sets the record's status and category from its index and picture
			// attributes; a later photo tag replaces an earlier one.
			userInfo.setStatus(atts.getValue("index"));
			userInfo.setCategory(atts.getValue("picture"));
		}else if(localName.equalsIgnoreCase("rsp")){
			result.setError(atts.getValue("result").equals("error"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	
}
