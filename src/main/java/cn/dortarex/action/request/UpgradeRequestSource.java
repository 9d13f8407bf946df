/*
 * Builds and decodes the upgrade check for action 10006. getUrl puts the VersionBean's version and
 * device id into a query string on the configured base address. parseResponse turns the JSON reply
 * into an UpdateMessage and raises its force level when the lowest version calls for it.
 * createBean supplies an empty UpdateMessage. Any other action code yields null from all three.
 */
package cn.dortarex.action.request;

import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.util.StringUtil;

import com.android.external.base.exception.HttpException;
import com.android.external.base.util.Logger;
import com.android.external.base.util.json.GsonUtils;

import java.net.URL;
import java.util.HashMap;

public class UpgradeRequestSource implements RequestSource{
    private static int retryCount = 0;

    @Override
    public BaseMessage parseResponse(Object o, BaseMessageBean cmd)
            throws HttpException {
        
        UpdateMessage result=null;
        // cmd must be non-null. A null or non-String body leaves the result null, even for 10006.
        switch(cmd.getAction()){
        case 10006:
            if (o != null && o instanceof String) {
                result = (UpdateMessage) GsonUtils.fromJson(o.toString(), UpdateMessage.class);
                // A parsed reply has enabled cleared. A reply that Gson maps to null is replaced
                // by a default UpdateMessage, so the force check below always has an object to
                // work on.
                if(result!=null)
                    result.enabled=false;
                else
                    result=new UpdateMessage();
                // Force becomes 2 only when isVersionUpgradeNeeded returns true for the lowest
                // version. Otherwise the parsed value is kept.
                if (StringUtil.isVersionUpgradeNeeded(result.getLowestVersion()))
                    result.setForce(2);
                Logger.logTagged("test", "force=="+result.getForce());
            }
        break;
        
        }
        return result;
    }

    @Override
    public URL getUrl(BaseMessageBean bean) {
        URL formatUrl = null;
        
        String version="";
        String account="";
        String url="";
        // For example, version "1.2" and device id "d1" give the path
        // /yx-m/nnl/upgrade?version=1.2&account=d1. Any failure, whether a cast or a malformed
        // URL, is caught and null is returned.
        if (bean != null) {
            try {
                switch(bean.getAction()){
                case 10006:
                    version = ((VersionBean)bean).getVersion();
                    account=((VersionBean)bean).getDeviceId();
                    url=PrefsHelper.NetworkPrefs.httpUrl("/yx-m/nnl/upgrade?version=" + version + "&account="
                            + account);
                    formatUrl = new URL(url);
                    break; 
                default:
                    formatUrl=null;
                }
            } catch (Exception e) {

            }catch (Throwable e) {

            }
        }
        return formatUrl;
    }

    @Override
    public HashMap getHeaders() {
        
        return null;
    }

    @Override
    public Object getBody(BaseMessageBean bean) {
        return null;
    }

    @Override
    public BaseMessage createBean(BaseMessageBean bean) {
        BaseMessage result=null;
        // bean must be non-null, since its action code is read directly.
        switch(bean.getAction()){
        case 10006:
            result=new UpdateMessage();
            break;
        
        }
        return result;
    }
    
    
    
}
