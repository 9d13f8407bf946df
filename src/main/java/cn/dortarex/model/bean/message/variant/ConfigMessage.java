/*
 * Carries a ServiceConfig under action 11 and what 10. It extends ValueMessage directly, so it has
 * none of BaseMessage's failure flag, code or text.
 */
package cn.dortarex.model.bean.message.variant;

import cn.dortarex.model.bean.holder.ServiceConfig;

public class ConfigMessage extends ValueMessage {
    private static final long serialVersionUID = -6949461652263266803L;
    private ServiceConfig config;

    public void setConfig(ServiceConfig config) {
        this.config = config;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    @Override
    public int getAction() {
        return 11;
    }

    @Override
    public int getWhat() {
        return 10;
    }
}
