import java.io.File;
import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import enterbean.EntSys;

/**
 * Stand-in for the CRM's sign-in, which can't be had here (test source, served only by
 * mvn jetty:run, never in the war). /signin?user=admin sets the session's asp_cod to ""
 * (single tenant) and tmpfildir to that user's upload folder, and answers that folder.
 */
@WebServlet("/signin")
public class SignInServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String user = request.getParameter("user");
		String tmpfildir = EntSys.getJbossPath()+"jb3-tom4/server/default/deploy/entsoft.war/entTmp/"+user+"/";
		new File(tmpfildir).mkdirs();
		HttpSession session = request.getSession();
		session.setAttribute("asp_cod", "");
		session.setAttribute("tmpfildir", tmpfildir);
		response.getWriter().println(tmpfildir);
	}
}
