/*
 * Event service contract: runs an event definition against a workflow context and exposes its
 * engine.
 */
package org.norladex.wf.exe;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.def.S_flow_eventDomain;

public interface EventManager {
	
	public void execute(S_flow_eventDomain eventDomain,WorkflowContext wc);
	
	public WorkflowEngine getEngine();
	
}
