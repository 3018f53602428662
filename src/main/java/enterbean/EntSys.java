package enterbean;

import java.util.ResourceBundle;

/**
 * 系统设置，读取entsoft.properties
 */
public class EntSys {

	//是否为多租户的在线系统
	public static boolean getSysOnline(){
		return Boolean.parseBoolean(ResourceBundle.getBundle("entsoft").getString("sysonline"));
	}

	//jboss的安装路径，以“/”结尾
	public static String getJbossPath(){
		return ResourceBundle.getBundle("entsoft").getString("jbosspath");
	}
}
