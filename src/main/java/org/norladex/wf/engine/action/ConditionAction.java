/*
 * Decides a yes-or-no outcome from the state carried by a WorkflowContext.
 */
package org.norladex.wf.engine.action;

import org.norladex.wf.engine.WorkflowContext;


public interface ConditionAction {
	
	public boolean execute(WorkflowContext wc);

}
