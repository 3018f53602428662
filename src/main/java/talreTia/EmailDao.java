package talreTia;

import java.util.List;
import java.util.Map;

/**
 * 邮件和邮箱操作接口。 包含 邮件发送任务和邮件接收任务的相关操作； 邮件箱的相关操作
 */
public interface EmailDao{
	//更新某个群发任务的状态
	public void updGroupSendTaskStatus(String tasknum, int status,boolean addSendcount);
	//新建群发任务
	public void saveGroupEmailTask(GroupSendTask groupSendTask);
	//修改编辑群发任务
	public void updGroupEmailTask(GroupSendTask groupSendTask);
	//创建或者修改一个群发任务
	public void saveOrUpdGroupEmailTask(GroupSendTask groupSendTask);
	//判断群发邮件任务是否存在
	public boolean isGroupTaskExist(String taskNum);
	
	/**
	 * 查询出当前符合条件的群发邮件任务信息。 
	 * 返回的信息包含邮件主题、邮件附件、邮件体ID、任务编号、查询用的发件人邮件地址。
	 */
	public List<GroupSendTask> getGroupSendList(String tasknum,int[] statusList,String strWhere);
	
	//获得邮箱
	public List<EmailBox> getEmailBox(String user);
	//新增一个邮箱
	public void addOneEmailParam(EmailBox one_email_param);
	//获得某个邮件的主体内容
	public Map<String,Object> getGroupSendInfo(Map<String,String> condition);
	//获得某封群发邮件成功发送的收件人列表
	public List<String>	getSuccessSendMail(String tasknum);
	//保存一封邮件
	public void addOneMail(Map one_email_inbox);
}
