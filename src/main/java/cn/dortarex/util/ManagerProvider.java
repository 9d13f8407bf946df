package cn.dortarex.util;

import com.android.external.base.connection.ConnectionFactory;
import com.android.external.base.connection.model.Connection;

public class ManagerProvider {

	public static Connection obtainConnection(String serviceName){
		Connection bridge = ConnectionFactory.getInstance().create(2, serviceName);
		return bridge;
	}
}
