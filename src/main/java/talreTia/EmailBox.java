/*
 * Holds one mail account's login, its SMTP and POP3 server settings and its usage flags, and sends
 * single messages through it. sendMail reads the message fields from a map and builds a
 * common.mail.Mail with this box's SMTP settings and account name. It attaches the files that
 * addAttachment finds, sends, and then stores the message through EmailDao: in the sent folder on
 * success, or in the outbox once the send count reaches GroupSendController.maxCount. The
 * sd_status and rv_status flags are not read here; EmailBoxManager sets and resets them when it
 * hands boxes out and takes them back.
 */
package talreTia;

import common.mail.Mail;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

public class EmailBox{
    private String c_user;//用户账号
    private String emailAddr;//邮件地址
    private String username;//用户名
    private String password;//密码
    private String pop3add;//pop3的IP或域名
    private String smtpadd;//smtp的IP或域名
    private String smtpport="25";//smtp的端口
    private String pop3port="110";//pop3的端口
    private String smtpsslflag;//SMTP协议是否需要SSL认证的标志
    private String popsslflag;//pop协议是否需要SSL认证的标志
    private Date latestUsedate;//最后一次使用时间
    /**
     * Kept as a long with no unit given; nothing in this class reads it.
     */
    private long idleTime;//空闲时间
    private String sd_status="0";//发送状态标志 0 邮箱资源空闲（可用）.1 邮箱资源被占用，线程正在使用中.2邮箱资源不可用,即该箱子暂时不用于发送邮件
    private String rv_status="0";//接收状态标志 0 邮箱资源空闲（可用）.1 邮箱资源被占用，线程正在使用中
    private String delFlag;//邮件删除标志
    private String delDate;//邮件删除天数
    private String sendusr;// 用于标识邮箱是系统邮箱还是某个员工的邮箱
    /*邮箱类型 0--系统邮箱；1--员工邮箱；2--系统+员工邮箱*/
    private String type;
    
