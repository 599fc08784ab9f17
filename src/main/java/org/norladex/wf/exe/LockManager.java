/*
 * Lock service: take, check and release a lock keyed by process instance id, type, target type and
 * target value.
 */
package org.norladex.wf.exe;

/**
 * 锁服务
 */
public interface LockManager {
	
	public boolean lock(Long proc_instance_id,String type,String target_type,String target_value);
	
	public boolean hasLock(Long proc_instance_id,String type,String target_type,String target_value);
	
	public boolean unLock(Long proc_instance_id,String type,String target_type,String target_value);
	
}
