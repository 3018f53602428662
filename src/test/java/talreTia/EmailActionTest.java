package talreTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class EmailActionTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.clear();
	}

	@Test
	public void saveAddsThenEditsTask() throws Exception {
		TestSupport.upload("Tom's plan.txt", "plan");
		MockHttpServletResponse response = TestSupport.call("method", "save", "from", "s@example.com", "to", "a@example.com;b@example.com",
				"subject", "Tom's 季度报告", "bodyHtml", "<p>正文</p>", "attName", "Tom's plan.txt", "timeset", "1",
				"dssenddate", "");
		assertTrue(response.getContentAsString().contains("info=\"群发任务已经放入群发队列，请等待……\""));
		String tasknum = TestSupport.tasknum(response);
		String where = " from ts_talretia where c_tasknum='" + tasknum + "'";
		assertEquals(1, TestSupport.value("select c_status" + where));
		assertEquals(1, TestSupport.value("select c_idletime" + where));
		assertEquals("Tom's 季度报告", TestSupport.value("select c_subject" + where));
		assertEquals("a@example.com;b@example.com;", TestSupport.value("select c_to" + where));
		assertEquals("<p>正文</p>", TestSupport.value("select c_body from ts_mailbody where c_bodyid=(select c_bodyid" + where + ")"));
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(new File("target/test-entsoft/Entsoft/EnterDOC/EnterMail/" + day + "/s@example.com/Tom's plan.txt").exists());

		TestSupport.call("method", "save", "tasknum", tasknum, "from", "s@example.com", "to", "c@example.com",
				"subject", "It's new", "bodyHtml", "<p>it's new</p>", "timeset", "5", "dssenddate", "");
		assertEquals(1L, TestSupport.value("select count(*) from ts_talretia"));
		assertEquals("It's new", TestSupport.value("select c_subject" + where));
		assertEquals(5, TestSupport.value("select c_idletime" + where));
		assertEquals("<p>it's new</p>", TestSupport.value("select c_body from ts_mailbody where c_bodyid=(select c_bodyid" + where + ")"));
	}

	@Test
	public void toSendSetsStatus() throws Exception {
		TestSupport.update("insert into ts_talretia(c_tasknum,c_status) values('1',1)");
		MockHttpServletResponse response = TestSupport.call("method", "toSend", "tasknum", "1");
		assertEquals("true", response.getContentAsString().trim());
		assertEquals(4, TestSupport.value("select c_status from ts_talretia"));
		TestSupport.call("method", "toSend", "tasknum", "1", "status", "9");
		assertEquals(9, TestSupport.value("select c_status from ts_talretia"));
	}

	@Test
	public void unknownMethodIsNotFound() throws Exception {
		assertEquals(404, TestSupport.call("method", "delete").getStatus());
	}
}
