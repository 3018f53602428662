-- 数据库enter的表：群发任务、邮件正文、邮箱参数、邮件
create table if not exists ts_talretia(
	c_tasknum varchar(50) primary key,
	c_tasknam varchar(500),
	c_from varchar,
	c_to varchar,
	c_subject varchar(500),
	c_bodyid varchar(50),
	c_status int,
	c_sendcount int default 0,
	c_senddate datetime,
	c_filenam varchar,
	c_needrtflag varchar(1),
	c_idletime int,
	c_dssenddate datetime
);
create table if not exists ts_mailbody(
	c_bodyid varchar(50) primary key,
	c_body varchar
);
create table if not exists ts_mailparam(
	c_user varchar(50),
	c_mailadd varchar(100) primary key,
	c_mailusr varchar(100),
	c_mailpsw varchar(100),
	c_mailpopadd varchar(100),
	c_mailsmtpadd varchar(100),
	c_mailsmtpsslflg varchar(1),
	c_mailpopsslflg varchar(1),
	c_mailpopport varchar(10) default '110',
	c_mailsmtpport varchar(10) default '25',
	c_maildelflg varchar(1),
	c_maildeldat varchar(10),
	c_mailsendusr varchar(50),
	c_type varchar(1)
);
create table if not exists ts_mail(
	c_user varchar(50),
	c_id int,
	c_mailadd varchar(100),
	c_folder varchar(50),
	c_from varchar(100),
	c_direction varchar(100),
	c_msg_id varchar(100),
	c_senddate datetime,
	c_subject varchar(500),
	c_bodyid varchar(50),
	c_tasknum varchar(50),
	c_sendcount int,
	c_delflg varchar(1),
	c_direct varchar(10)
);
