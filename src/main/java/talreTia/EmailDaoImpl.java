/*
 * Stores and loads group-mail send tasks, mailbox settings and per-recipient mail records in
 * database tables, using a DBManipulation1 connection opened under the name "enter" for each call.
 * Task rows live in ts_talretia, with their bodies kept apart in ts_mailbody and joined back by
 * c_bodyid when a task is read. Reading pending tasks maps each row through mappingGroupSendTask,
 * which for tasks in the SEND state asks getSuccessSendMail which recipients already have a sent
 * record. Those records are written by addOneMail. Every method catches its own exceptions, prints
 * them, and returns an empty or default result.
 */
package talreTia;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmailDaoImpl implements EmailDao{
	/**
	 * Shared by every method except getSuccessSendMail: each call replaces it with a fresh
	 * connection and disconnects it in its finally block, so calls on one instance must not
	 * overlap.
	 */
	private DBManipulation1 dbManipulation;
	
	@Override
	public void saveGroupEmailTask(GroupSendTask task) {
		// Kept outside the try so the catch block can print the statements; they stay "" if a
		// getter throws before they are built.
		String sql = "";
		String sql2 = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			String c_tasknum = task.getTasknum();
			String c_tasknam = task.getTaskname();
			c_tasknam = Utils.pasteStr(c_tasknam);
			String[] list_from = task.getEmailAddr();
			String c_from = "";
			// Addresses are joined with a trailing ';' each, e.g. {"a@x","b@y"} becomes
			// "a@x;b@y;"; mappingGroupSendTask splits this format back apart.
			for(String addr:list_from){
				c_from += addr+";";
			}
			c_from = Utils.pasteStr(c_from);
			LinkedList list_to = task.getToAddr();
			String c_to = "";
			for(Iterator iter = list_to.iterator();iter.hasNext();){
				c_to += iter.next().toString()+";";
			}
			c_to = Utils.pasteStr(c_to);
			String c_subject = task.getSubject();
			c_subject = Utils.pasteStr(c_subject);
			String c_body = task.getBody();
			c_body = Utils.pasteStr(c_body);
			String c_bodyid = task.getBodyid();
			int c_status = task.getStatus();
			String c_senddate = task.getSenddate();
			// A null date makes trim throw, so the catch logs it and neither insert runs; a blank
			// date becomes SQL NULL instead.
			if("".equals(c_senddate.trim()))c_senddate = null;
			String c_dssenddate = task.getDssenddate();
			if("".equals(c_dssenddate.trim()))c_dssenddate = null;
			// Only non-null dates are quoted, so a missing date is written as the bare keyword
			// null rather than the text 'null'.
			if(c_senddate!=null){
				c_senddate = "'" + c_senddate + "'";
			}
			if(c_dssenddate!=null){
				c_dssenddate = "'" + c_dssenddate + "'";
			}
			String c_attName = task.getAttachment();
			c_attName = Utils.pasteStr(c_attName);
			String c_needrt = task.getNeedrt();
			int c_idleTime = task.getIdleTime();
			// Zero is treated as unset and replaced by the default of 30, the same default
			// mappingGroupSendTask applies when reading.
			if(c_idleTime==0)c_idleTime=30;
			// New tasks always start with c_sendcount 0. The body goes into ts_mailbody under the
			// task's c_bodyid, not into this row.
			sql = "insert into ts_talretia(" +
		 		  "c_tasknum,c_tasknam,c_from,c_to,c_subject,c_bodyid,c_status,c_sendcount,c_senddate,c_filenam,c_needrtflag,c_idletime,c_dssenddate) " +
		 		  "values('"+
		 		  c_tasknum + "','" + c_tasknam + "','" + c_from + "','" +
		 		  c_to + "','" + c_subject + "','" + c_bodyid + "','" +
		 		  c_status + "',0," + c_senddate + ",'" + c_attName + "','" + c_needrt +
		 		  "',"+c_idleTime + "," + c_dssenddate + ")";
			sql2 = "insert into ts_mailbody(c_bodyid,c_body) values('" +
					   c_bodyid + "','" + c_body + "')"; 
			
			// The task row is written before the body row; the two inserts run as separate
			// statements on the same connection.
			dbManipulation.execUpdate(sql);
			dbManipulation.execUpdate(sql2);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->saveGroupEmailTask:sql("+sql+")，sql2("+sql2+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->saveGroupEmailTask:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
	}
	
	@Override
	public void updGroupEmailTask(GroupSendTask task) {
		String sql = "";
		String sql2 = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			String c_tasknum = task.getTasknum();
			String c_tasknam = task.getTaskname();
			String[] list_from = task.getEmailAddr();
			String c_from = "";
			for(String addr:list_from){
				c_from += addr+";";
			}
			LinkedList list_to = task.getToAddr();
			String c_to = "";
			for(Iterator iter = list_to.iterator();iter.hasNext();){
				c_to += iter.next().toString()+";";
			}
			String c_subject = task.getSubject();
			String c_body = task.getBody();
			String c_senddate = task.getSenddate();
			if("".equals(c_senddate.trim()))c_senddate = null;
			String c_dssenddate = task.getDssenddate();
			if("".equals(c_dssenddate.trim()))c_dssenddate = null;
			String c_attName = task.getAttachment();
			String c_needrt = task.getNeedrt();
			int c_idleTime = task.getIdleTime();
			if(c_idleTime==0)c_idleTime=30;
			// Unlike the insert, this updates only descriptive fields: status, send count and
			// c_bodyid are left as they are, and values are bound as parameters without
			// Utils.pasteStr.
			sql = "update ts_talretia set " +
		 		  "c_tasknam=?,c_from=?,c_to=?,"+
		 		  "c_subject=?,c_senddate=?,c_filenam=?,c_needrtflag=?" +
		 		  ",c_idletime=?,c_dssenddate=? where c_tasknum=?";
			// The body row is found through the task's stored c_bodyid, so the bodyid on the
			// passed task is not used here.
			sql2 = "update ts_mailbody set c_body=? where c_bodyid=" +
					   "(select c_bodyid from ts_talretia where c_tasknum=?)";
			
			dbManipulation.execUpdate(sql, c_tasknam, c_from, c_to, c_subject, c_senddate, c_attName, c_needrt, c_idleTime, c_dssenddate, c_tasknum);
			dbManipulation.execUpdate(sql2, c_body, c_tasknum);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->updGroupEmailTask:sql("+sql+")，sql2("+sql2+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->updGroupEmailTask:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
	}
	
	@Override
	public void saveOrUpdGroupEmailTask(GroupSendTask task) {
		try{
			String c_tasknum = task.getTasknum();
			if(isGroupTaskExist(c_tasknum)){
				updGroupEmailTask(task);
			}else{
				saveGroupEmailTask(task);
			}
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->saveOrUpdGroupEmailTask:"+e.getMessage());
		}
	}

	@Override
	public boolean isGroupTaskExist(String tasknum) {
		String sql = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			sql = "select 1 from ts_talretia where c_tasknum='" + 
			      tasknum + "'";
			List res = dbManipulation.execSQL(sql, 1);
			// True as soon as one row matches; an error or no row falls through to false.
			if(res.size()>0)return true;
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->isGroupTaskExist:sql("+sql+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->isGroupTaskExist:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return false;
	}

	@Override
	public List<GroupSendTask> getGroupSendList(String tasknum, int[] status,String strWhere) {
		String sql = "";
		List<GroupSendTask> result = new ArrayList<GroupSendTask>();
		try{
			dbManipulation = new DBManipulation1("enter");
			// Tasks with a delayed send date later than now are excluded. The comparison is
			// between the column and this "yyyy-MM-dd HH:mm:ss" text, which orders correctly only
			// when both use that format.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String thedate = df.format(new Date());
			String[] columns = {"c_tasknum","c_tasknam","c_from","c_to","c_subject",
					"c_bodyid","c_body","c_status","c_sendcount","c_senddate","c_filenam",
					"c_needrtflag","c_idletime","c_dssenddate"};
			sql = "select g.c_tasknum,g.c_tasknam,g.c_from,g.c_to,g.c_subject,g.c_bodyid,(select c_body from ts_mailbody where c_bodyid=g.c_bodyid) as c_body," +
			      "g.c_status,g.c_sendcount,g.c_senddate,g.c_filenam,g.c_needrtflag,g.c_idletime,g.c_dssenddate " +
			      "from ts_talretia g where (g.c_dssenddate is null or g.c_dssenddate<='" + 
			      thedate + "') ";
			String strCondition = "";
			if(tasknum!=null&&!"".equals(tasknum.trim())){
				strCondition += " and c_tasknum='" + tasknum.trim() + "' ";
			}
			// For status {4, 8} this builds " and c_status in('4','8') "; a null or empty array
			// adds no status filter.
			if(status!=null&&status.length>0){
				String tmp = "";
				for(int st:status){
					if("".equals(tmp)){
						tmp = "'" + st + "'";
					}else{
						tmp += ",'" + st + "'";
					}
				}
				strCondition += " and c_status in(" + tmp + ") "; 
			}
			// strWhere is appended as given, so callers must pass "" or a fragment starting with a
			// connector such as " and ".
			sql += strCondition + strWhere + " order by g.c_tasknum";
			List res = dbManipulation.execSQL(sql, columns.length);
			for(int i=0; i<res.size();i++){
				// Null rows are skipped, so the result may be shorter than the row count.
				if(res.get(i)!=null){
					result.add(mappingGroupSendTask((List) res.get(i),columns));
				}
			}
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->getGroupSendList:sql("+sql+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->getGroupSendList:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Reads the row by position in the order of the select in getGroupSendList and
	 * getGroupSendInfo. Blank status defaults to 1, send count to 0 and idle time to 30. A value
	 * that does not parse as an int stops the mapping, and the partly filled task is still
	 * returned.
	 */
	public GroupSendTask mappingGroupSendTask(List res,String[] columns){
		GroupSendTask task = new GroupSendTask();
		try{
			String tasknum = res.get(0)==null?"":res.get(0).toString().trim();
			String tasknam = res.get(1)==null?"":res.get(1).toString().trim();
			String _from = res.get(2)==null?"":res.get(2).toString().trim();
			String _to = res.get(3)==null?"":res.get(3).toString().trim();
			String subject = res.get(4)==null?"":res.get(4).toString().trim();
			String bodyid = res.get(5)==null?"":res.get(5).toString().trim();
			String body = res.get(6)==null?"":res.get(6).toString().trim();
			String _status = res.get(7)==null||"".equals(res.get(7).toString().trim())?"1":res.get(7).toString().trim();
			int status = Integer.parseInt(_status);
			String _sendcount = res.get(8)==null?"0":res.get(8).toString().trim();
			String senddate = res.get(9)==null?"":res.get(9).toString().trim();
			String filename = res.get(10)==null?"":res.get(10).toString().trim();
			String needrtflag = res.get(11)==null?"":res.get(11).toString().trim();
			String idletime = res.get(12)==null||"".equals(res.get(12).toString().trim())?"30":res.get(12).toString().trim();
			String dssenddate = res.get(13)==null?"":res.get(13).toString().trim();
			
			int idleTime = Integer.parseInt(idletime);
			int sendcount = Integer.parseInt(_sendcount);
			
			task.setTasknum(tasknum);
			task.setTaskname(tasknam);
			// split drops trailing empty strings, so "a@x;b@y;" yields two addresses, while an
			// empty column yields one empty address.
			String[] c_from = _from.split(";");
			task.setEmailAddr(c_from);
			
			String[] c_to = _to.split(";");
			LinkedList toAddr = new LinkedList();
			// status 8: only recipients not yet successfully sent; status 4: all recipients
			if(status==GroupSendTask.SEND){
				List<String> successSend = getSuccessSendMail(tasknum);
				for(String addr:c_to){
					if(!successSend.contains(addr)){
						toAddr.add(addr);
					}
				}
			}else if(status==GroupSendTask.OK){
				for(String addr:c_to){
					toAddr.add(addr);
				}
			}
			task.setToAddr(toAddr);
			
			task.setSubject(subject);
			task.setBodyid(bodyid);
			task.setBody(body);
			task.setStatus(status);
			task.setSendcount(sendcount);
			task.setSenddate(senddate);
			task.setDssenddate(dssenddate);
			task.setAttachment(filename);
			task.setNeedrt(needrtflag);
			task.setIdleTime(idleTime);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->mappingGroupSendTask:"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->mappingGroupSendTask:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return task;
	}

	@Override
	public void updGroupSendTaskStatus(String tasknum, int status, boolean addSendcount) {
		String sql = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			String strTmp = "";
			if(addSendcount){
				strTmp = ",c_sendcount=c_sendcount+1";
			}
			sql = "update ts_talretia set c_status='" + status + "' " +
				  strTmp +
				  " where c_tasknum='" + tasknum + "'";
			dbManipulation.execUpdate(sql);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->updGroupSendTaskStatus:(" +
					sql+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->updGroupSendTaskStatus:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
	}

	@Override
	public List<EmailBox> getEmailBox(String userid) {
		String sql = "";
		List<EmailBox> result = new ArrayList<EmailBox>();
		try{
			dbManipulation = new DBManipulation1("enter");
			String[] columns = {"c_user","c_mailadd","c_mailusr","c_mailpsw",
					"c_mailpopadd","c_mailsmtpadd","c_mailsmtpsslflg","c_mailpopsslflg","c_mailpopport",
					"c_mailsmtpport","c_maildelflg","c_maildeldat","c_mailsendusr","c_type"};
			String cols = "";
			// Joins the column names with commas, e.g. "c_user,c_mailadd,...,c_type", keeping the
			// select order matched to the positions read in mappingEmailBox.
			for(String col:columns){
				if("".equals(cols)){
					cols = col;
				}else{
					cols += "," + col;
				}
			}
			sql = "select "+cols+" from ts_mailparam where 1=1 ";
			String strWhere = "";
			// A given user sees their own rows plus those stored under 'admin'; a null or blank
			// userid returns every row.
			if(userid!=null&&!"".equals(userid.trim())){
				strWhere += " and (c_user='" + userid + "' or c_user='admin') ";
			}
			sql += strWhere;
			List res = dbManipulation.execSQL(sql, columns.length);
			for(int i=0; i<res.size();i++){
				result.add(mappingEmailBox((List) res.get(i),columns));
			}
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->getEmailBox:sql("+sql+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->getEmailBox:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Maps by position, turning null cells into "" without trimming, unlike mappingGroupSendTask.
	 */
	public EmailBox mappingEmailBox(List item, String[] columns) {
		EmailBox box = new EmailBox();
		try{
			String c_user = item.get(0)==null?"":item.get(0).toString();
			String c_mailadd = item.get(1)==null?"":item.get(1).toString();
			String c_mailusr = item.get(2)==null?"":item.get(2).toString();
			String c_mailpsw = item.get(3)==null?"":item.get(3).toString();
			String c_mailpopadd = item.get(4)==null?"":item.get(4).toString();
			String c_mailsmtpadd = item.get(5)==null?"":item.get(5).toString();
			String c_smtpsslflg = item.get(6)==null?"":item.get(6).toString();
			String c_popsslflg = item.get(7)==null?"":item.get(7).toString();
			String c_mailpopport = item.get(8)==null?"":item.get(8).toString();
			String c_mailsmtpport = item.get(9)==null?"":item.get(9).toString();
			String c_maildelflg = item.get(10)==null?"":item.get(10).toString();
			String c_maildeldat = item.get(11)==null?"":item.get(11).toString();
			String c_mailsendusr = item.get(12)==null?"":item.get(12).toString();
			String c_type = item.get(13)==null?"":item.get(13).toString();
			
			box.setEmailAddr(c_mailadd);
			box.setC_user(c_user);
			box.setPassword(c_mailpsw);
			box.setUsername(c_mailusr);
			box.setPop3add(c_mailpopadd);
			box.setSmtpadd(c_mailsmtpadd);
			box.setPop3port(c_mailpopport);
			box.setSmtpport(c_mailsmtpport);
			box.setSmtpsslflag(c_smtpsslflg);
			box.setPopsslflag(c_popsslflg);
			box.setDelFlag(c_maildelflg);
			box.setDelDate(c_maildeldat);
			box.setSendusr(c_mailsendusr);
			box.setType(c_type);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->mappingEmailBox:"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->mappingEmailBox:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return box;
	}

	@Override
	public void addOneEmailParam(EmailBox box) {
		String sql = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			String c_user = box.getC_user();
			String c_emailAddr = box.getEmailAddr();
			String username = box.getUsername();
			String password = box.getPassword();
			String smtpadd = box.getSmtpadd();
			String pop3add = box.getPop3add();
			
			// Only these six columns are written; ports, SSL flags, delete settings, send user and
			// type are left to the table defaults.
			sql = "insert into ts_mailparam(c_user,c_mailadd,c_mailusr,c_mailpsw,c_mailpopadd,c_mailsmtpadd) " +
				  "values(?,?,?,?,?,?)";
			dbManipulation.execUpdate(sql, c_user, c_emailAddr, username, password, pop3add, smtpadd);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->addOneEmailParam:"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->addOneEmailParam:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
	}

	@Override
	public List<String> getSuccessSendMail(String tasknum){
		String sql = "";
		List<String> result = new ArrayList<String>();
		DBManipulation1 dbManipulation = null;//自己的连接：由getGroupSendList读取任务时调用，不能覆盖其连接
		try{
			dbManipulation = new DBManipulation1("enter");
			// An unknown task number or a task with no such rows gives an empty list, so every
			// recipient is kept.
			sql = "select c_from from ts_mail where c_tasknum='" + tasknum + "' and c_folder='已发送的邮件' ";
			List res = dbManipulation.execSQL(sql, 1);
			for(int i=0;i<res.size();i++){
				List arTmp = (List) res.get(i);
				String c_to = arTmp.get(0)==null?"":arTmp.get(0).toString();
				result.add(c_to);
			}
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->getSuccessSendMail:sql("+sql+"，)"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->getSuccessSendMail:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return result;
	}
	
	@Override
	public void addOneMail(Map email) {
		String sql = "";
		try{
			dbManipulation = new DBManipulation1("enter");
			//获取参数
			String c_user = email.get("c_user")==null?"":email.get("c_user").toString();
			String c_folder = email.get("c_folder")==null?"":email.get("c_folder").toString();
			String c_from = email.get("c_from")==null?"":email.get("c_from").toString();
			String c_to = email.get("c_to")==null?"":email.get("c_to").toString();
			String c_senddate = email.get("c_senddate")==null?"":email.get("c_senddate").toString();
			String c_subject = email.get("c_subject")==null?"":email.get("c_subject").toString();
			String c_bodyid = email.get("c_bodyid")==null?"":email.get("c_bodyid").toString();
			String c_body = email.get("c_body")==null?"":email.get("c_body").toString();
			String c_tasknum = email.get("c_tasknum")==null?"":email.get("c_tasknum").toString();
			String c_direct = email.get("c_direct")==null?"":email.get("c_direct").toString();
			// A non-blank value must be an Integer; any other type throws, and the catch skips the
			// insert. A missing or blank value counts as 1.
			int c_sendcount = email.get("c_sendcount")==null||"".equals(email.get("c_sendcount").toString().trim())?1:((Integer) email.get("c_sendcount")).intValue();
			String c_delflag = "0";
			
			// c_id is computed as one above the current highest id, counting null ids as 0, e.g.
			// ids 3 and 7 give 8.
			sql = "insert into ts_mail(c_user,c_id,c_mailadd,c_folder,c_from,c_direction,c_msg_id,c_senddate,c_subject,c_bodyid,c_tasknum,c_sendcount,c_delflg,c_direct) values(?," 
				+ "(select max(isnull(c_id,0))+1 from ts_mail),?,?,?,?,?,?,?,?,?,?,?,?)";
			// The sender goes into c_mailadd and the recipient into both c_from and c_direction,
			// which is what getSuccessSendMail reads back; c_msg_id is always the literal
			// "msg-id".
			if(!"".equals(sql))dbManipulation.execUpdate(sql, c_user, c_from, c_folder, c_to, c_to, "msg-id",
				c_senddate, c_subject, c_bodyid, c_tasknum, c_sendcount, c_delflag, c_direct);
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->addOneMail:sql("+sql+")"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->addOneMail:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
	}

	@Override
	public Map<String, Object> getGroupSendInfo(Map<String, String> condition) {
		String sql = "";
		Map<String, Object> result = new HashMap<String, Object>();
		try{
			dbManipulation = new DBManipulation1("enter");
			String[] columns = {"c_tasknum","c_tasknam","c_from","c_to","c_subject",
					"c_bodyid","c_body","c_status","c_sendcount","c_senddate","c_filenam",
					"c_needrtflag","c_idletime","c_dssenddate"};
			sql = "select g.c_tasknum,g.c_tasknam,g.c_from,g.c_to,g.c_subject,g.c_bodyid,(select c_body from ts_mailbody where c_bodyid=g.c_bodyid) as c_body," +
			      "g.c_status,g.c_sendcount,g.c_senddate,g.c_filenam,g.c_needrtflag,g.c_idletime,g.c_dssenddate " +
			      "from ts_talretia g where 1=1 ";
			// Each key is used as a column name, e.g. {"c_tasknum": "T1"} adds " and
			// g.c_tasknum='T1' ". An empty map applies no filter, and no date filter is applied.
			for(Map.Entry<String, String> entry:condition.entrySet()){
				sql += " and g." + entry.getKey() + "='" + Utils.pasteStr(entry.getValue()) + "' ";
			}
			List res = dbManipulation.execSQL(sql, columns.length);
			// Only the first matching row is mapped, keyed by column name with the raw cell
			// values; no match leaves the map empty.
			if(res.size()>0){
				List row = (List) res.get(0);
				for(int i=0;i<columns.length;i++){
					result.put(columns[i], row.get(i));
				}
			}
		}catch(Exception e){
			System.out.println("error:EmailDaoImpl->getGroupSendInfo:sql("+sql+")，"+e.getMessage());
		}finally{
			try {
				if(dbManipulation!=null)dbManipulation.disConnect();
			} catch (Exception e) {
				System.out.println("error:EmailDaoImpl->getGroupSendInfo:" +
			 		"disconnect error!"+e.getMessage());
			}
		}
		return result;
	}
}
