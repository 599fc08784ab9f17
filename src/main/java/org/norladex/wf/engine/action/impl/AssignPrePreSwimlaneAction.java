/*
 * Gives the current task the same swimlane assignments as the tasks of the nodes that led into a
 * fixed, named node of this process, copying each assignment onto the current node and task. It
 * does nothing when NodeManagerImpl.hasAssign holds a value or when the task already has
 * swimlanes. The source node is found by a named query keyed on the process main part, the process
 * definition name and the node name.
 */
package org.norladex.wf.engine.action.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norladex.component.freemarker.FreemarkerHelper;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.exe.impl.built.NodeManagerImpl;


public class AssignPrePreSwimlaneAction implements WorkflowAction{

	public void execute(WorkflowContext wc) {
		// A non-null value here means assignment has already been handled, so no copying is done.
		if(NodeManagerImpl.hasAssign != null  && NodeManagerImpl.hasAssign.get() != null){
			return;
		}
		// Looks up swimlanes already tied to the current task; returning when any exist keeps a
		// second run from inserting duplicates.
		S_flow_swimlane_instanceDomain paramSwimlane = new S_flow_swimlane_instanceDomain();
        paramSwimlane.setTaskInstanceDomain(wc.getTaskInstanceDomain());
        List swimlaneList = paramSwimlane.selectEqual();
        if(swimlaneList.size() > 0)
            return;
		List allSwimlaneList = new ArrayList();
		Map param = new HashMap();
		param.put("mainpart_type", wc.getProcInstanceDomain().getMainpart_type());	
		param.put("mainpart_value", wc.getProcInstanceDomain().getMainpart_value());
		param.put("proc_def_name", wc.getProcInstanceDomain().getDef_name());
		// Fixed node name; the lookup only matches a node instance with exactly this name in the
		// same main part and process definition.
		param.put("name", "送相关人员阅办");
		S_flow_node_instanceDomain nodeInstanceDomain = (S_flow_node_instanceDomain)IbatisDao.getDao().queryForObject("S_flow_node_instanceDomain_exp_select_songyueban", param);
		// When the query finds no node, or the node has no incoming transitions, the list stays
		// empty and the loop below inserts nothing.
		if(nodeInstanceDomain != null && nodeInstanceDomain.getParentTranInstanceList() != null && nodeInstanceDomain.getParentTranInstanceList().size() > 0){
			List parentTranInstanceList = nodeInstanceDomain.getParentTranInstanceList();
			for(int i=0;i<parentTranInstanceList.size();i++){
				S_flow_node_tran_instanceDomain tranInstanceDomain = (S_flow_node_tran_instanceDomain)parentTranInstanceList.get(i);
				// Transitions with no source node instance, or one without an id, are skipped.
				if(tranInstanceDomain.getNodeInstanceDomain() != null && tranInstanceDomain.getNodeInstanceDomain().getId() != null){
					S_flow_node_instanceDomain parentNodeInstanceDomain = tranInstanceDomain.getNodeInstanceDomain();
					// Every task of each source node contributes its swimlanes, so with two source
					// nodes of three tasks each, all six tasks' swimlanes are gathered.
					List taskInstanceList = parentNodeInstanceDomain.getAllTaskInstanceList();
					for(int j=0;j<taskInstanceList.size();j++){
						S_flow_task_instanceDomain taskInstanceDomain = (S_flow_task_instanceDomain)taskInstanceList.get(j);
						List swimlaneInstanceList = taskInstanceDomain.getSwimlaneInstanceList();
						allSwimlaneList.addAll(swimlaneInstanceList);
					}
				}
			}
		}
		
		// Each gathered swimlane becomes a new record: assignee fields and definition come from
		// the old one, while node, process, task, claim flag and time limits come from the current
		// context.
		for(int i=0;i<allSwimlaneList.size();i++){
			S_flow_swimlane_instanceDomain oldSwimlaneInstanceDomain = (S_flow_swimlane_instanceDomain)allSwimlaneList.get(i);
			S_flow_swimlane_instanceDomain newSwimlaneInstanceDomain = new S_flow_swimlane_instanceDomain();
			newSwimlaneInstanceDomain.setAssign_type(oldSwimlaneInstanceDomain.getAssign_type());
			newSwimlaneInstanceDomain.setAssign_name(oldSwimlaneInstanceDomain.getAssign_name());
			newSwimlaneInstanceDomain.setAssign_value(oldSwimlaneInstanceDomain.getAssign_value());
			newSwimlaneInstanceDomain.setNodeInstanceDomain(wc.getNodeInstanceDomain());
			newSwimlaneInstanceDomain.setProcInstanceDomain(wc.getNodeInstanceDomain().getProcInstanceDomain());
			newSwimlaneInstanceDomain.setProc_def_name(wc.getNodeInstanceDomain().getProcInstanceDomain().getProcDefDomain().getName());
		
    		// Form fields are set only when the current task's definition has a form or dynamic
    		// action type and a non-empty action value.
    		if((wc.getTaskInstanceDomain().getTaskDefDomain().isActionTypeForm() || wc.getTaskInstanceDomain().getTaskDefDomain().isActionTypeDynamic())
    				&& wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value() != null && !"".equals(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value())){    		
    			newSwimlaneInstanceDomain.setForm_type(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_type());
    			Map paramMap = new HashMap();
        		paramMap.put("mainpart_value", wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_value());
    			paramMap.put("mainpart_type", wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_type());
    			paramMap.put("wc", wc);
    			// The action value serves as both template name and template text, rendered with
    			// the main part type and value and the whole context under "wc".
    			newSwimlaneInstanceDomain.setForm_value(FreemarkerHelper.process(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value(), wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value(),paramMap));
    		}
    		newSwimlaneInstanceDomain.setMainpart_type(wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_type());
    		newSwimlaneInstanceDomain.setMainpart_value(wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_value());
    		newSwimlaneInstanceDomain.setSwimlaneDefDomain(oldSwimlaneInstanceDomain.getSwimlaneDefDomain());
			newSwimlaneInstanceDomain.setTaskInstanceDomain(wc.getTaskInstanceDomain());
			// Claim flag and time limits are taken from the current task, not from the copied
			// swimlane.
			newSwimlaneInstanceDomain.setIs_claim(wc.getTaskInstanceDomain().getIs_claim());
			newSwimlaneInstanceDomain.setTime_limit_type(wc.getTaskInstanceDomain().getTime_limit_type());
			newSwimlaneInstanceDomain.setTime_limit_value(wc.getTaskInstanceDomain().getTime_limit_value());
			newSwimlaneInstanceDomain.insert();
		}
	}

}
