/*
 * Receives group-mail requests over HTTP. save turns the request parameters into a GroupSendTask
 * in draft status and stores it through EmailDao. It then copies the named attachments from the
 * session's upload folder into a dated folder for each sender, and answers with an XML item
 * carrying the task number. toSend takes that task number plus a status code, updates the stored
 * task's status and answers with true.
 */
package talreTia;

import enterbean.EntAsp;
import enterbean.RandomGUID;

import entslt.EntCrmAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import shortcut.web.annotation.MappingSymbol;
import common.utils.Utils;

/**
 * 对外访问接口，负责群发申请、停止请求
 * 把客户端传来的群发任务保存到数据库
 */
@MappingSymbol(BindingSymbol="method")
public class EmailAction extends EntCrmAction {
	
	/**
	 * Mapped to method=save. A missing from or to makes split throw; the catch below only logs it,
	 * so the client gets no XML.
	 */
	@MappingSymbol(MethodInvoke="save")
    public void save(HttpServletRequest request,HttpServletResponse response) {
    
        try{
        	// The writer is taken first, but nothing is printed until the task is stored and the
        	// attachments are copied, so any earlier failure leaves the response body empty.
        	PrintWriter out = response.getWriter();
        	String from = request.getParameter("from");// 发件人
    		String subject = request.getParameter("subject");// 主题
    		String to = request.getParameter("to");// 收件人
    		String bodyHtml = request.getParameter("bodyHtml");// 正文 html格式
    		String bodyText = request.getParameter("bodyText");// 正文 Text格式
    		String attName = request.getParameter("attName");// 附件列表
    		if(attName==null){
    			attName = "";
    		}
    		String remark = request.getParameter("remark");// 为本次群发任务作的批注
    		if(remark==null){
    			remark = "";
    		}
    		String needrt = request.getParameter("needrt");// 邮件回执 1--需要
    		if(needrt==null){
    			needrt = "0";
    		}
    		// Defaults to 30 when absent. A non-numeric value makes Integer.parseInt throw further
    		// down, before the task is saved, so nothing is stored.
    		String timeset = request.getParameter("timeset");// 无病毒时间设置 单位 秒
    		if(timeset==null){
    			timeset = "30";
    		}
    		String tasknum = request.getParameter("tasknum");//任务编号 为空表示新建任务，不为空表示编辑任务
    		String dssenddate = request.getParameter("dssenddate");//延时发送时间。字符串类型。如“2008-05-18 18:08”  
    		// 返回的发送日期格式为：2007-05-01 11:31:36.000
    		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    		// One Date feeds senddate and, for a new task, the task number, so the two agree. A
    		// senddate such as "2007-05-01 11:31:36.000" also names the date folder in
    		// moveAttachment.
    		Date now = new Date();	
    		String senddate = df.format(now);
    		
    		// 以任务主题和发送日期来批注任务
    		String taskName = subject+"("+senddate+")";
    		

    		GroupSendTask task = new GroupSendTask();
    		// A blank or missing tasknum creates a new task numbered by the current milliseconds
    		// and given a fresh body GUID. An existing number is passed on unchanged, without a
    		// body id.
    		if(tasknum==null||"".equals(tasknum.trim())){//表示新建任务
    			tasknum = now.getTime()+"";
    			
    			String bodyid = RandomGUID.GUID();
    			task.setBodyid(bodyid);
    		}
    		
    		String[] froms = from.split(";");
    		task.setEmailAddr(froms);
    		
    		task.setSubject(subject);
    		LinkedList<String> toAddr = new LinkedList<String>();
    		String[] tos = to.split(";");
    		
    		for(String s:tos){
    			toAddr.add(s);
    		}
    		task.setToAddr(toAddr);
    		
    		task.setBody(bodyHtml);
    		task.setTasknum(tasknum);
    		task.setTaskname(taskName);
    		task.setSenddate(senddate);
    		task.setDssenddate(dssenddate);
    		task.setAttachment(attName);
    		task.setRemark(remark);
    		
    		task.setNeedrt(needrt);
    		task.setIdleTime(Integer.parseInt(timeset));
    		// Every saved task starts as a draft; toSend is the call that sets another status.
    		task.setStatus(GroupSendTask.DRAFT);
    		
    		EmailDao emailDao = new EmailDaoImpl();
    		// The task is stored before the attachments are copied, so a later exception still
    		// leaves the saved task in place.
    		emailDao.saveOrUpdGroupEmailTask(task);
    		

    		/**
    		 * 移动附件 
    		 */
    		HttpSession session=request.getSession();
    		// A missing asp_cod makes moveAttachment throw on asp_cod.equals, after the task is
    		// already saved.
    		String asp_cod=(String)session.getAttribute("asp_cod");
    		String entsoftpath = EntAsp.getEntsoftPath(asp_cod);
    		if(entsoftpath==null){
    			entsoftpath="";
    		}else{
    			entsoftpath=entsoftpath.trim();
    		}
    		//附件所在的Tmpfildir路径
    		String strPath = (String)session.getAttribute("tmpfildir");
    		moveAttachment(asp_cod,entsoftpath,attName,strPath,senddate,from);
    		
    		// 开始处理回调任务 返回一个 tasknum
    		
    		response.setContentType("text/xml;charset=utf-8");
			// The reply reads like <root><item tasknum="1210000000000" info="..."/></root>; this
			// number is what toSend takes.
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("root"); 
			
    		Element item = root.addElement("item");
			item.addAttribute("tasknum",tasknum);
			item.addAttribute("info","群发任务已经放入群发队列，请等待……");
			
			out.print(doc.asXML());
			System.out.println("群发任务已经放入群发队列，请等待……");
		}
		catch(Exception e){
			System.out.println("error:EmailAction->save:"+e.getMessage());
		}
	}
	
