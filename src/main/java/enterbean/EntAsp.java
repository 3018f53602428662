package enterbean;

import java.util.ResourceBundle;

/**
 * 租户设置，读取entsoft.properties
 */
public class EntAsp {

	//租户的Entsoft路径，以“/”结尾；单租户安装时所有租户为同一路径
	public static String getEntsoftPath(String asp_cod){
		return ResourceBundle.getBundle("entsoft").getString("entsoftpath");
	}
}
