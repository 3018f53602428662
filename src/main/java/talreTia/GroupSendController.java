package talreTia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群发线程管理类；
 * 在群发控制线程中，绑定所有的邮件发送线程；
 * 负责调度多个邮件发送线程对象；根据邮箱创建与之对应的邮件发送线程；
 *
 */
public class GroupSendController implements Runnable {
	
	private boolean isStart;
	//下次查询群发时间间隔，单位为毫秒
	private long idleTime;
	private int maxThreadNum;
	//线程池
	public static Map<String, Thread> threadGroup = new ConcurrentHashMap<String, Thread>();
	//群发任务最大发送次数
	public static int maxCount = 3;
	
	static EmailBoxManager boxManager ;
	//群发任务列表
	public static Map<String, GroupSendTask> taskList = new HashMap<String, GroupSendTask>();
	
	private EmailDao emailDao ;

	
	public GroupSendController() {
		boxManager = EmailBoxManager.getInstance("0");
		emailDao = new EmailDaoImpl();
		System.out.println("------------邮件群发控制线程初始化------------");
		this.isStart = true;
		this.maxThreadNum = 10;
		if(idleTime == 0)
			//默认两分钟查询一次群发任务列表
			idleTime = 2*60*1000;
	}

	@Override
	public void run() {
		while(isStart){
			System.out.println("------------邮件群发控制线程启动------------");
	
			//定时把群发任务放入到线程对象中执行；

			System.out.println("---------------当前群发信息--------------");
			System.out.println("-------------正在群发的任务列表-------------");
			for(String key:taskList.keySet()){
				System.out.println("任务号："+key+"，群发任务："+taskList.get(key));
			}
			System.out.println("---------------线程池-----------------");
			for(Map.Entry<String, Thread> entry : threadGroup.entrySet()){
				System.out.println("发件箱："+entry.getKey()+"，线程："+entry.getValue());
			}
			EmailBoxManager.info();
			
			//1、首先判断是否有新的群发任务;
			int[] status = {GroupSendTask.OK,GroupSendTask.SEND};
			List<GroupSendTask> grouplist = emailDao.getGroupSendList("", status, "");
			System.out.println("---------正在更新群发任务缓存列表---------");
			for(GroupSendTask task : grouplist){
				String tasknum = task.getTasknum();
				GroupSendTask cacheTask = taskList.get(tasknum);
				if(cacheTask == null){
					emailDao.updGroupSendTaskStatus(tasknum, GroupSendTask.SEND, false);
					if(task.getToAddr().size() == 0){
						emailDao.updGroupSendTaskStatus(tasknum, GroupSendTask.SUCCESS, false);
					}else if(task.getSendcount() == maxCount){
						//已达最大群发次数，该任务群发失败
						emailDao.updGroupSendTaskStatus(tasknum, GroupSendTask.FAIL, false);
					}else if(task.getSendcount() < maxCount){
						//群发任务投入到队列中
						taskList.put(tasknum, task);
					}
				}else{
					if(cacheTask.getToAddr().size() == 0){
						//群发任务已发送完毕，更新任务状态并移出缓存列表
						emailDao.updGroupSendTaskStatus(tasknum, GroupSendTask.SEND, true);
						taskList.remove(tasknum);
					}
				}
			}
			System.out.println("---------更新群发任务缓存列表完成---------");
			
			//2、邮箱管理类对列表中的每一份任务进行进行处理；
			System.out.println("---------处理群发任务缓存列表-----------");
			for(String tasknum : taskList.keySet()){
				GroupSendTask task = taskList.get(tasknum);
				String[] emailAddr = task.getEmailAddr();
				//针对提供的群发发件邮箱地址，逐一地尝试去创建发件线程
				for(int index = 0;index<emailAddr.length;index++){
					EmailBox box = boxManager.getEmailBox(emailAddr[index]);
					if(box != null && threadGroup.size() < maxThreadNum && !threadGroup.containsKey(emailAddr[index])){
						Thread sendThread = new Thread(new EmailSendThread(tasknum, box));
						threadGroup.put(emailAddr[index], sendThread);
						sendThread.start();
					}else if(box != null){//线程数已满，还回邮箱
						boxManager.freeEmailBox(emailAddr[index]);
					}
				}
			}
			System.out.println("---------处理群发任务缓存列表完成---------");
			
			//3、线程暂停时间
			try {
				Thread.sleep(idleTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public long getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}

	public int getMaxThreadNum() {
		return maxThreadNum;
	}

	public void setMaxThreadNum(int maxThreadNum) {
		this.maxThreadNum = maxThreadNum;
	}

	public Map getThreadGroup() {
		return threadGroup;
	}

	public void setThreadGroup(Map threadGroup) {
		GroupSendController.threadGroup = threadGroup;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		GroupSendController.maxCount = maxCount;
	}
}
