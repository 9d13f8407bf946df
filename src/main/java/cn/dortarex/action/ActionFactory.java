/*
 * Maps a command bean's action code to the RequestSource that builds and decodes that kind of
 * request. Every call returns a new instance. A null command or an unlisted code yields a
 * NullRequestSource, so callers never receive null.
 */
package cn.dortarex.action;

import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.action.request.DefaultRequestHandler;
import cn.dortarex.action.request.IconRequestSource;
import cn.dortarex.action.request.NullRequestSource;
import cn.dortarex.action.request.RequestSource;
import cn.dortarex.action.request.UpgradeRequestSource;
import cn.dortarex.action.request.XmlRequestSource;

public class ActionFactory {

    // Picks the request source by action code; missing or unknown commands get a no-op source
    public static RequestSource createAction(BaseMessageBean cmd) {
        RequestSource rq=null;
        if (cmd != null) {
            int action=cmd.getAction();
            // Several codes share one source. 10009 and 10011 both get DefaultRequestHandler, and
            // 10102, 10104 and 10106 all get XmlRequestSource, which then branches on the
            // command's class rather than its code.
            switch(action){
            case 10004:
                rq=new IconRequestSource();
                break;
            case 10006:
                rq=new UpgradeRequestSource();
                break;
            case 10009:
            case 10011:
                rq=new DefaultRequestHandler();
                break;
            case 10102:
            case 10104:
            case 10106:
                rq=new XmlRequestSource();
                break;
            default:
                rq=new NullRequestSource();
            }
        }else
            return new NullRequestSource();
        return rq;
    }
}
