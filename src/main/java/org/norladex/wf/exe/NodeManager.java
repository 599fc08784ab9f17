/*
 * Node service contract for moving a process through node instances: starting a node, ending it
 * onward, moving it back, deleting backward, and reaching the engine.
 */
package org.norladex.wf.exe;

import java.util.List;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;

public interface NodeManager {
	
	/**
	 * Starts the given next node definition within a process instance, with must and non-must
	 * swimlane lists for its tasks, and returns a boolean outcome.
	 */
	public boolean start(S_flow_process_instanceDomain processInstanceDomain,S_flow_node_defDomain nextNodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList);
	
	/**
	 * Starts a node definition reached through a transition instance of the process instance.
	 */
	public boolean start(S_flow_process_instanceDomain processInstanceDomain,S_flow_node_tran_instanceDomain nodeTranInstanceDomain,S_flow_node_defDomain nodeDefDomain);
	
	/**
	 * Starts a node definition under a parent node instance instead of directly under a process
	 * instance.
	 */
	public boolean start(S_flow_node_instanceDomain parentNodeInstanceDomain,S_flow_node_defDomain nodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList);
	
	/**
	 * A node ends either along a given transition definition or toward a given node definition
	 * with the must and non-must swimlanes of its tasks.
	 */
	public void end(S_flow_node_instanceDomain nodeInstanceDomain,S_flow_node_tran_defDomain nodeTranDefDomain);
	
	public void end(S_flow_node_instanceDomain nodeInstanceDomain,S_flow_node_defDomain nextNodeDefDomain,List mustSwimlaneList,List unMustSwimlaneList);
	
	public void back(S_flow_node_instanceDomain nodeInstanceDomain);
	
	/**
	 * The same back operation, addressed by node instance id.
	 */
	public void back(Long node_instance_id);
	
	public void backDelete(S_flow_node_instanceDomain nodeInstanceDomain);
	
	public WorkflowEngine getEngine();
	
}
