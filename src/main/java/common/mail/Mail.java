package common.mail;

import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 通过SMTP发送一封邮件(HTML正文、附件、回执)
 */
public class Mail {
	private String host;//smtp的IP或域名
	private String user;//用户名
	private String password;//密码
	private String port = "25";//smtp的端口
	private String protocol = "smtp";//smtp或smtps(SSL)
	private boolean needAuth;//是否需要SMTP认证
	private MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
	private MimeMultipart multipart = new MimeMultipart();

	public Mail(String host, String user, String password, String port){
		setMailParm(host, user, password, port, "N");
	}

	public void setNeedAuth(boolean needAuth){
		this.needAuth = needAuth;
	}

	//ssl为“Y”时通过SSL发送；端口为空时保持25
	public void setMailParm(String host, String user, String password, String port, String ssl){
		this.host = host;
		this.user = user;
		this.password = password;
		if(port!=null&&!"".equals(port.trim())){
			this.port = port.trim();
		}
		this.protocol = "Y".equals(ssl)?"smtps":"smtp";
	}

	//发件人：地址from，名称user
	public void setFrom(String user, String from) throws Exception {
		message.setFrom(new InternetAddress(from, user, "utf-8"));
	}

	//要求邮件回执，回执发给发件人
	public void setReplySign() throws Exception {
		message.setHeader("Disposition-Notification-To", ((InternetAddress) message.getFrom()[0]).getAddress());
	}

	public void setTo(String to) throws Exception {
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
	}

	public void setSubject(String subject) throws Exception {
		message.setSubject(subject, "utf-8");
	}

	//HTML格式的正文
	public void setBody(String body) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setContent(body, "text/html;charset=utf-8");
		multipart.addBodyPart(part);
	}

	//发送日期，格式如“2007-05-01 11:31:36”，毫秒可有可无
	public void setSendDate(String sendDate) throws Exception {
		message.setSentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sendDate));
	}

	//以文件本身的名称添加附件
	public boolean addFileAffix(String filename){
		try{
			MimeBodyPart part = new MimeBodyPart();
			part.attachFile(filename);
			multipart.addBodyPart(part);
			return true;
		}catch(Exception e){
			System.out.println("error:Mail->addFileAffix:"+e.getMessage());
			return false;
		}
	}

	//发送邮件，成功返回""，失败返回失败原因
	public String sendoutEx(){
		try{
			message.setContent(multipart);
			message.saveChanges();
			Properties props = new Properties();
			props.put("mail."+protocol+".auth", String.valueOf(needAuth));
			Transport transport = Session.getInstance(props).getTransport(protocol);
			try{
				transport.connect(host, Integer.parseInt(port), user, password);
				transport.sendMessage(message, message.getAllRecipients());
			}finally{
				transport.close();
			}
			return "";
		}catch(Exception e){
			return "error:Mail->sendoutEx:"+e;
		}
	}
}
