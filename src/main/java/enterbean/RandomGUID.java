package enterbean;

import java.util.UUID;

public class RandomGUID {

	//每次调用生成一个新的随机GUID
	public static String GUID(){
		return UUID.randomUUID().toString().toUpperCase();
	}
}
