/*
 * Sends the flow back to the definition of the node that the current node instance was reached
 * from.
 */
package org.norladex.wf.engine.action.impl;

import java.util.List;

import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.TransitionAction;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain;
import org.norladex.wf.exception.WorkflowException;


public class BackTransitionAction implements TransitionAction{

	
	/**
	 *返回到第一条到达路径
	 */
	public S_flow_node_defDomain getNextNode(WorkflowContext wc) {
		List parentTranInstanceList = wc.getNodeInstanceDomain().getParentTranInstanceList();
		// A node with no incoming transition has nowhere to return to, so a WorkflowException
		// naming the node is thrown.
		if(parentTranInstanceList.size() == 0){
			throw new WorkflowException("节点["+wc.getNodeDefDomain().getName()+"]没有到达路径");
		}
		// Only the first recorded incoming transition is used; any others are ignored.
		S_flow_node_tran_instanceDomain nodeTranInstanceDomain = (S_flow_node_tran_instanceDomain)parentTranInstanceList.get(0);
		return nodeTranInstanceDomain.getNodeInstanceDomain().getNodeDefDomain();
	}

}
