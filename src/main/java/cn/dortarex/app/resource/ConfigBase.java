package cn.dortarex.app.resource;

import com.android.external.base.connection.api.DefaultConnector;

/**
 * 
 *         ConfigBase 基础配置
 * 
 */
public class ConfigBase extends DefaultConnector {

}
