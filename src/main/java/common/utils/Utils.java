package common.utils;

public class Utils {

	//使字符串可放入SQL字符串常量中：单引号变为两个单引号，null变为""
	public static String pasteStr(String str){
		if(str==null){
			return "";
		}
		return str.replace("'", "''");
	}
}
