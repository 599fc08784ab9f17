/*
 * Creates, ends and claims workflow task instances, keeping task and swimlane instance rows in
 * step with process and node state. A start overload checks the task's action type, fires the
 * task's start events, inserts a task instance, then either runs action or shell code, launches
 * subflows, or inserts one swimlane instance per assignable swimlane. The end overloads all end up
 * in a guarded end that stops early while the task is finished or has open swimlanes, and
 * otherwise marks the task done, fires end events and, for must tasks, ends the node. Every public
 * start, end and claim that does real work holds a lock manager lock for its whole body and
 * releases it in a finally block.
 */
package org.norladex.wf.exe.impl.built;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.norladex.component.freemarker.FreemarkerHelper;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.util.BeanHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.engine.util.ScriptHelper;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.TaskManager;

public class TaskManagerImpl implements TaskManager
{
	/**
	 * Shared by all instances for debug traces of task start, end and error, and for logging the
	 * cause before it is rethrown.
	 */
	private static Log LOG = LogFactory.getLog(TaskManagerImpl.class);
	/**
	 * get engine
	 * @return engine
	 */
	public WorkflowEngine getEngine() {
		// Builds a new BuiltWorkflowEngine on every call, so process, node and event managers
		// reached through it share no state via this method.
		return new BuiltWorkflowEngine();
	}

	
		

