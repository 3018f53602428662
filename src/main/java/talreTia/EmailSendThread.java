package talreTia;

import java.util.Date;
import java.util.Map;

/**
 * 群发邮件发送线程类；
 * 抽象一个邮件发送线程对象，不同的邮件发送线程对应不同的邮件发送邮箱；
 * 这些邮件发送线程由邮件群发控制线程来创建启动；
 * 
 *
 */
public class EmailSendThread implements Runnable {

	private boolean isStart;
	//线程暂停时长：单位为毫秒
	private long idleTime;
	private String tasknum;
	private EmailBox box;
	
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

	public String getTasknum() {
		return tasknum;
	}

	public void setTasknum(String tasknum) {
		this.tasknum = tasknum;
	}

	public EmailSendThread(){}
	
	public EmailSendThread(String tasknum, EmailBox box){
		System.out.println("初始化一个群发线程");
		this.tasknum = tasknum;
		this.box = box;
		this.isStart = true;
		this.idleTime = 30000;
	}
	
	@Override
	public void run() {

		System.out.println("---------群发线程开始，线程信息---------");
		System.out.println("群发任务号："+tasknum+"，发件箱："+box.getEmailAddr());
		
		//1、获取当前线程所在的群发任务信息；
		//2、从群发任务中获取一封邮件内容（组包）；
		//3、调用发件箱发送邮件；
		GroupSendTask task = GroupSendController.taskList.get(tasknum);
		
		idleTime = (task.getIdleTime()==0?30:task.getIdleTime()) * 1000L;

		while(isStart){
			
			if(task.getToAddr().size() == 0){
				//该群发任务已经完成，不再提供邮件内容
				isStart = false;
				GroupSendController.boxManager.freeEmailBox(box.getEmailAddr());
				break;
			}
			
			String c_user = box.getC_user();
			String c_from = box.getEmailAddr();
			Map<String, Object> email = task.getOneEmail(c_user, c_from);
			if(email != null){
				//组装到邮件内容，并由发件箱发送；
				box.sendMail(email);
				box.setLatestUsedate(new Date());
			}
			
			//邮件发送后再重新获取一封邮件内容，若已没有邮件群发，则终止当前线程；
			try {
				Thread.sleep(idleTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
