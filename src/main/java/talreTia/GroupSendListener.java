package talreTia;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 随web应用启动群发控制线程，应用停止时终止它
 */
public class GroupSendListener implements ServletContextListener {
	private GroupSendController controller;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		controller = new GroupSendController();
		new Thread(controller).start();
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		controller.setStart(false);
	}
}
