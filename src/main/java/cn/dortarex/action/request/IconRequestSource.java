/*
 * Fetches an icon file by name and returns its bytes. getUrl appends the ConfigBean's icon name to
 * the fixed /icon/ path on the configured base address. No headers or body are sent. parseResponse
 * reads the whole response stream into a BinaryMessage, and createBean always returns an empty
 * BinaryMessage whatever the command.
 */
package cn.dortarex.action.request;

import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.ConfigBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.BinaryMessage;

import com.android.external.base.exception.HttpException;
import com.android.external.base.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class IconRequestSource implements RequestSource{
    private  static String iconBaseUrl = "/icon/";

    @Override
    public BaseMessage parseResponse(Object o, BaseMessageBean cmd)
            throws HttpException {
        
        // The stream is closed on both paths. A read failure is rethrown as HttpException carrying
        // the IO message, after a close attempt whose own failure is only printed.
        InputStream is = (InputStream) o;
        try {
            BinaryMessage bean=new BinaryMessage();
            bean.setPayload(NetworkUtils.readBytes(is));
            is.close();
            return bean;
        } catch (IOException e) {
           e.printStackTrace();

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw new HttpException(e.getMessage());
        }
    }

    @Override
    public URL getUrl(BaseMessageBean cmd) {
        // Only action 10004 builds a URL, and its command must be a ConfigBean. For example, icon
        // name "a.png" gives the path /icon/a.png. A null command, any other code, or any
        // exception returns null.
        URL formatUrl = null;
            try {
                if(cmd!=null){
                switch(cmd.getAction()){
                case 10004:
                    ConfigBean ic=(ConfigBean) cmd;
                    String name=ic.getIconName();
                    formatUrl= new URL(PrefsHelper.NetworkPrefs.httpUrl(iconBaseUrl + name));
                }}
            } catch (Exception e) {

            }
        
        return formatUrl;
    }

    @Override
    public HashMap getHeaders() {
        
        return null;
    }

    @Override
    public Object getBody(BaseMessageBean cmd) {
        
        return null;
    }

    @Override
    public BaseMessage createBean(BaseMessageBean cmd) {
        
        return  new BinaryMessage();
    }
    
    
}
