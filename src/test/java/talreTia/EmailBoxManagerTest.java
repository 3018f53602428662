package talreTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmailBoxManagerTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.clear();
		TestSupport.update("insert into ts_mailparam(c_user,c_mailadd) values('admin','box@example.com')");
		TestSupport.update("insert into ts_mailparam(c_user,c_mailadd) values('admin','busy@example.com')");
	}

	@After
	public void tearDown() {
		GroupSendController.threadGroup.clear();
		EmailBoxManager.getInstance("1").freeEmailBox("box@example.com");
	}

	@Test
	public void groupSendLendsFreeBoxOnce() {
		EmailBoxManager manager = EmailBoxManager.getInstance("0");
		GroupSendController.threadGroup.put("busy@example.com", new Thread());
		assertNull(manager.getEmailBox("busy@example.com"));
		assertNull(manager.getEmailBox("none@example.com"));
		assertNotNull(manager.getEmailBox("box@example.com"));
		assertNull(manager.getEmailBox("box@example.com"));
		manager.freeEmailBox("box@example.com");
		assertNotNull(manager.getEmailBox("box@example.com"));
	}

	//窗口再取得管理器：群发借出的邮箱仍在使用中，群发还回时仍按群发(移除线程)
	@Test
	public void windowManagerKeepsGroupSendState() {
		EmailBoxManager groupSend = EmailBoxManager.getInstance("0");
		groupSend.getEmailBox("box@example.com");
		GroupSendController.threadGroup.put("box@example.com", new Thread());
		assertEquals("1", EmailBoxManager.getInstance("2").getEmailBox("box@example.com").getSd_status());
		groupSend.freeEmailBox("box@example.com");
		assertTrue(GroupSendController.threadGroup.isEmpty());
	}

	@Test
	public void editWindowMarksBoxInUse() {
		EmailBoxManager manager = EmailBoxManager.getInstance("1");
		assertEquals("2", manager.getEmailBox("box@example.com").getSd_status());
		assertNull(manager.getEmailBox("box@example.com"));
	}

	@Test
	public void taskManagementAlwaysLends() {
		EmailBoxManager manager = EmailBoxManager.getInstance("2");
		assertNotNull(manager.getEmailBox("box@example.com"));
		assertNotNull(manager.getEmailBox("box@example.com"));
	}
}
