/*
 * Creates swimlane records for the current task from swimlane definitions that a caller stored for
 * the current thread, mandatory ones first and then optional ones. Callers are expected to call
 * setSwimlaneList on the same thread before execute runs; with nothing stored, execute inserts
 * nothing.
 */
package org.norladex.wf.engine.action.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norladex.component.freemarker.FreemarkerHelper;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;


public class AssignSwimlaneAction implements WorkflowAction {
		/**
		 * Per-thread holders, so concurrent requests each keep their own chosen definitions.
		 */
		private static ThreadLocal mustSwimlaneThreadLocal = new ThreadLocal();
    private static ThreadLocal unMustSwimlaneThreadLocal = new ThreadLocal();

    public void execute(WorkflowContext wc) {
    	  // Copying into a new list keeps addAll from altering the list stored in the thread
    	  // local.
    	  List allSwimlaneList = new ArrayList(getMustSwimlaneList());
    	  allSwimlaneList.addAll(getUnMustSwimlaneList());
		for(int i=0;i<allSwimlaneList.size();i++){
			S_flow_swimlane_defDomain swimlaneDomain = (S_flow_swimlane_defDomain)allSwimlaneList.get(i);
			S_flow_swimlane_instanceDomain swimlaneInstanceDomain = new S_flow_swimlane_instanceDomain();
			swimlaneInstanceDomain.setAssign_type(swimlaneDomain.getAssign_type());
			swimlaneInstanceDomain.setAssign_name(swimlaneDomain.getAssign_name());
			swimlaneInstanceDomain.setAssign_value(swimlaneDomain.getAssign_value());
			swimlaneInstanceDomain.setNodeInstanceDomain(wc.getNodeInstanceDomain());
			swimlaneInstanceDomain.setProcInstanceDomain(wc.getNodeInstanceDomain().getProcInstanceDomain());
			swimlaneInstanceDomain.setProc_def_name(wc.getNodeInstanceDomain().getProcInstanceDomain().getProcDefDomain().getName());
		
    		// Form fields are filled only for form or dynamic action types with a non-empty action
    		// value; the value is rendered as a Freemarker template using the main part and the
    		// context.
    		if((wc.getTaskInstanceDomain().getTaskDefDomain().isActionTypeForm() || wc.getTaskInstanceDomain().getTaskDefDomain().isActionTypeDynamic())
    				&& wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value() != null && !"".equals(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value())){    		
    			swimlaneInstanceDomain.setForm_type(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_type());
    			Map paramMap = new HashMap();
        		paramMap.put("mainpart_value", wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_value());
    			paramMap.put("mainpart_type", wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_type());
    			paramMap.put("wc", wc);
    			swimlaneInstanceDomain.setForm_value(FreemarkerHelper.process(wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value(), wc.getTaskInstanceDomain().getTaskDefDomain().getAction_value(),paramMap));
    		}
    		swimlaneInstanceDomain.setMainpart_type(wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_type());
    		swimlaneInstanceDomain.setMainpart_value(wc.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_value());
    		// Each new record stays linked to the definition it was built from.
    		swimlaneInstanceDomain.setSwimlaneDefDomain(swimlaneDomain);
			swimlaneInstanceDomain.setTaskInstanceDomain(wc.getTaskInstanceDomain());
			// Claim flag and time limits come from the current task, so every inserted swimlane
			// shares them.
			swimlaneInstanceDomain.setIs_claim(wc.getTaskInstanceDomain().getIs_claim());
			swimlaneInstanceDomain.setTime_limit_type(wc.getTaskInstanceDomain().getTime_limit_type());
			swimlaneInstanceDomain.setTime_limit_value(wc.getTaskInstanceDomain().getTime_limit_value());
			swimlaneInstanceDomain.insert();
		}
    }

	/**
	 * Stores both lists for the calling thread; they stay there until the next call on that thread
	 * replaces them.
	 */
	public static void setSwimlaneList(List mustSwimlaneList,List unMustSwimlaneList) {
		mustSwimlaneThreadLocal.set(mustSwimlaneList);
		unMustSwimlaneThreadLocal.set(unMustSwimlaneList);
	}

	/**
	 * Returns a new empty list when nothing is stored, so callers never see null and adding to
	 * that list changes no stored state.
	 */
	public static List getMustSwimlaneList() {
		if(mustSwimlaneThreadLocal.get() == null)
			return  new ArrayList();
		return (List)mustSwimlaneThreadLocal.get();
	}

	/**
	 * Same unset handling as the mandatory list.
	 */
	public static List getUnMustSwimlaneList() {
		if(unMustSwimlaneThreadLocal.get() == null)
			return  new ArrayList();
		return (List)unMustSwimlaneThreadLocal.get();
	}
}
