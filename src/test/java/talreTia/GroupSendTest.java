package talreTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class GroupSendTest {
	private GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP)
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Before
	public void setUp() throws Exception {
		TestSupport.clear();
		GroupSendController.taskList.clear();
		GroupSendController.threadGroup.clear();
		greenMail.start();
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	//运行群发控制线程(间隔1.5秒，长于任务的1秒)，直到任务达到该状态
	private void runUntil(String tasknum, int status) throws Exception {
		GroupSendController controller = new GroupSendController();
		controller.setIdleTime(1500);
		Thread thread = new Thread(controller);
		thread.start();
		String sql = "select c_status from ts_talretia where c_tasknum='"+tasknum+"'";
		for(int i=0;i<300&&!Integer.valueOf(status).equals(TestSupport.value(sql));i++){
			Thread.sleep(100);
		}
		controller.setStart(false);
		thread.join();
		assertEquals(status, TestSupport.value(sql));
	}

	@Test
	public void sendsOneMailPerRecipientUntilDone() throws Exception {
		TestSupport.update("insert into ts_mailparam(c_user,c_mailadd,c_mailusr,c_mailpsw,c_mailsmtpadd,c_mailsmtpport) "
				+ "values('admin','s@example.com','s','pw','127.0.0.1','3025')");
		TestSupport.upload("plan.txt", "plan");
		String late = System.currentTimeMillis()+".txt";//保存后才上传，发送时只在上传目录
		String tasknum = TestSupport.tasknum(TestSupport.call("method", "save", "from", "s@example.com", "to", "a@example.com;b@example.com",
				"subject", "It's 季度", "bodyHtml", "<p>正文</p>", "attName", "plan.txt;"+late, "needrt", "1", "timeset", "1",
				"dssenddate", ""));
		TestSupport.upload(late, "late");
		TestSupport.call("method", "toSend", "tasknum", tasknum);

		runUntil(tasknum, 5);
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(2, mails.length);
		MimeMessage mail = mails[0].getSubject().equals("It's 季度(a@example.com)")?mails[0]:mails[1];
		assertEquals("It's 季度(a@example.com)", mail.getSubject());
		assertEquals("s@example.com", mail.getHeader("Disposition-Notification-To")[0]);
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		assertEquals("<p>正文</p>", parts.getBodyPart(0).getContent());
		assertEquals("plan.txt", parts.getBodyPart(1).getFileName());
		assertEquals("plan", parts.getBodyPart(1).getContent());
		assertEquals("late", parts.getBodyPart(2).getContent());
		assertEquals(2L, TestSupport.value("select count(*) from ts_mail where c_folder='已发送的邮件' and c_tasknum='"+tasknum+"'"));
	}

	@Test
	public void mailboxThatCannotSendFails() throws Exception {
		TestSupport.update("insert into ts_mailparam(c_user,c_mailadd,c_mailusr,c_mailpsw,c_mailsmtpadd,c_mailsmtpport) "
				+ "values('admin','down@example.com','d','pw','127.0.0.1','1')");
		String tasknum = TestSupport.saveAndSend("down@example.com", "a@example.com");

		runUntil(tasknum, 7);
		assertEquals("发件箱", TestSupport.value("select c_folder from ts_mail where c_tasknum='"+tasknum+"'"));
		assertEquals(3, TestSupport.value("select c_sendcount from ts_talretia where c_tasknum='"+tasknum+"'"));
	}

	//发送前出错(如未设SSL标志)的邮件未发出，不算已发送
	@Test
	public void errorBeforeSendingIsNotSent() throws Exception {
		Map<String, Object> mail = new HashMap<String, Object>();
		mail.put("c_to", "a@example.com");
		mail.put("c_sendcount", 1);
		assertFalse(new EmailBox().sendMail(mail));
		assertEquals(0L, TestSupport.value("select count(*) from ts_mail"));
	}

	//线程数已满时，取出的邮箱还回，下次可用
	@Test
	public void fullThreadPoolGivesBoxBack() throws Exception {
		TestSupport.update("insert into ts_mailparam(c_user,c_mailadd) values('admin','full@example.com')");
		TestSupport.saveAndSend("full@example.com", "a@example.com");
		GroupSendController controller = new GroupSendController();
		controller.setMaxThreadNum(0);
		controller.setIdleTime(100);
		Thread thread = new Thread(controller);
		thread.start();
		Thread.sleep(500);
		controller.setStart(false);
		thread.join();
		assertEquals("0", EmailBoxManager.getInstance("2").getEmailBox("full@example.com").getSd_status());
	}
}
