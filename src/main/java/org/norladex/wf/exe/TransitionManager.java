/*
 * Transition service: follows a transition definition from a node instance, reports a boolean
 * outcome, and exposes its engine.
 */
package org.norladex.wf.exe;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;

public interface TransitionManager {
	
	public boolean to(S_flow_node_tran_defDomain nodeTranDefDomain,S_flow_node_instanceDomain nodeInstanceDomain);
	
	public WorkflowEngine getEngine();
}
