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
	
	public void start(S_flow_task_defDomain taskDefDomain,S_flow_node_instanceDomain nodeInstanceDomain,List taskHandlers);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain,S_flow_node_tran_defDomain nodeTranDefDomain);
	
	/**
	 * End overloads take the task instance directly or its id with the acting user_id; some also
	 * pass next-node assigns and variables, or one assignee with a force flag.
	 */
	public void end(Long task_instance_id,Long user_id);
	
	public void end(Long task_instance_id);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain);
	
	public void end(S_flow_task_instanceDomain taskInstanceDomain,S_flow_node_defDomain nodeDefDomain,List assigns,List variables);
	
	public void end(Long task_instance_id,Long user_id,List assigns,List variables);
	
	public void end(Long task_instance_id,Long user_id,S_flow_swimlane_defDomain assignDomain,boolean force);
	
	public void end(Long task_instance_id,Long user_id,String assignName,String assignValue,boolean force);

	
	/**
	 * Claim hands a task to an employee by id and name; claimType may be left out.
	 */
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String employee_id,String employee_name,String claimType);
	
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String employee_id,String employee_name);
	
	public void claim(Long task_instance_id,String employee_id,String employee_name,String claimType);
	
	public void claim(Long task_instance_id,String employee_id,String employee_name);
	
	public WorkflowEngine getEngine();
	
}
