package org.norladex.wf;

import java.util.ArrayList;
import java.util.List;

import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.ConditionAction;
import org.norladex.wf.engine.action.TransitionAction;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.def.S_flow_node_defDomain;

/**
 * The classes the test definitions name in conditions, transitions and events.
 */
public class TestActions {

	/** What the events and actions of the tests did, in order. */
	public static final List RECORD = new ArrayList();

	public static class No implements ConditionAction {
		public boolean execute(WorkflowContext wc) {
			return false;
		}
	}

	/** Goes to the node named c of the current process. */
	public static class ToNodeC implements TransitionAction {
		public S_flow_node_defDomain getNextNode(WorkflowContext wc) {
			return nodeC(wc);
		}
	}

	/** Puts the node named c into the context, as a transition's action. */
	public static class ChooseNodeC implements WorkflowAction {
		public void execute(WorkflowContext wc) {
			wc.setNextNodeDefDomain(nodeC(wc));
		}
	}

	/** Records the node instance the context is at. */
	public static class Record implements WorkflowAction {
		public void execute(WorkflowContext wc) {
			RECORD.add("action@" + wc.getNodeInstanceDomain().getNodeDefDomain().getName());
		}
	}

	private static S_flow_node_defDomain nodeC(WorkflowContext wc) {
		for (Object node : wc.getProcInstanceDomain().getProcDefDomain().getNodeDefList()) {
			if ("c".equals(((S_flow_node_defDomain) node).getName())) {
				return (S_flow_node_defDomain) node;
			}
		}
		return null;
	}
}
