/*
 * Builds, encrypts and decodes the XML exchanges for three command classes: PabSyncRequest,
 * EabGetRequest and EabSearchRequest. getBody picks an XML builder by the command's class, and
 * each builder encrypts the finished document with CipherUtil. All requests go to the same fixed
 * endpoint with a text/xml content type. On the way back, parseResponse decrypts the body and runs
 * a SAX handler chosen by the same class test, while createBean supplies the matching empty
 * response bean. Any other command class gets a null body, a null parse result and a null bean.
 */
package cn.dortarex.action.request;

import android.text.TextUtils;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.EabSearchRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;
import cn.dortarex.model.bean.d.contact.extra.ContactListBean;
import cn.dortarex.network.http.crypto.CipherUtil;
import cn.dortarex.app.client.xml.BaseSaxHandler;
import cn.dortarex.a.a.e.a.response.ContactsResponseParser;
import cn.dortarex.a.a.e.a.response.EabContactListParser;
import cn.dortarex.a.a.e.a.response.PabSyncParser;
import cn.dortarex.model.dao.PrefsHelper;

import com.android.external.base.util.Logger;
import com.android.external.base.util.xml.XmlParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class XmlRequestSource implements RequestSource {

    /**
     * Decrypts the response text, parses it with the given handler and returns whatever the
     * handler collected. Only the length of the decrypted text is logged, never its content.
     */
    private BaseMessage decryptAndParse(String xmlsource,BaseSaxHandler handler){
        String decryptstr=CipherUtil.decrypt(xmlsource);
        Logger.logWarn("commoncontactpolicy", "decryptstr length ==" + (decryptstr == null ? 0 : decryptstr.length()));
        XmlParser.parse(handler, decryptstr);
        BaseMessage response=handler.getResult();
        return response;
    }
    @Override
    public BaseMessage parseResponse(Object o, BaseMessageBean mb) {
        
        
        BaseMessage response=null;
        if(mb instanceof PabSyncRequest){
            PabSyncParser psp=new PabSyncParser();
            response=decryptAndParse(o.toString(), psp);
        }else if(mb instanceof EabGetRequest){
            EabContactListParser eclh = new EabContactListParser();
            response=decryptAndParse(o.toString(), eclh);
        }else  if(mb instanceof EabSearchRequest){
            ContactsResponseParser contactsResponseParser= new ContactsResponseParser();
            response=decryptAndParse(o.toString(), contactsResponseParser);
        }
        return response;
    }
    
    /**
     * Writes the shared header attributes, with an always-empty ticket and the command data plus
     * the fixed mail suffix as the account. It then writes OrgID, an OrgVersion element only when
     * a group id is present, and EabType, and returns the encrypted string. For example, contact
     * id "0", an empty group id and sort order "01" give <OrgID>0</OrgID><EabType>01</EabType>.
     */
    public String buildEabXml(EabGetRequest cmd) {
        StringBuffer sb = new StringBuffer();
        sb.append("<RequestData TransactionID=\"").append(cmd.getUuid()).append("\" ");
        sb.append("RequestTime=\"").append(cmd.getCreateTime()).append("\" ");
        sb.append("ServiceType=\"").append(cmd.getCommandName()).append("\" ");
        String ecpticket = "";
        
        sb.append("EcpTicket=\"").append(ecpticket).append("\" ");
        sb.append("EcpAccount=\"").append(cmd.getData()).append("@mail.example").append("\" ");
        sb.append("EcpVersion=\"").append(cmd.getVersion()).append("\"");
        sb.append(">");
        sb.append("<OrgID>").append(cmd.getContactId()).append("</OrgID>");
        if (!TextUtils.isEmpty(cmd.getGroupId())) {
            sb.append("<OrgVersion>").append(cmd.getGroupId()).append("</OrgVersion>");
        }
        sb.append("<EabType>").append(cmd.getSortOrder()).append("</EabType>");
        sb.append("</RequestData>");
        String xml = CipherUtil.encrypt(sb.toString());
        return xml;
    }

    /**
     * Uses the same header as buildEabXml. The keyword fills ConditionName, the group id becomes
     * the escaped ConditionValue, and the sort order fills RegionCode.
     */
    public String buildConditionXml(EabSearchRequest cmd) {
        StringBuffer sb = new StringBuffer();
        sb.append("<RequestData TransactionID=\"").append(cmd.getUuid()).append("\" ");
        sb.append("RequestTime=\"").append(cmd.getCreateTime()).append("\" ");
        sb.append("ServiceType=\"").append(cmd.getCommandName()).append("\" ");
        String ecpticket = "";
        sb.append("EcpTicket=\"").append(ecpticket).append("\" ");
        sb.append("EcpAccount=\"").append(cmd.getData() ).append("@mail.example").append("\" ");
        sb.append("EcpVersion=\"").append(cmd.getVersion()).append("\"");
        sb.append(">");
        sb.append("<ConditionName>").append(cmd.getKeyword()).append("</ConditionName>");
        sb.append("<ConditionValue>").append(escapeXml(cmd.getGroupId()))
                .append("</ConditionValue>");
        sb.append("<RegionCode>").append(cmd.getSortOrder()).append("</RegionCode>");
        sb.append("</RequestData>");
        String xml = CipherUtil.encrypt(sb.toString());
        return xml;
    }

    // Escapes XML special characters so search text cannot alter the request document
    private static String escapeXml(String value) {
        // A null value is returned as null unchanged.
        if (value == null) {
            return null;
        }
        // & is replaced first so the entities added by the later replacements are not escaped a
        // second time. For example, a<b becomes a&lt;b, not a&amp;lt;b.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public String buildPabXml(PabSyncRequest cmd) {
        
        String endstring =  "";
        if(cmd.getData().indexOf("@mail.example")!=-1){
            endstring="";
        }else{
            endstring="@mail.example";
        }
        
        
        StringBuffer sb = new StringBuffer();
        sb.append("<RequestData TransactionID=\"").append(cmd.getUuid()).append("\" ");
        sb.append("RequestTime=\"").append(cmd.getCreateTime()).append("\" ");
        sb.append("ServiceType=\"").append(cmd.getCommandName()).append("\" ");
        String ecpticket = "";
        sb.append("EcpTicket=\"").append(ecpticket).append("\" ");
        sb.append("EcpAccount=\"").append(cmd.getData()).append(endstring).append("\" ");
        sb.append("EcpVersion=\"").append(cmd.getVersion()).append("\"");
        sb.append(">");

        if (!TextUtils.isEmpty(cmd.getSyncToken()))
            sb.append("<PabVersion>").append(cmd.getSyncToken()).append("</PabVersion>");
        sb.append("</RequestData>");
        String xml = CipherUtil.encrypt(sb.toString());
        return xml;
    }

    @Override
    public URL getUrl(BaseMessageBean cmd) {
        URL formatUrl = null;
        try {
        	// Every command goes to the same path. A malformed result from the configured base
        	// address is caught, and null is returned.
        	formatUrl = new URL(PrefsHelper.NetworkPrefs.httpUrl("/v1?charset=utf-8"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (Throwable e) {
        }
        return formatUrl;
    }

    @Override
    public HashMap getHeaders() {
        
        // A new map is built on each call, so callers may modify it freely.
        HashMap header=new HashMap<String, String>();
        header.put("Content-Type", "text/xml");
        return header;
    }

    @Override
    public Object getBody(BaseMessageBean cmd) {
        
        String xmlstring=null;
        if(cmd instanceof PabSyncRequest){
            
            xmlstring=buildPabXml((PabSyncRequest)cmd);
            
        }else if(cmd instanceof EabGetRequest){
            xmlstring=buildEabXml((EabGetRequest)cmd);
        }else if(cmd instanceof EabSearchRequest)
            xmlstring=buildConditionXml((EabSearchRequest)cmd);
            else{
            xmlstring=null;
        }
        return xmlstring;
    }

    @Override
    public BaseMessage createBean(BaseMessageBean cmd) {
        
        BaseMessage result=null;
        if(cmd instanceof PabSyncRequest)
            result=new AddressBookInfoBean();
        else if(cmd instanceof EabGetRequest)
          result=new ContactDetailBean();
        else if( cmd instanceof EabSearchRequest)
            result=new ContactListBean();
        return result;
    }

}
