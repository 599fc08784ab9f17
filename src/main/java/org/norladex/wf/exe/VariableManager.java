/*
 * Variable service: saves a map of variables for a process instance and exposes its engine.
 */
package org.norladex.wf.exe;

import java.util.Map;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;

public interface VariableManager {

	public void save(Map variables,S_flow_process_instanceDomain processInstanceDomain);
	
	
	public WorkflowEngine getEngine();
}