    @MappingSymbol(MethodInvoke="toSend")
	public void toSend(HttpServletRequest request,HttpServletResponse response){
		try{
			// Mapped to method=toSend. A missing tasknum becomes an empty string and is still
			// passed to the DAO.
			String tasknum = request.getParameter("tasknum");
			if(tasknum==null){
				tasknum = "";
			}
			tasknum = tasknum.trim();
			String _status = request.getParameter("status");
			// An absent or blank status means GroupSendTask.OK. A non-numeric one throws at
			// parseInt, and no reply is written.
			int status = GroupSendTask.OK;
			if(_status==null||"".equals(_status.trim())){
				status = GroupSendTask.OK;
			}
			else{
				status = Integer.parseInt(_status);
			}
			
			EmailDao emailDao = new EmailDaoImpl();
			// false: this status change does not add to the task's send count.
			emailDao.updGroupSendTaskStatus(tasknum, status,false);
	        response.setContentType("text/html;charset=utf-8");
			PrintWriter out = response.getWriter();
			out.println(true);
		}
		catch(Exception e){
			System.out.println("error:EmailAction->toSend:"+e.getMessage());
		}
	}

	/*
	 * 把附件从资源路径中复制到/Entsoft/EnterDOC/EnterMail/日期/发件人/目录下
	 * 发件人信息表示该发件人的邮件中包含了这些附件
	 */
	private void moveAttachment(String asp_cod,String entsoftpath,String attName,String strPath,String senddate,String mailfrom){
		// Nothing is copied when attName is blank. Otherwise every listed attachment is copied
		// into the folder of every sender.
		File theFile = null;//指定要操作的文件
	    String filpath="";//创建新文件的路径
	    String tmppath="";//目标路径中的租户目录
		// An empty tenant code puts the mail folder straight under EnterDOC, without a tenant
		// directory.
		if(!asp_cod.equals("")){
			tmppath="/"+asp_cod;
		}
		if(!attName.trim().equals("")){
			String[] sendvalue = mailfrom.split(";");
			// "2007-05-01 11:31:36.000" becomes "20070501", taking characters 0-3, 5-6 and 8-9.
			senddate = senddate.substring(0, 4)+senddate.substring(5, 7)+senddate.substring(8, 10);
			String datepath = entsoftpath+"Entsoft/EnterDOC"+tmppath+"/EnterMail/"+senddate+"/";//日期目录
			for(int j=0;j < sendvalue.length;j++){
				if(!Utils.inDir(datepath, sendvalue[j]))continue;//发件人目录须在日期目录内
				filpath = datepath+sendvalue[j]+"/";
				theFile = new File(filpath);
			    if(!theFile.exists()){
			        theFile.mkdirs();//建立目录
			    }
			    
				String[] attNames = attName.split(";");
				for(String straffix:attNames){
					File file = new File(strPath+straffix);
					if(file.exists()&&Utils.inDir(strPath, straffix)&&Utils.inDir(filpath, straffix)){//文件存在，且未跳出上传目录和目标目录
						File dest = new File(filpath+straffix);
						// An older copy is deleted first so the append-mode stream writes a fresh
						// file. If delete fails, the exists check below skips the copy and the old
						// file stays.
						if(dest.exists()){//如果该文件存在就删除
							dest.delete();
						}
						if(!dest.exists()){
							try{
								FileInputStream fis = new FileInputStream(file);
								FileOutputStream fos = new FileOutputStream(dest,true);
								byte[] buf = new byte[512];
								// Copies in 512-byte chunks until read returns -1 at end of file.
								int size = fis.read(buf);
								while(size!=-1){
									fos.write(buf,0,size);
									size = fis.read(buf);
								}
								if(fis!=null){fis.close();}
								if(fos!=null){fos.close();}
								if(dest.exists()){
									System.out.println("EmailAction-->moveAttachment-->循环   附件从"+file+"拷贝到"+dest+"成功");	
								}
								else{
									System.out.println("EmailAction-->moveAttachment-->循环   附件从"+file+"拷贝到"+dest+"失败*****");
								}
							}
							catch(Exception e){
								System.out.println("EmailAction-->moveAttachment-->循环    保存附件出错*****:"+e.getMessage());
							}
						}
					}
					else{
						System.out.println("EmailAction-->moveAttachment-->循环    附件意外丢失*****：file="+file);
					}
				}
			}
		}
	}
}
