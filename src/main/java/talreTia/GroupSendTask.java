package talreTia;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 群发邮件任务抽象类；
 * 封装了群发的组包内容；
 * 封装了群发的邮箱地址列表；
 * 封装了群发的收件地址列表；
 * 封装了群发间隔时间、发送次数、任务状态等信息；
 *
 */
public class GroupSendTask {
	//撤销
	final static int CANCEL = 0;
	//草稿
	final static int DRAFT = 1;
	//审核
	final static int APPROVAL = 2;
	//驳回
	final static int BACK = 3;
	//提交
	final static int OK = 4;
	//完成
	final static int SUCCESS = 5;
	//暂停
	final static int PAUSE = 6;
	//失败
	final static int FAIL = 7;
	//发送中
	final static int SEND = 8;
	//终止
	final static int STOP = 9;
	
	/**
	 * 群发任务编号，同时也是群发任务主键
	 */
	private String tasknum;
	/**
	 * 群发名称
	 */
	private String taskname;

	/**
	 * 发送邮箱
	 */
	private String[] emailAddr;
	/**
	 * 收件地址列表
	 */
	private LinkedList<String> toAddr;
	/**
	 * 邮件主题
	 */
	private String subject;
	/**
	 * 邮件内容
	 */
	private String body;
    /**
     * 内容id
     */
	private String bodyid;
	/**
	 * 群发间隔时间，单位：秒
	 */
	private int idleTime = 30;
	
	/**
	 * 群发任务状态
	 */
	private int status;

	/**
	 * 已群发次数
	 */
	private int sendcount;

	/**
	 * 群发时间
	 */
	private String senddate;

	/**
	 * 估计发送时间
	 */
	private String dssenddate;
	
	/**
	 * 附件地址
	 */
	private String attachment;
	
	private String needrt;
	
	private String remark;
	
	public String getTasknum() {
		return tasknum;
	}
	public void setTasknum(String tasknum) {
		this.tasknum = tasknum;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String[] getEmailAddr() {
		return emailAddr;
	}
	public void setEmailAddr(String[] emailAddr) {
		this.emailAddr = emailAddr;
	}
	public LinkedList<String> getToAddr() {
		return toAddr;
	}
	public void setToAddr(LinkedList<String> toAddr) {
		this.toAddr = toAddr;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public int getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getSendcount() {
		return sendcount;
	}
	public void setSendcount(int sendcount) {
		this.sendcount = sendcount;
	}
	public String getSenddate() {
		return senddate;
	}
	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}
	public String getBodyid() {
		return bodyid;
	}
	public void setBodyid(String bodyid) {
		this.bodyid = bodyid;
	}
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getNeedrt() {
		return needrt;
	}
	public void setNeedrt(String needrt) {
		this.needrt = needrt;
	}
	public String getDssenddate() {
		return dssenddate;
	}
	public void setDssenddate(String dssenddate) {
		this.dssenddate = dssenddate;
	}

	public synchronized Map<String, Object> getOneEmail(String user, String from){
		String c_to = this.toAddr.pollFirst();
		Map<String, Object> email = new HashMap<String, Object>();
		email.put("c_user", user);
		email.put("c_from", from);
		email.put("c_to", c_to);
		//主题后附加收件地址
		email.put("c_subject", subject+"("+c_to+")");
		email.put("c_body", body);
		email.put("c_needrt", needrt);
		email.put("c_attachment", attachment);
		email.put("c_senddate", senddate);
		email.put("c_bodyid", bodyid);
		email.put("c_tasknum", tasknum);
		email.put("c_sendcount", sendcount+1);
		email.put("c_remark", remark);
		//标记为发出的邮件
		email.put("c_direct", "OUT");
		
		if(c_to == null)
			return null;
		return email;
	}
}
