/*
 * Performs a side effect on the workflow, with no result returned.
 */
package org.norladex.wf.engine.action;

import org.norladex.wf.engine.WorkflowContext;


public interface WorkflowAction{
	
	public void execute(WorkflowContext wc);

}