	public String getEmailAddr() {
		return emailAddr;
	}
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}
	public Date getLatestUsedate() {
		return latestUsedate;
	}
	public void setLatestUsedate(Date latestUsedate) {
		this.latestUsedate = latestUsedate;
	}
	public String getC_user() {
		return c_user;
	}
	public void setC_user(String c_user) {
		this.c_user = c_user;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPop3add() {
		return pop3add;
	}
	public void setPop3add(String pop3add) {
		this.pop3add = pop3add;
	}
	public String getSmtpadd() {
		return smtpadd;
	}
	public void setSmtpadd(String smtpadd) {
		this.smtpadd = smtpadd;
	}
	public String getSmtpport() {
		return smtpport;
	}
	public void setSmtpport(String smtpport) {
		this.smtpport = smtpport;
	}
	public String getPop3port() {
		return pop3port;
	}
	public void setPop3port(String pop3port) {
		this.pop3port = pop3port;
	}
	public String getSd_status() {
		return sd_status;
	}
	public void setSd_status(String sd_status) {
		this.sd_status = sd_status;
	}
	public String getRv_status() {
		return rv_status;
	}
	public void setRv_status(String rv_status) {
		this.rv_status = rv_status;
	}
	public long getIdleTime() {
		return idleTime;
	}
	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}
	public String getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public String getDelDate() {
		return delDate;
	}
	public void setDelDate(String delDate) {
		this.delDate = delDate;
	}
	public String getSendusr() {
		return sendusr;
	}
	public void setSendusr(String sendusr) {
		this.sendusr = sendusr;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}	
	
	public String getSmtpsslflag() {
		return smtpsslflag;
	}
	public void setSmtpsslflag(String smtpsslflag) {
		this.smtpsslflag = smtpsslflag;
	}	
	public String getPopsslflag() {
		return popsslflag;
	}
	public void setPopsslflag(String popsslflag) {
		this.popsslflag = popsslflag;
	}	

    /**
     * 发送邮件 返回值表示是否发送成功。true--成功，false--失败
     * @param sendMail 邮件内容
     * @return 是否发送成功
     */
	
    public boolean sendMail(Map<String,Object> sendMail){
        // Starts false and becomes true only when sendoutEx returns an empty string.
        boolean flag = false;
        // Empty means success. Otherwise it holds the text sendoutEx returned or, after an
        // exception, the exception's toString.
        String strMailSendMessage = "";
        try{
    		// Absent map entries become empty strings, except c_needrt, which defaults to "0" (no
    		// receipt).
    		String c_user = sendMail.get("c_user")==null?"":sendMail.get("c_user").toString();
        	String c_from = sendMail.get("c_from")==null?"":sendMail.get("c_from").toString();
        	String c_to = sendMail.get("c_to")==null?"":sendMail.get("c_to").toString();
        	String c_subject = sendMail.get("c_subject")==null?"":sendMail.get("c_subject").toString();
        	String c_body = sendMail.get("c_body")==null?"":sendMail.get("c_body").toString();
        	String c_senddate = sendMail.get("c_senddate")==null?"":sendMail.get("c_senddate").toString();
        	String c_needrt = sendMail.get("c_needrt")==null?"0":sendMail.get("c_needrt").toString();
        	String c_attachment = sendMail.get("c_attachment")==null?"":sendMail.get("c_attachment").toString();
        	
        	// Authentication is always switched on. The SSL choice is then passed as "Y" or "N"
        	// along with the same host, account and port.
        	Mail mail = new Mail(smtpadd, username, password, smtpport);
        	mail.setNeedAuth(true);
        	// A null smtpsslflag throws here. The catch turns that into a failure message, so the
        	// mail counts as not sent.
        	if("Y".equals(smtpsslflag.trim())){
        		mail.setMailParm(smtpadd, username, password, smtpport, "Y");
        	}else{
        		mail.setMailParm(smtpadd, username, password, smtpport, "N");
        	}
			
			// The sender name comes from this box's c_user field. The map's c_user only picks the
			// upload folder that addAttachment searches.
			mail.setFrom(this.c_user,c_from);
			if("1".equals(c_needrt.trim())){//如果需要邮件回执就强制认为这封邮件是需要邮件回执的
				mail.setReplySign();
			}
			mail.setTo(c_to);
			mail.setSubject(c_subject);
			mail.setBody(c_body);
			mail.setSendDate(c_senddate);
			//处理邮件附件，把台附件的内容复制到临时目录
			addAttachment(mail,c_user,c_attachment,c_senddate,c_from);
			
			strMailSendMessage = mail.sendoutEx();
        }
        catch(Exception e){
        	System.out.println("error:EmailBox->sendMail():异常："+e.getMessage());
        	strMailSendMessage = e.toString();
        }
        
        // A failed send is stored only once the send count hits the limit; earlier failures return
        // false and store nothing.
        EmailDao emailDao = new EmailDaoImpl();
        if("".equals(strMailSendMessage)){
        	flag = true;
        	// The caller's map itself gets c_folder added and is saved whole, so every field
        	// passed in reaches addOneMail.
        	sendMail.put("c_folder","已发送的邮件");
        	emailDao.addOneMail(sendMail);
        }
        else{
        	System.out.println("邮件发送失败，相关信息："+strMailSendMessage);
        	flag = false;
        	// c_sendcount must be present as an Integer on this path. It is unboxed outside the
        	// try, so a missing entry throws out of sendMail.
        	int sendCount = (Integer)sendMail.get("c_sendcount");
        	// For example, with a limit of 3, counts 1 and 2 store nothing and count 3 files the
        	// mail in the outbox.
        	if(sendCount>=GroupSendController.maxCount){//重试达到最大次数后保存到“发件箱”中
        		sendMail.put("c_folder","发件箱");
        		emailDao.addOneMail(sendMail);
        	}
        	
        }
        return flag;
    }

    /**
     * 为发送的邮件指定附件
     * 先在发送短进行寻找，如果找不到就去临时目录中寻找
     * @param mailSend 发送的邮件对象
     * @param strUsr 邮件发送者
     * @param strFileName 附件名称
     * @param strSendDate 邮件发送得日期
     * @param strFrom 邮件发看人邮箱地址
     */
    private void addAttachment(Mail mailSend, String strUsr,String strFileName,String strSendDate,String strFrom) {
   		//对附件目录进行打包
		String tenantID = "";
		// tenantID is always empty at this point. It becomes "DBA" when EntSys.getSysOnline() is
		// false and stays empty otherwise.
		if(!EntSys.getSysOnline()&&(tenantID==null||tenantID.equals(""))){
		    tenantID = "DBA";
		}
        
	    String filepath="";//创建新目录或文件的路径
		// "DBA" adds no tenant folder. An empty tenant gives "/", so the path reads
		// ".../EnterDOC//EnterMail/".
		if("DBA".equals(tenantID)){
			filepath="";
		}else{
			filepath="/"+tenantID;
		}
        String strDir = EntAsp.getEntsoftPath(tenantID)+"Entsoft/EnterDOC"+filepath+"/EnterMail/";
        
        String strmaildate = "";
        // Only a date longer than 16 characters is reduced to yyyyMMdd, e.g. "2007-05-01
        // 11:31:36.000" to "20070501". A shorter one leaves the date part empty, giving
        // ".../EnterMail//sender/".
        if(strSendDate.length()>16){
        	strmaildate = strSendDate.substring(0, 4)+strSendDate.substring(5, 7)+strSendDate.substring(8, 10);
        }

		double rands = Math.random();
        // Current milliseconds plus a random 0 to 100, e.g. 1210000000000 + 42, naming a fresh
        // per-call subfolder.
        long longID = System.currentTimeMillis()+Math.round(rands*100);
        String randomID = String.valueOf(longID);//生成邮件ID
        
        // Up to three places are checked per attachment: this per-call folder, the date/sender
        // folder with the layout EmailAction.moveAttachment writes to, and the user's entTmp
        // upload folder.
        String strTmpDir = strDir + strmaildate +"/"+ strFrom +"/"+randomID+"/";//附件上传到的真正目录
        String strTmpDir3 = strDir + strmaildate +"/"+ strFrom +"/";//附件重用，系统利用webmail npmail上传到的缓存目录
        //存在附件，复制到附件缓存目录
        String strTmpDir2 = EntSys.getJbossPath()+"jb3-tom4/server/default/deploy/entsoft.war/entTmp"+filepath+"/"+strUsr+"/";
        //复制缓存中的附件到邮件的附件缓存中去
        if(strFileName!=null&& !strFileName.trim().equals("")){
            // Names are semicolon separated. Blank names, and names that Utils.inDir rejects for
            // the per-call or upload folder, are skipped without a log line.
            String[] stFiles=strFileName.split(";");
            for(String strTmpFile:stFiles){
                if(strTmpFile!=null && !strTmpFile.trim().equals("") && Utils.inDir(strTmpDir, strTmpFile) && Utils.inDir(strTmpDir2, strTmpFile)){
                    File fileTmp=new File(strTmpDir+strTmpFile);
                    // Lookup order: the per-call folder first, then the date/sender folder, and
                    // only then a copy from the upload folder.
                    if(!fileTmp.exists()){
                        File fileTmp3 = new File(strTmpDir3+strTmpFile);
                        if(fileTmp3.exists()){//重用的邮件在npmail已经复制到上传缓存目录
                        	mailSend.addFileAffix(strTmpDir3+strTmpFile);
                        	System.out.println("EmailBox-->addAttachment 邮件发送前附件存在，附件地址为："+strTmpDir3+strTmpFile);
                        }
                        else{
                        	//创建目录
                        	File dirTmp=new File(strTmpDir);
                            // The per-call folder is created only when a copy from the upload
                            // folder is needed.
                            if(!dirTmp.exists()){
                                dirTmp.mkdirs();//创建目录
                            }
                            File fileTmp2=new File(strTmpDir2+strTmpFile);
                            if(!fileTmp2.exists()){
                                System.err.println();
                                System.err.println("EmailBox-->addAttachment 附件意外丢失，读取附件的路径为*****："+fileTmp2.getAbsolutePath());
                                // break ends the whole loop, so attachments listed after a missing
                                // one are not attached either.
                                break;
                            }
                            boolean success = false;
                            if(fileTmp2!=null){
                            	// The copy runs only if renaming the upload file to its own path
                            	// reports true.
                            	success = fileTmp2.renameTo(fileTmp2);
                            }
                             
                            if(success){
                                try{
                                	FileInputStream fis = new FileInputStream(fileTmp2);
                                	// The target did not exist a moment ago, so append mode starts
                                	// on an empty file.
                                	FileOutputStream fos = new FileOutputStream(fileTmp,true);
                                	byte[] buf = new byte[512];
                                	int size = fis.read(buf);
                                	while(size!=-1){
                                		fos.write(buf,0,size);
                                		size = fis.read(buf);
                                	}
                                    fis.close();
                                    fos.close();
                                    // The copy is attached only if it now exists; otherwise a log
                                    // line is the only trace.
                                    if(fileTmp.exists()){
                                    	mailSend.addFileAffix(strTmpDir+strTmpFile);
                                    	System.out.println("EmailBox-->addAttachment 附件复制成功，从"+fileTmp2+"复制到"+fileTmp); 
                                    }
                                   	else{
                                   		System.out.println("EmailBox-->addAttachment 附件复制失败*****，从"+fileTmp2+"复制到"+fileTmp);
                                   	}
                                }
                                catch(Exception e){
                                    System.out.println("EmailBox-->addAttachment 从临时目录获取附件出错2***** fileTmp2=:"+fileTmp2+e.getMessage());
                                }
                            }
                            // Logged whether or not the copy succeeded.
                            System.out.println("EmailBox-->addAttachment 邮件发送前附件存在，附件地址为："+fileTmp2);
                        }
                    }
                    else{
                    	// An existing per-call copy is attached directly, without copying.
                    	mailSend.addFileAffix(strTmpDir+strTmpFile);
                    	System.out.println("EmailBox-->addAttachment 邮件发送前附件存在，附件地址为："+strTmpDir+strTmpFile);
                    }
                }
            }
        }
    }
}
