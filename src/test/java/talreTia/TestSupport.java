package talreTia;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import common.db.DBManipulation1;

/**
 * 测试公用：经EmailAction调用方法，读写内存数据库
 */
class TestSupport {
	//上传目录，登录时放入session的tmpfildir
	static final String TMPFILDIR = "target/test-jboss/jb3-tom4/server/default/deploy/entsoft.war/entTmp/admin/";

	//以参数名、参数值交替给出的请求调用EmailAction
	static MockHttpServletResponse call(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/EmailAction");
		for(int i=0;i<params.length;i+=2){
			request.addParameter(params[i], params[i+1]);
		}
		request.getSession().setAttribute("asp_cod", "");
		request.getSession().setAttribute("tmpfildir", TMPFILDIR);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new EmailAction().service(request, response);
		return response;
	}

	//把文件放入上传目录
	static void upload(String name, String content) throws Exception {
		new File(TMPFILDIR).mkdirs();
		Files.write(new File(TMPFILDIR+name).toPath(), content.getBytes());
	}

	//save的回复中的任务号
	static String tasknum(MockHttpServletResponse response) throws Exception {
		return response.getContentAsString().replaceAll("(?s).*tasknum=\"(\\d+)\".*", "$1");
	}

	//保存任务并提交，返回任务号
	static String saveAndSend(String from, String to) throws Exception {
		String tasknum = tasknum(call("method", "save", "from", from, "to", to, "subject", "subject",
				"bodyHtml", "<p>body</p>", "attName", "", "timeset", "1", "dssenddate", ""));
		call("method", "toSend", "tasknum", tasknum);
		return tasknum;
	}

	static void update(String sql) throws Exception {
		DBManipulation1 db = new DBManipulation1("enter");
		db.execUpdate(sql);
		db.disConnect();
	}

	//查询结果第一行第一列
	static Object value(String sql) throws Exception {
		DBManipulation1 db = new DBManipulation1("enter");
		List rows = db.execSQL(sql, 1);
		db.disConnect();
		return rows.isEmpty()?null:((List) rows.get(0)).get(0);
	}

	static void clear() throws Exception {
		update("delete from ts_talretia; delete from ts_mailbody; delete from ts_mail; delete from ts_mailparam");
	}
}
