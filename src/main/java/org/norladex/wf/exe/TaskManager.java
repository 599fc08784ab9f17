package org.norladex.wf.exe;

import java.util.List;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;

/**
 * Task lifecycle: start tasks on a node instance, end them, and claim them for an employee.
 */
public interface TaskManager {
	
	public void start(S_flow_task_defDomain taskDefDomain,S_flow_node_instanceDomain nodeInstanceDomain);
	
	public void start(S_flow_task_defDomain taskDefDomain,S_flow_node_instanceDomain nodeInstanceDomain,List swimlaneList);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain,S_flow_node_tran_defDomain nodeTranDefDomain);
	
	/**
	 * End overloads take the task instance directly or its id with the transition to follow; some
	 * instead pass the next node's id with its must and non-must swimlanes, or one swimlane with
	 * a must flag.
	 */
	public void end(Long task_instance_id,Long tran_def_id);
	
	public void end(Long task_instance_id);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain,S_flow_node_defDomain nodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList);
	
	public void end(Long task_instance_id,Long next_node_def_id,List mustSwimlaneList,List unMustSwimlaneList);
	
	public void end(Long task_instance_id,Long next_node_def_id,S_flow_swimlane_defDomain swimlaneDomain,boolean must);
	
	public void end(Long task_instance_id,Long next_node_def_id,String assign_type,String assign_value,boolean must);

	
	/**
	 * Claim hands a task to a user by id and name; the assign type may be left out for "user".
	 */
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String assign_type_user,String user_id,String user_name);
	
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String user_id,String user_name);
	
	public void claim(Long task_instance_id,String assign_type_user,String user_id,String user_name);
	
	public void claim(Long task_instance_id,String user_id,String user_name);
	
	public WorkflowEngine getEngine();
	
}
