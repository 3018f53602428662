package talreTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
	}

	@Test
	public void groupSendLendsFreeBoxOnce() {
		EmailBoxManager.getInstance("0");
		GroupSendController.threadGroup.put("busy@example.com", new Thread());
		assertNull(EmailBoxManager.getEmailBox("busy@example.com"));
		assertNull(EmailBoxManager.getEmailBox("none@example.com"));
		assertNotNull(EmailBoxManager.getEmailBox("box@example.com"));
		assertNull(EmailBoxManager.getEmailBox("box@example.com"));
		EmailBoxManager.freeEmailBox("box@example.com");
		assertNotNull(EmailBoxManager.getEmailBox("box@example.com"));
	}

	@Test
	public void editWindowMarksBoxInUse() {
		EmailBoxManager.getInstance("1");
		assertEquals("2", EmailBoxManager.getEmailBox("box@example.com").getSd_status());
		assertNull(EmailBoxManager.getEmailBox("box@example.com"));
	}

	@Test
	public void taskManagementAlwaysLends() {
		EmailBoxManager.getInstance("2");
		assertNotNull(EmailBoxManager.getEmailBox("box@example.com"));
		assertNotNull(EmailBoxManager.getEmailBox("box@example.com"));
	}
}