	/**
	 * task start
	 * @param taskDefDomain taskDefDomain
	 * @param nodeInstanceDomain nodeInstanceDomain
	 */
	public void start(S_flow_task_defDomain taskDefDomain,
			S_flow_node_instanceDomain nodeInstanceDomain,List swimlaneList) {
		// Locks on the process instance id together with the task definition id, so two starts of
		// the same task definition in one process are serialised; the matching unlock sits in the
		// finally block below so it runs even when a check or event throws.
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), 
				"start", "task", String.valueOf(taskDefDomain.getId()));
		try {
			
			// Only form, dynamic and subflow tasks are accepted here, because this overload
			// receives its swimlanes from the caller; action and shell tasks are rejected before
			// any event fires or row is written.
			if(!taskDefDomain.isActionTypeForm()&&!taskDefDomain.isActionTypeDynamic()&&!taskDefDomain.isActionTypeSubflow()){
				throw new WorkflowException("only form or dynamic form task could assion swimlane ");
			}
			// The context is filled with process, node instance and node definition before start
			// events run, and the task instance is added only after it has been inserted.
			WorkflowContext wc = new WorkflowContext(getEngine());
			wc.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
			wc.setNodeInstanceDomain(nodeInstanceDomain);
			wc.setNodeDefDomain(nodeInstanceDomain.getNodeDefDomain());

			List eventList = taskDefDomain.getEventList();
			executeEventList(wc, eventList, "start");

			
			// Copies mainpart, claim, all and must flags and time limits from the process and the
			// task definition onto the new row, so later end and claim calls can read them without
			// going back to the definition.
			S_flow_task_instanceDomain taskInstanceDomain = new S_flow_task_instanceDomain();
			taskInstanceDomain.setProcInstanceDomain(nodeInstanceDomain
					.getProcInstanceDomain());
			taskInstanceDomain.setMainpart_type(nodeInstanceDomain
					.getProcInstanceDomain().getMainpart_type());
			taskInstanceDomain.setMainpart_value(nodeInstanceDomain
					.getProcInstanceDomain().getMainpart_value());
			taskInstanceDomain.setIs_claim(taskDefDomain.getIs_claim());
			taskInstanceDomain.setIs_all(taskDefDomain.getIs_all());
			taskInstanceDomain.setIs_must(taskDefDomain.getIs_must());
			taskInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
			taskInstanceDomain.setTaskDefDomain(taskDefDomain);
			taskInstanceDomain.setProc_def_name(nodeInstanceDomain
					.getProcInstanceDomain().getProcDefDomain().getName());
			taskInstanceDomain.setTime_limit_type(taskDefDomain.getTime_limit_type());
			taskInstanceDomain.setTime_limit_value(taskDefDomain.getTime_limit_value());
			taskInstanceDomain.insert();
			
			LOG.debug(new StringBuilder("process[")
			.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName())
			.append("] version[")
			.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion())
			.append("] node[")
			.append(nodeInstanceDomain.getNodeDefDomain().getName())
			.append("] task[")
			.append(taskDefDomain.getName())
			.append("]  start").toString());
			wc.setTaskInstanceDomain(taskInstanceDomain);
			

		
			// For a subflow task each caller swimlane launches its own subprocess: with three
			// swimlanes, three subprocesses start, each given a one-element list that is the must
			// list when the task instance is a must task and the other list otherwise. The task
			// instance id is passed last, linking each subprocess to this task.
			if(taskDefDomain.isActionTypeSubflow()){
				for(int i=0;i<swimlaneList.size();i++){
					S_flow_swimlane_defDomain swimlaneDomain=(S_flow_swimlane_defDomain)swimlaneList.get(i);
					List mustSwimlaneList=new ArrayList();
					List unMustSwimlaneList=new ArrayList();
					if(taskInstanceDomain.isMust()){
						mustSwimlaneList.add(swimlaneDomain);
					}else{
						unMustSwimlaneList.add(swimlaneDomain);
					}
					
					this.getEngine().getProcessManager().start(taskDefDomain.getAction_value(), taskInstanceDomain.getMainpart_value(), null, mustSwimlaneList, unMustSwimlaneList,taskInstanceDomain.getId());
				}
			}else{
			for (int i = 0; i < swimlaneList.size(); i++) {
				S_flow_swimlane_defDomain swimlaneDomain=(S_flow_swimlane_defDomain)swimlaneList.get(i);
				// Action and shell swimlanes run their code against the context and create no
				// swimlane instance row; only other assignment types fall through to the insert
				// below.
				if(swimlaneDomain.isAssignTypeAction()){
					WorkflowAction action=(WorkflowAction)BeanHelper.newInstance(swimlaneDomain.getAssign_value());
					action.execute(wc);
					continue;
				}else if(swimlaneDomain.isAssignTypeShell()){
					ScriptHelper.execute(swimlaneDomain.getAssignScriptDomain(), wc);
					continue;
				}
			
				
					S_flow_swimlane_instanceDomain swimlaneInstanceDomain = new S_flow_swimlane_instanceDomain();
					swimlaneInstanceDomain.setAssign_type(swimlaneDomain.getAssign_type());
					swimlaneInstanceDomain.setAssign_name(swimlaneDomain.getAssign_name());
					swimlaneInstanceDomain.setAssign_value(swimlaneDomain.getAssign_value());
					swimlaneInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
					swimlaneInstanceDomain.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
					swimlaneInstanceDomain.setProc_def_name(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName());
					
					// The form value is rendered only when the action value is non-null and
					// non-empty, using mainpart_value, mainpart_type and the context as the
					// template model; otherwise form type and value stay unset on this row.
					if(taskDefDomain.isActionTypeForm()||taskDefDomain.isActionTypeDynamic()){
							 if(taskDefDomain.getAction_value()!=null&&!"".equals(taskDefDomain.getAction_value())){
								swimlaneInstanceDomain.setForm_type(taskDefDomain.getAction_type()); 
								Map paramMap=new HashMap();
								paramMap.put("mainpart_value", nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
								paramMap.put("mainpart_type", nodeInstanceDomain.getProcInstanceDomain().getMainpart_type());
								paramMap.put("wc", wc);
								swimlaneInstanceDomain.setForm_value(FreemarkerHelper.process(taskDefDomain.getAction_value(), taskDefDomain.getAction_value(), paramMap));
							}
					}
					swimlaneInstanceDomain.setMainpart_type(nodeInstanceDomain.getProcInstanceDomain().getMainpart_type());
					swimlaneInstanceDomain.setMainpart_value(nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
					swimlaneInstanceDomain.setSwimlaneDefDomain(swimlaneDomain);
					swimlaneInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
					// Claim flag and time limits come from the task instance rather than the
					// definition, matching what was copied onto it above.
					swimlaneInstanceDomain.setIs_claim(taskInstanceDomain.getIs_claim());
					swimlaneInstanceDomain.setTime_limit_type(taskInstanceDomain.getTime_limit_type());
					swimlaneInstanceDomain.setTime_limit_value(taskInstanceDomain.getTime_limit_value());
					swimlaneInstanceDomain.insert();
		
				}
			}
		
			// A must task keeps its node open here, so the node waits until this task is ended;
			// any other task lets the node end immediately after its swimlanes are created.
			if(taskDefDomain.isMust()){
			return;
			}

			this.getEngine().getNodeManager().end(nodeInstanceDomain, null);
		} finally {
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain
					.getProcInstanceDomain().getId(), "start", "task",
					String.valueOf(taskDefDomain.getId()));
		}

	}

	/**
	 * task start
	 * @param taskDefDomain taskDefDomain
	 * @param nodeInstanceDomain nodeInstanceDomain
	 */
	public void start(S_flow_task_defDomain taskDefDomain,
			S_flow_node_instanceDomain nodeInstanceDomain) 
	{
		// Same lock key as the other start overload, so both overloads exclude each other for one
		// task definition in one process.
		WorkflowEngine.instance.getLockManager().lock(nodeInstanceDomain.getProcInstanceDomain().getId(), 
				"start", "task", String.valueOf(taskDefDomain.getId()));
		try {
			WorkflowContext wc = new WorkflowContext(getEngine());
			wc.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
			wc.setNodeInstanceDomain(nodeInstanceDomain);
			wc.setNodeDefDomain(nodeInstanceDomain.getNodeDefDomain());

			List eventList = taskDefDomain.getEventList();
			// Start events run outside the inner try, so a failure here skips the error and
			// finally events and only releases the lock.
			executeEventList(wc, eventList, "start");

			
			S_flow_task_instanceDomain taskInstanceDomain = new S_flow_task_instanceDomain();
			taskInstanceDomain.setMainpart_type(nodeInstanceDomain
					.getProcInstanceDomain().getMainpart_type());
			taskInstanceDomain.setMainpart_value(nodeInstanceDomain
					.getProcInstanceDomain().getMainpart_value());
			taskInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
			taskInstanceDomain.setTaskDefDomain(taskDefDomain);
			taskInstanceDomain.setIs_claim(taskDefDomain.getIs_claim());
			taskInstanceDomain.setIs_all(taskDefDomain.getIs_all());
			taskInstanceDomain.setIs_must(taskDefDomain.getIs_must());
			taskInstanceDomain.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
			taskInstanceDomain.setProc_def_name(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName());
			taskInstanceDomain.setTime_limit_type(taskDefDomain.getTime_limit_type());
			taskInstanceDomain.setTime_limit_value(taskDefDomain.getTime_limit_value());
			taskInstanceDomain.insert();
			
			LOG.debug(new StringBuilder("process[")
			.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName())
			.append("] version[")
			.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion())
			.append("] node[")
			.append(nodeInstanceDomain.getNodeDefDomain().getName())
			.append("] task[")
			.append(taskDefDomain.getName())
			.append("]  start").toString());
			// Reloads the row just inserted before it goes into the context; the end overloads
			// also reload only when create_date is null.
			taskInstanceDomain.load();
			wc.setTaskInstanceDomain(taskInstanceDomain);
			

			// The error and finally events cover only the dispatch on action type below, not the
			// start events or the insert above.
			try {
				// Action and shell tasks run their code and end the task at once through end with
				// a null transition, which takes the same finished, open-swimlane and cycle checks
				// as any other end.
				if(taskDefDomain.isActionTypeAction()){
					WorkflowAction action=(WorkflowAction)BeanHelper.newInstance(taskDefDomain.getAction_value());
					action.execute(wc);
					this.end(taskInstanceDomain, null);
				}
				if(taskDefDomain.isActionTypeShell()){
					ScriptHelper.execute(taskDefDomain.getActionScriptDomain(), wc);
					this.end(taskInstanceDomain, null);
				}
				
				// A subflow task starts one subprocess tied to this task instance id and is not
				// ended here, so it stays open until something else ends it.
				if(taskDefDomain.isActionTypeSubflow()){
					this.getEngine().getProcessManager().start(taskInstanceDomain.getId(),taskDefDomain.getAction_value(), nodeInstanceDomain.getProcInstanceDomain().getMainpart_type(), nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
				}
				
				if((taskDefDomain.isActionTypeForm()||taskDefDomain.isActionTypeDynamic())){
				 // Here swimlanes come from the task definition instead of a caller list, unlike
				 // the other start overload.
				 List swimlaneList = taskDefDomain.getSwimlaneList();
				for (int i = 0; i < swimlaneList.size(); i++) {
					S_flow_swimlane_defDomain swimlaneDefDomain=(S_flow_swimlane_defDomain)swimlaneList.get(i);
					if("action".equals(swimlaneDefDomain.getAssign_type())){
						WorkflowAction action=(WorkflowAction)BeanHelper.newInstance(swimlaneDefDomain.getAssign_value());
						// The current swimlane is set on the context before its action or shell
						// runs, so that code can see which swimlane it is serving; the context
						// keeps the last one set.
						wc.setSwimlaneDefDomain(swimlaneDefDomain);
						action.execute(wc);
						continue;
					}else if("shell".equals(swimlaneDefDomain.getAssign_type())){
						wc.setSwimlaneDefDomain(swimlaneDefDomain);
						ScriptHelper.execute(swimlaneDefDomain.getAssignScriptDomain(), wc);
						continue;
					}
				
					
						S_flow_swimlane_instanceDomain swimlaneInstanceDomain = new S_flow_swimlane_instanceDomain();
						swimlaneInstanceDomain.setAssign_name(swimlaneDefDomain.getAssign_name());
						swimlaneInstanceDomain.setAssign_type(swimlaneDefDomain.getAssign_type());
						swimlaneInstanceDomain.setAssign_value(swimlaneDefDomain.getAssign_value());
						swimlaneInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
						swimlaneInstanceDomain.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
						swimlaneInstanceDomain.setProc_def_name(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName());
						// Form type is set for every inserted swimlane, while the form value is
						// only rendered when the action value is non-empty.
						swimlaneInstanceDomain.setForm_type(taskDefDomain.getAction_type());
						if(taskDefDomain.isActionTypeForm()||taskDefDomain.isActionTypeDynamic()){
								 if(taskDefDomain.getAction_value()!=null&&!"".equals(taskDefDomain.getAction_value())){
									Map paramMap=new HashMap();
									paramMap.put("mainpart_value", nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
									paramMap.put("mainpart_type", nodeInstanceDomain.getProcInstanceDomain().getMainpart_type());
									// The current swimlane is placed on the context before
									// rendering, so the template can read it through wc.
									wc.setSwimlaneDefDomain(swimlaneDefDomain);
									paramMap.put("wc", wc);
									swimlaneInstanceDomain.setForm_value(FreemarkerHelper.process(taskDefDomain.getAction_value(), taskDefDomain.getAction_value(), paramMap));
								 }
						}
						
						swimlaneInstanceDomain.setMainpart_type(nodeInstanceDomain.getProcInstanceDomain().getMainpart_type());
						swimlaneInstanceDomain.setMainpart_value(nodeInstanceDomain.getProcInstanceDomain().getMainpart_value());
						swimlaneInstanceDomain.setSwimlaneDefDomain(swimlaneDefDomain);
						swimlaneInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
						swimlaneInstanceDomain.setIs_claim(taskInstanceDomain.getIs_claim());
						swimlaneInstanceDomain.setTime_limit_type(taskInstanceDomain.getTime_limit_type());
						swimlaneInstanceDomain.setTime_limit_value(taskInstanceDomain.getTime_limit_value());
						swimlaneInstanceDomain.insert();
				
					}

				// When the count that the end methods treat as open swimlanes is zero, for example
				// because every swimlane was action or shell and inserted no row, the task ends at
				// once and the node rule below is skipped.
				if(IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_swim_all_finish", taskInstanceDomain.getId())==0){
					this.end(taskInstanceDomain);
					return;
				}
				// Mirrors the other start overload: a non-must task ends its node now, while a
				// must task leaves the node for end to close.
				if(!taskDefDomain.isMust()){
					this.getEngine().getNodeManager().end(nodeInstanceDomain, null);
				}
				}
			} catch (Throwable e) {
				// Any Throwable, including one raised by end or the node manager, fires error
				// events, is logged and is rethrown wrapped in WorkflowException, so callers see a
				// single exception type.
				executeEventList(wc, eventList, "error");
				LOG.debug(new StringBuilder("process[")
				.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName())
				.append("] version[")
				.append(nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion())
				.append("] node[")
				.append(nodeInstanceDomain.getNodeDefDomain().getName())
				.append("] task[")
				.append(taskDefDomain.getName())
				.append("]  error").toString());
				LOG.error(e);
				throw new WorkflowException(e);

			} finally {
				// Finally events fire on both success and failure, after any error events.
				executeEventList(wc, eventList, "finally");

			}
		} finally {
			WorkflowEngine.instance.getLockManager().unLock(nodeInstanceDomain
					.getProcInstanceDomain().getId(), "start", "task",
					String.valueOf(taskDefDomain.getId()));
		}
	}
	
	
	/**
	 * Runs, in list order, only the events whose type equals the given string: with events typed
	 * start, end and start and type "start", the first and third run. A null or empty list does
	 * nothing.
	 */
	private void executeEventList(WorkflowContext wc, List eventList,
			String type) {
		if ((eventList == null) || (eventList.size() == 0))
			return;

		for (int i = 0; i < eventList.size(); ++i) {
			S_flow_eventDomain eventDomain = (S_flow_eventDomain) eventList
					.get(i);
			if (type.equals(eventDomain.getType()))
				getEngine().getEventManager().execute(eventDomain, wc);
		}
	}

	
	
	/**
	 * end task
	 * @param taskInstanceDomain taskInstanceDomain
	 * @param transitionDomain transitionDomain
	 */
	public void end(S_flow_task_instanceDomain taskInstanceDomain,
			S_flow_node_tran_defDomain transitionDomain) 
	{
		// Locks on process instance id plus task instance id under "end", a different key from the
		// start lock, so start can call end while still holding its own lock.
		WorkflowEngine.instance.getLockManager().lock(taskInstanceDomain
				.getNodeInstanceDomain().getProcInstanceDomain().getId(),
				"end", "taskinstance", String.valueOf(taskInstanceDomain
						.getId()));
		try {
			// A null create_date is taken to mean the object was not loaded yet, so only the id
			// needs to be set by the caller.
			if (taskInstanceDomain.getCreate_date() == null)
				taskInstanceDomain.load();

			// stop if already finished, or swimlanes are still open
			if (taskInstanceDomain.isFinish()
					|| (taskInstanceDomain.isAll() && IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_swim_all_finish", taskInstanceDomain.getId()) > 0)
					|| doCycle(taskInstanceDomain, transitionDomain))
			{
				// The checks short-circuit in order, so doCycle, which writes and runs swimlane
				// code, is reached only when the task is not finished and is not an all-swimlanes
				// task with open ones.
				return;
			}
				
			// Marks the task finished and fires end events before the node is touched.
			doEndTaskInstance(taskInstanceDomain);
			// Only a must task ends its node here; a non-must task's node was already ended when
			// the task started.
			if(taskInstanceDomain.getTaskDefDomain().isMust()){
				this.getEngine().getNodeManager().end(taskInstanceDomain.getNodeInstanceDomain(), transitionDomain);
			}
			
		} finally {
			WorkflowEngine.instance.getLockManager().unLock(taskInstanceDomain
					.getNodeInstanceDomain().getProcInstanceDomain().getId(),
					"end", "taskinstance", String.valueOf(taskInstanceDomain
							.getId()));
		}
	}
	
	/**
	 * end task
	 * @param taskInstanceDomain taskInstanceDomain
	 * @param nodeDefDomain nodeDefDomain
	 * @param mustSwimlaneList mustSwimlaneList
	 * @param unMustSwimlaneList unMustSwimlaneList
	 */
	public void end(S_flow_task_instanceDomain taskInstanceDomain,
			S_flow_node_defDomain nodeDefDomain,List mustSwimlaneList, List unMustSwimlaneList) 
	{
		// Same lock key as the transition-based end, so both overloads exclude each other for one
		// task instance.
		WorkflowEngine.instance.getLockManager().lock(taskInstanceDomain
				.getNodeInstanceDomain().getProcInstanceDomain().getId(),
				"end", "taskinstance", String.valueOf(taskInstanceDomain
						.getId()));
		try {
			if (taskInstanceDomain.getCreate_date() == null)
				taskInstanceDomain.load();

			// stop if already finished, or swimlanes are still open
			if (taskInstanceDomain.isFinish()
					|| (taskInstanceDomain.isAll() && IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_swim_all_finish", taskInstanceDomain.getId()) > 0)
					|| doCycle(taskInstanceDomain, null))
			{
				return;
			}
				
			doEndTaskInstance(taskInstanceDomain);
			if(taskInstanceDomain.getTaskDefDomain().isMust()){
				// Passes the chosen next node and the two swimlane lists through to the node
				// manager instead of a transition.
				this.getEngine().getNodeManager().end(taskInstanceDomain.getNodeInstanceDomain(), nodeDefDomain, mustSwimlaneList, unMustSwimlaneList);
			}
			
		} finally {
			WorkflowEngine.instance.getLockManager().unLock(taskInstanceDomain
					.getNodeInstanceDomain().getProcInstanceDomain().getId(),
					"end", "taskinstance", String.valueOf(taskInstanceDomain
							.getId()));
		}
	}
	
	/**
	 * Writes the swimlane finish date for this task, runs every action or shell swimlane of the
	 * task definition against a fresh context that carries the transition, then returns true while
	 * the open-swimlane count is still above zero, which makes the calling end stop without
	 * finishing the task.
	 */
	private boolean doCycle(
			S_flow_task_instanceDomain taskInstanceDomain,
			S_flow_node_tran_defDomain transitionDomain) 
	{
	
		IbatisDao.getDao().update("S_flow_task_instanceDomain_update_swimlane_finsish_date", taskInstanceDomain);
		WorkflowContext wc = new WorkflowContext(getEngine());
		wc.setProcInstanceDomain(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain());
		wc.setNodeInstanceDomain(taskInstanceDomain.getNodeInstanceDomain());
		wc.setNodeDefDomain(taskInstanceDomain.getNodeInstanceDomain().getNodeDefDomain());
		wc.setTaskInstanceDomain(taskInstanceDomain);
		wc.setTransitionDomain(transitionDomain);
		//swimlane handle,will do action
		List swimlaneDefList=taskInstanceDomain.getTaskDefDomain().getSwimlaneList();
			// Swimlanes of other assignment types are skipped here; only action and shell ones run
			// code.
			for(int i=0;i<swimlaneDefList.size();i++){
				S_flow_swimlane_defDomain swimlaneDefDomain=(S_flow_swimlane_defDomain) swimlaneDefList.get(i);
				if("action".equals(swimlaneDefDomain.getAssign_type())){
					WorkflowAction action=(WorkflowAction)BeanHelper.newInstance(swimlaneDefDomain.getAssign_value());
					wc.setSwimlaneDefDomain(swimlaneDefDomain);
					action.execute(wc);
					continue;
				}else if("shell".equals(swimlaneDefDomain.getAssign_type())){
					wc.setSwimlaneDefDomain(swimlaneDefDomain);
					ScriptHelper.execute(swimlaneDefDomain.getAssignScriptDomain(), wc);
					continue;
				}
			}
			
			if(IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_swim_all_finish", taskInstanceDomain.getId())>0)
			{
				return true;
			}
			return false;
	}

	/**
	 * Sets the task finish date, logs, updates swimlane finish dates, then fires end events with a
	 * fresh context that carries no transition or swimlane.
	 */
	private void doEndTaskInstance(S_flow_task_instanceDomain taskInstanceDomain) {
		IbatisDao.getDao().update("S_flow_task_instanceDomain_update_finsish_date", taskInstanceDomain);
		LOG.debug(new StringBuilder("process[")
		.append(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain().getProcDefDomain().getName())
		.append("] version[")
		.append(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain().getProcDefDomain().getVersion())
		.append("] node[")
		.append(taskInstanceDomain.getNodeInstanceDomain().getNodeDefDomain().getName())
		.append("] task[")
		.append(taskInstanceDomain.getTaskDefDomain().getName())
		.append("]  end").toString());
		IbatisDao.getDao().update("S_flow_task_instanceDomain_update_swimlane_finsish_date", taskInstanceDomain);
		List eventList = taskInstanceDomain.getTaskDefDomain().getEventList();				
		WorkflowContext wc = new WorkflowContext(getEngine());
		wc.setProcInstanceDomain(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain());
		wc.setNodeInstanceDomain(taskInstanceDomain.getNodeInstanceDomain());
		wc.setNodeDefDomain(taskInstanceDomain.getNodeInstanceDomain().getNodeDefDomain());
		wc.setTaskInstanceDomain(taskInstanceDomain);
		executeEventList(wc, eventList, "end");
	}
	
	/**
	 * Loads the task instance by id; a null transition id skips the lookup and passes a null
	 * transition on.
	 */
	public void end(Long task_instance_id,Long tran_def_id){
		S_flow_task_instanceDomain taskInstanceDomain=new S_flow_task_instanceDomain();
		taskInstanceDomain.setId(task_instance_id);
		taskInstanceDomain.load();
		S_flow_node_tran_defDomain nodeTranDefDomain=null;
		if(tran_def_id!=null){
			nodeTranDefDomain=new S_flow_node_tran_defDomain();
			nodeTranDefDomain.setId(tran_def_id);
			nodeTranDefDomain.load();
		}
		end(taskInstanceDomain, nodeTranDefDomain);
	}
	
	/**
	 * Loads both the task instance and the next node definition by id before delegating to the
	 * list-based end.
	 */
	public void end(Long task_instance_id,Long next_node_def_id,List mustSwimlaneList, List unMustSwimlaneList){
		S_flow_task_instanceDomain taskInstanceDomain=new S_flow_task_instanceDomain();
		taskInstanceDomain.setId(task_instance_id);
		taskInstanceDomain.load();
		
		S_flow_node_defDomain nextNodeDefDomain=new S_flow_node_defDomain();
		nextNodeDefDomain.setId(next_node_def_id);
		nextNodeDefDomain.load();
		
		end(taskInstanceDomain, nextNodeDefDomain, mustSwimlaneList, unMustSwimlaneList);
	}
	
	/**
	 * Ends by id with no transition, through the Long-based overload.
	 */
	public void end(Long task_instance_id){
	
		end(task_instance_id, null);
		
	}
	
	/**
	 * Resolves to the transition-based overload with a null transition, since the first argument
	 * is a task instance object.
	 */
	public void end(S_flow_task_instanceDomain taskInstanceDomain){
		end( taskInstanceDomain, null);
		
	}
	
	/**
	 * Wraps one swimlane into exactly one of the two lists: with must set to true, the must list
	 * holds it and the other list is empty.
	 */
	public void end(Long task_instance_id,Long next_node_def_id,S_flow_swimlane_defDomain swimlaneDomain,boolean must){
		List mustSwimlaneList=new ArrayList();
		List unMustSwimlaneList=new ArrayList();
		if(must)
			mustSwimlaneList.add(swimlaneDomain);
		else
			unMustSwimlaneList.add(swimlaneDomain);
		
		end(task_instance_id, next_node_def_id, mustSwimlaneList, unMustSwimlaneList);
		
	}
	
	/**
	 * Builds a swimlane definition in memory from assignment type and value only; it is neither
	 * loaded nor inserted before being handed on.
	 */
	public void end(Long task_instance_id,Long next_node_def_id,String assign_type,String assign_value,boolean must){
		S_flow_swimlane_defDomain swimlaneDomain=new S_flow_swimlane_defDomain();
		swimlaneDomain.setAssign_type(assign_type);
		swimlaneDomain.setAssign_value(assign_value);
		end(task_instance_id, next_node_def_id,swimlaneDomain, must);
		
	}
		

	
	/**
	 * Adds a swimlane instance for the claiming assignee and then runs the claim update query
	 * against it.
	 */
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String assign_type_user,String user_id,String user_name){
		if(taskInstanceDomain.getCreate_date()==null){
			taskInstanceDomain.load();	
		}
		
		// The claim-mode check runs before the lock is taken, so a task not in claim mode throws
		// without locking.
		if(!taskInstanceDomain.getTaskDefDomain().isClaim()){
			throw new WorkflowException(new StringBuilder("task[id:")
			.append(taskInstanceDomain.getTaskDefDomain().getId())
			.append(",name:")
			.append(taskInstanceDomain.getTaskDefDomain().getName())
			.append("] is not claim mode").toString());
		}

		// Locks under "claim" on process instance and task instance id, separate from the start
		// and end keys.
		WorkflowEngine.instance.getLockManager().lock(taskInstanceDomain
				.getNodeInstanceDomain().getProcInstanceDomain().getId(),
				"claim", "taskinstance", String.valueOf(taskInstanceDomain
						.getId()));
		try {
		S_flow_swimlane_instanceDomain swimlaneInstanceDomain=new S_flow_swimlane_instanceDomain();
		swimlaneInstanceDomain.setAssign_type(assign_type_user);
		swimlaneInstanceDomain.setAssign_value(user_id);
		swimlaneInstanceDomain.setAssign_name(user_name);
		swimlaneInstanceDomain.setForm_type(taskInstanceDomain.getTaskDefDomain().getAction_type());
		// Renders the form value the same way start does, with a fresh context that carries
		// process, node and task but no swimlane.
		if(taskInstanceDomain.getTaskDefDomain().isActionTypeForm()||taskInstanceDomain.getTaskDefDomain().isActionTypeDynamic()){
			 if(taskInstanceDomain.getTaskDefDomain().getAction_value()!=null&&!"".equals(taskInstanceDomain.getTaskDefDomain().getAction_value())){
				WorkflowContext wc = new WorkflowContext(getEngine());
				wc.setProcInstanceDomain(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain());
				wc.setNodeInstanceDomain(taskInstanceDomain.getNodeInstanceDomain());
				wc.setNodeDefDomain(taskInstanceDomain.getNodeInstanceDomain().getNodeDefDomain());
				wc.setTaskInstanceDomain(taskInstanceDomain);
				Map paramMap=new HashMap();
				paramMap.put("mainpart_value", taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_value());
				paramMap.put("mainpart_type", taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain().getMainpart_type());
				paramMap.put("wc", wc);
				swimlaneInstanceDomain.setForm_value(FreemarkerHelper.process(taskInstanceDomain.getTaskDefDomain().getAction_value(), taskInstanceDomain.getTaskDefDomain().getAction_value(), paramMap));
			}
		}
		// The claim flag comes from the task definition here, while mainpart and time limits come
		// from the task instance.
		swimlaneInstanceDomain.setIs_claim(taskInstanceDomain.getTaskDefDomain().getIs_claim());
		swimlaneInstanceDomain.setMainpart_type(taskInstanceDomain.getMainpart_type());
		swimlaneInstanceDomain.setMainpart_value(taskInstanceDomain.getMainpart_value());
		swimlaneInstanceDomain.setNodeInstanceDomain(taskInstanceDomain.getNodeInstanceDomain());
		swimlaneInstanceDomain.setProcInstanceDomain(taskInstanceDomain.getNodeInstanceDomain().getProcInstanceDomain());
		swimlaneInstanceDomain.setTaskInstanceDomain(taskInstanceDomain);
		swimlaneInstanceDomain.setTime_limit_type(taskInstanceDomain.getTime_limit_type());
		swimlaneInstanceDomain.setTime_limit_value(taskInstanceDomain.getTime_limit_value());
		swimlaneInstanceDomain.insert();
		// The claim update runs after the insert, so it sees the inserted swimlane instance.
		IbatisDao.getDao().update("S_flow_swimlane_instanceDomain_exp_claim_update", swimlaneInstanceDomain);
		} finally {
			WorkflowEngine.instance.getLockManager().unLock(taskInstanceDomain
					.getNodeInstanceDomain().getProcInstanceDomain().getId(),
					"claim", "taskinstance", String.valueOf(taskInstanceDomain
							.getId()));
		}
	}
	
	public void claim(S_flow_task_instanceDomain taskInstanceDomain,String user_id,String user_name){
		// Defaults the assignment type to "user".
		claim(taskInstanceDomain,"user",user_id,user_name);
		
	}
	
	public void claim(Long task_instance_id,String assign_type_user,String user_id,String user_name){
		
		// Loads the task instance by id before delegating, so the inner claim skips its own
		// reload.
		S_flow_task_instanceDomain taskInstanceDomain=new S_flow_task_instanceDomain();
		taskInstanceDomain.setId(task_instance_id);
		taskInstanceDomain.load();
		claim(taskInstanceDomain, assign_type_user, user_id, user_name);
		
	}
	
	public void claim(Long task_instance_id,String user_id,String user_name){
		// Defaults the assignment type to "user" for claims made by task instance id.
		claim(task_instance_id,"user",user_id,user_name);
		
	}
}
