/*
 * Keeps one class-wide map from mail address to EmailBox and hands boxes out under rules set by
 * the caller type given to getInstance. Each getInstance call builds a new manager, which reloads
 * the boxes from EmailDao but keeps the usage flags of boxes already cached. getEmailBox marks a
 * box as taken and freeEmailBox gives it back. Both run as static synchronized methods on the same
 * map, and for type "0" they also read and clear the thread map shared with GroupSendController.
 */
package talreTia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1、负责从数据库中把所有可用的邮箱资源读出来 注意 此处读出来的是 所有类型邮箱 包括系统邮箱和员工邮箱
 * 2、批启动控制器（托管线程）从此类中分配可用的邮箱资源，将其交给每个发送线程。
 */

public class EmailBoxManager {

    /**
     * 发送邮箱资源索引器-列表，初始化时读取所有可用的发送邮箱资源
     */
    private static Map<String, EmailBox> mailList = new HashMap<String, EmailBox>();

    /**
     * 线程托管器，用于判断针对某个发件人的群发任务是否已经被启动起来 key：邮箱名（系统邮箱或员工邮箱） value 邮箱
     */
    private static Map<String, Thread> threadGroup;
    /**
     * 标识获得邮箱资源的用户是发送还是接收 0 --发送 ； 1--编辑 ； 2从任务管理进入编辑
     * 1---2：同样的方法，一个主要为自用，一个开放出去，隔绝同时使用
     * 每个管理器各有其类型，窗口取得管理器不改变群发任务的类型
     */
    private String type;

    /**
     * Holds the manager last built by getInstance; each call replaces it.
     */
    private static EmailBoxManager emailBoxManager = null;
    /**
     * 邮箱管理器的私有构造方法 在该方法中从数据库读取可用邮箱资源 注意 此处读出来的是 所有类型邮箱 包括系统邮箱和 员工邮箱
     */
    private EmailBoxManager() {
        // Shares GroupSendController's map object, so removals made here are seen there.
        threadGroup = GroupSendController.threadGroup;
        System.out.println("---------正在初始化系统可用邮箱缓存列表-----------");
        EmailDao emailDao = new EmailDaoImpl();
        List<EmailBox> boxList = emailDao.getEmailBox("");
        for (EmailBox box : boxList) {
            // Fresh objects replace the cached ones, so the send and receive flags are copied over
            // to keep boxes that are in use marked that way.
            EmailBox cached = mailList.get(box.getEmailAddr());
            if (cached != null) {// 保留缓存中邮箱的使用状态
                box.setSd_status(cached.getSd_status());
                box.setRv_status(cached.getRv_status());
            }
            // Boxes missing from the new load are not removed and keep their old entry.
            mailList.put(box.getEmailAddr(), box);
        }
        System.out.println("---------初始化系统可用邮箱缓存列表成功-----------");
    }

    /**
     * 每次调用都重新创建管理器并重新加载邮箱资源(保留使用状态) 0 --发送 ； 1--编辑 ； 2从任务管理进入编辑
     * type=0表示由群发任务调用（后台系统调用），type=1或者2表示由窗口调用
     * 
     * @param type 使用方类型
     * @return 邮箱管理器
     */

    public static synchronized EmailBoxManager getInstance(String type) {
        emailBoxManager = new EmailBoxManager();
        emailBoxManager.setType(type);
        return emailBoxManager;
    }

    /**
     * 把用完成的邮箱资源还回资源池 当type==0时 刷新线程池 当type== 1或2时，允许外部线程在截掉发送窗口时还回邮箱资源
     * 
     * @param boxName
     *            邮箱名称
     */
    public void freeEmailBox(String boxName) {
        freeEmailBox(boxName, type);
    }

    /**
     * Type "0" frees the send flag and drops the box's thread entry, "1" frees only the send flag,
     * and "2" resets the receive flag. An unknown box or type changes nothing.
     */
    private static synchronized void freeEmailBox(String boxName, String type) {
        try {
            EmailBox box = mailList.get(boxName);

            if (box != null) {
                if ("0".equals(type)) {
                    box.setSd_status("0");// 设置可用
                    threadGroup.remove(boxName); // 删除该线程
                } else if ("1".equals(type)) {
                    box.setSd_status("0");// 设置可用
                } else if ("2".equals(type)) {
                    box.setRv_status("0");// 设置可用
                }

            }
        } catch (Exception e) {
            System.out.println("error:EmailBoxManager->freeEmailBox:" + e.getMessage());
        }
    }

    /**
     * 从群发资源池中取出该资源 0 --发送 ； 1--编辑 ； 2从任务管理进入编辑
     * 
     * @param boxName
     *            邮箱名称
     */
    public EmailBox getEmailBox(String boxName) {
        return getEmailBox(boxName, type);
    }

    private static synchronized EmailBox getEmailBox(String boxName, String type) {
        try {
            EmailBox box = mailList.get(boxName);
            if (box == null) {
                return null;
            } else {
                if ("0".equals(type)) {// 群发任务
                    // A send job gets the box only when its send flag is "0" and no thread is
                    // registered under its address. The box is then marked "1".
                    boolean exist = threadGroup.containsKey(boxName);// 该邮箱用于群发情况
                                                             // 只能监控到
                                                             // 发件人是系统邮箱或客户的邮箱
                    // 当前表示的邮箱没有被使用
                    String sd_status = box.getSd_status();
                    if ("0".equals(sd_status)) {
                        if (!exist) {
                            // 设置使用中
                            box.setSd_status("1");
                            return box;
                        }
                    }
                    return null;
                } else if ("1".equals(type)) {// 编辑窗口 获得任务运行中不允许编辑（默认自提出执行的窗口）
                    String sd_status = box.getSd_status();
                    // An edit window gets any box whose send flag is not "2", even one marked "1"
                    // by a send job, and marks it "2". A second window then gets null until the
                    // box is freed.
                    if (!"2".equals(sd_status)) {// 任务运行不允许编辑
                        // 设置使用中
                        box.setSd_status("2");
                        return box;
                    }
                    return null;
                } else if ("2".equals(type)) {// 任务管理中使用
                    // 如果是从任务管理进入的 无上述两种限制
                    return box;
                }
            }
        } catch (Exception e) {
            System.out.println("error:EmailBoxManager->getEmailBox:" + e.getMessage());
            return null;
        }
        // Reached only for a type other than "0", "1" or "2", which yields null.
        return null;
    }

    /**
     * 输出邮箱函数当前的使用状态
     * 
     */
    public static void info() {
        System.out.println("-------------当前邮箱资源使用状况-------------：");

        for (String boxName : mailList.keySet()) {
            System.out.println("邮箱：" + boxName + "，状态:" + mailList.get(boxName).getSd_status());
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
