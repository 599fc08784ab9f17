/*
 * Chooses the node definition the flow moves to, given the current context.
 */
package org.norladex.wf.engine.action;

import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.def.S_flow_node_defDomain;


public interface TransitionAction {

	public S_flow_node_defDomain getNextNode(WorkflowContext wc);
}
