package common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 数据库操作：按数据库名从entsoft.properties读取连接(名.url，名.user，名.password)
 */
public class DBManipulation1 {
	private Connection conn;

	public DBManipulation1(String dbName) throws SQLException {
		ResourceBundle settings = ResourceBundle.getBundle("entsoft");
		conn = DriverManager.getConnection(settings.getString(dbName+".url"),
				settings.getString(dbName+".user"), settings.getString(dbName+".password"));
	}

	//执行更新语句，params依次为语句中“?”参数的值
	public int execUpdate(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try{
			for(int i=0;i<params.length;i++){
				stmt.setObject(i+1, params[i]);
			}
			return stmt.executeUpdate();
		}finally{
			stmt.close();
		}
	}

	//执行查询语句，返回每行前columns列的值
	public List execSQL(String sql, int columns) throws SQLException {
		List<List<Object>> result = new ArrayList<List<Object>>();
		Statement stmt = conn.createStatement();
		try{
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				List<Object> row = new ArrayList<Object>();
				for(int i=1;i<=columns;i++){
					row.add(rs.getObject(i));
				}
				result.add(row);
			}
		}finally{
			stmt.close();
		}
		return result;
	}

	//关闭连接，可重复调用
	public void disConnect() throws SQLException {
		conn.close();
	}
}
