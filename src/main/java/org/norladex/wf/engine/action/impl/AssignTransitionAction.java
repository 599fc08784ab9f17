/*
 * Moves the flow to whatever next node definition a caller has already put into the context.
 */
package org.norladex.wf.engine.action.impl;

import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.TransitionAction;
import org.norladex.wf.engine.def.S_flow_node_defDomain;


public class AssignTransitionAction implements TransitionAction {

	/**
	 * Returns null if no next node was set.
	 */
	public S_flow_node_defDomain getNextNode(WorkflowContext wc) {
		return wc.getNextNodeDefDomain();
	}
}
