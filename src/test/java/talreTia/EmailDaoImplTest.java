package talreTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class EmailDaoImplTest {
	private EmailDao emailDao = new EmailDaoImpl();

	@Before
	public void setUp() throws Exception {
		TestSupport.clear();
	}

	//已发送的邮件中的收件人不再重发，发件箱中的仍要重发
	@Test
	public void resendKeepsRecipientsNotYetSent() throws Exception {
		TestSupport.update("insert into ts_talretia(c_tasknum,c_from,c_to,c_status,c_sendcount) values('1','s@example.com;','a@example.com;b@example.com;',8,1)");
		for(String[] sent:new String[][]{{"a@example.com","已发送的邮件"},{"b@example.com","发件箱"}}){
			Map<String, Object> mail = new HashMap<String, Object>();
			mail.put("c_to", sent[0]);
			mail.put("c_folder", sent[1]);
			mail.put("c_tasknum", "1");
			mail.put("c_senddate", "2026-12-11 10:00:00.000");
			emailDao.addOneMail(mail);
		}
		String sessions = "select count(*) from information_schema.sessions";
		Object before = TestSupport.value(sessions);
		List<GroupSendTask> tasks = emailDao.getGroupSendList("", new int[]{GroupSendTask.SEND}, "");
		assertEquals(Arrays.asList("b@example.com"), tasks.get(0).getToAddr());
		assertEquals(before, TestSupport.value(sessions));
	}

	@Test
	public void addOneEmailParamAddsMailbox() throws Exception {
		EmailBox box = new EmailBox();
		box.setC_user("admin");
		box.setEmailAddr("s@example.com");
		box.setPassword("it's");
		emailDao.addOneEmailParam(box);
		assertEquals("it's", emailDao.getEmailBox("admin").get(0).getPassword());
	}

	@Test
	public void delayedTaskIsNotDueYet() throws Exception {
		TestSupport.update("insert into ts_talretia(c_tasknum,c_from,c_to,c_status,c_dssenddate) values('1','s@example.com;','a@example.com;',4,'2999-01-01 08:00')");
		TestSupport.update("insert into ts_talretia(c_tasknum,c_from,c_to,c_status,c_dssenddate) values('2','s@example.com;','a@example.com;',4,'2008-05-18 18:08')");
		List<GroupSendTask> tasks = emailDao.getGroupSendList("", new int[]{GroupSendTask.OK}, "");
		assertEquals(1, tasks.size());
		assertEquals("2", tasks.get(0).getTasknum());
	}

	@Test
	public void groupSendInfoLoadsOneTask() throws Exception {
		String tasknum = TestSupport.saveAndSend("s@example.com", "a@example.com");
		Map<String, Object> info = emailDao.getGroupSendInfo(Collections.singletonMap("c_tasknum", tasknum));
		assertEquals("subject", info.get("c_subject"));
		assertEquals("<p>body</p>", info.get("c_body"));
		assertEquals(4, info.get("c_status"));
		assertTrue(emailDao.getGroupSendInfo(Collections.singletonMap("c_tasknum", "0")).isEmpty());
	}
}
