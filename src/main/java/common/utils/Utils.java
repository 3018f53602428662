package common.utils;

import java.io.File;
import java.io.IOException;

public class Utils {

	//使字符串可放入SQL字符串常量中：单引号变为两个单引号，null变为""
	public static String pasteStr(String str){
		if(str==null){
			return "";
		}
		return str.replace("'", "''");
	}

	//dir加上name后仍在dir目录之内(name不经“..”等跳出dir)
	public static boolean inDir(String dir, String name){
		try{
			return new File(dir+name).getCanonicalPath().startsWith(new File(String.valueOf(dir)).getCanonicalPath()+File.separator);
		}catch(IOException e){
			return false;
		}
	}
}
