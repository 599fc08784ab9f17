/*
 * Keeps workflow locks as rows in the s_flow_lock table, keyed by process instance id, type,
 * target type and target value. hasLock counts the matching rows, lock calls hasLock and then
 * inserts a row, and unLock deletes every matching row. Each call borrows its own connection from
 * the iBatis data source and closes it before returning, so the object holds no state.
 */
package org.norladex.wf.exe.impl.built;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.LockManager;

public class LockManagerImpl implements LockManager {
	
	/**
	 * All four keys are required; a null or empty key throws before any database access.
	 */
	public boolean hasLock(Long proc_instance_id,String type,String target_type,String target_value){
		if(proc_instance_id==null){
			throw new WorkflowException("proc_instance_id is null");
		}
		if(type==null||"".equals(type)){
			throw new WorkflowException("type is empty");
		}
		if(target_type==null||"".equals(target_type)){
			throw new WorkflowException("target_type is empty");
		}
		if(target_value==null||"".equals(target_value)){
			throw new WorkflowException("target_value is empty");
		}
		Connection conn=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		int count=0;
		try{
			conn=IbatisDao.getDao().getSqlMap().getDataSource().getConnection();
			String sql="select count(*) from s_flow_lock where proc_instance_id=? and type=? and target_type=? and target_value=?";
			ps=conn.prepareStatement(sql);
			ps.setLong(1,proc_instance_id);
			ps.setString(2,type);
			ps.setString(3,target_type);
			ps.setString(4,target_value);
			rs=ps.executeQuery();
			// count(*) yields one row. If no row came back, count stays 0 and the method returns
			// false.
			if(rs.next()){
				count=rs.getInt(1);
			}
			if(count>0){return true;}
		}catch(SQLException e){
			// A query failure is reported as locked, which makes lock refuse with an exception.
			return true;
		}finally{
			// Closing runs for every outcome. A failure while closing throws WorkflowException,
			// which replaces any value already being returned.
			if(rs!=null){
				try{
					rs.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
			if(ps!=null){
				try{
					ps.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
		}
		return false;
	}
	
	public boolean lock(Long proc_instance_id,String type,String target_type,String target_value){
		// hasLock also checks the arguments, so lock rejects null or empty keys the same way. An
		// existing lock raises an exception instead of returning false.
		if(hasLock(proc_instance_id,type,target_type,target_value)){
			throw new WorkflowException("has lock proc_instance_id["+proc_instance_id+"],type["+type+"],target_type["+target_type+"],target_value["+target_value+"]");
		}
		Connection conn=null;
		PreparedStatement ps=null;
		try{
			conn=IbatisDao.getDao().getSqlMap().getDataSource().getConnection();
			// The row id comes from the database sequence seq_wf.
			String sql="insert into s_flow_lock (id,proc_instance_id,type,target_type,target_value) values(seq_wf.nextval,?,?,?,?)";
			ps=conn.prepareStatement(sql);
			ps.setLong(1,proc_instance_id);
			ps.setString(2,type);
			ps.setString(3,target_type);
			ps.setString(4,target_value);
			ps.execute();
			// The code commits explicitly only when auto-commit is off, because JDBC rejects
			// commit under auto-commit.
			if(!conn.getAutoCommit()){
				conn.commit();
			}
		}catch(SQLException e){
			// An insert or commit failure returns false, which lets a caller tell a failed insert
			// apart from a lock that is already held.
			return false;
		}finally{
			if(ps!=null){
				try{
					ps.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
		}
		return true;
	}
	
	public boolean unLock(Long proc_instance_id,String type,String target_type,String target_value){
		if(proc_instance_id==null){
			throw new WorkflowException("proc_instance_id is null");
		}
		if(type==null||"".equals(type)){
			throw new WorkflowException("type is empty");
		}
		if(target_type==null||"".equals(target_type)){
			throw new WorkflowException("target_type is empty");
		}
		if(target_value==null||"".equals(target_value)){
			throw new WorkflowException("target_value is empty");
		}
		Connection conn=null;
		PreparedStatement ps=null;
		try{
			conn=IbatisDao.getDao().getSqlMap().getDataSource().getConnection();
			// Every matching row is removed, so duplicate rows are cleared together.
			String sql="delete from  s_flow_lock  where proc_instance_id=? and type=? and target_type=? and target_value=? ";
			ps=conn.prepareStatement(sql);
			ps.setLong(1,proc_instance_id);
			ps.setString(2,type);
			ps.setString(3,target_type);
			ps.setString(4,target_value);
			ps.execute();
			if(!conn.getAutoCommit()){
				conn.commit();
			}
		}catch(SQLException e){
			return false;
		}finally{
			if(ps!=null){
				try{
					ps.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(SQLException e){
					throw new WorkflowException(e);
				}
			}
		}
		// Returns true even when no row matched; only an SQL failure gives false.
		return true;
	}
	
	/**
	 * Runs lock, hasLock, unLock and hasLock again for process instance 1 against the configured
	 * database, and prints each hasLock result.
	 */
	public static void main(String[]args){
		LockManagerImpl lockService=new LockManagerImpl();
		lockService.lock(new Long(1),"start","node","1023");
		System.out.println(lockService.hasLock(new Long(1),"start","node","1023"));
		lockService.unLock(new Long(1),"start","node", "1023");
		System.out.println(lockService.hasLock(new Long(1),"start","node", "1023"));
	}
	

}
