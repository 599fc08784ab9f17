/*
 * Moves a workflow from a node instance along one transition definition to the next node. to()
 * builds a WorkflowContext, checks the transition's condition (a ConditionAction class or a
 * script), runs "start" events and an optional WorkflowAction, resolves the target node definition
 * from a fixed id, a TransitionAction or a script, records a transition instance and asks the
 * engine's node manager to start that node. Events of type "end", "error" and "finally" fire
 * around that hand-off, each dispatched through the engine's event manager by executeEventList.
 */
package org.norladex.wf.exe.impl.built;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.norladex.util.BeanHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.ConditionAction;
import org.norladex.wf.engine.action.TransitionAction;
import org.norladex.wf.engine.action.WorkflowAction;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain;
import org.norladex.wf.engine.util.ScriptHelper;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.TransitionManager;

/**
 * <p>Title: 内置流程引擎</p>
 * <p>Description: 节点转移管理</p>
 */
public class TransitionManagerImpl implements TransitionManager {
	private static Log LOG = LogFactory.getLog(TransitionManagerImpl.class);
	/** 
	 * 节点转移
	 */
	public boolean to(S_flow_node_tran_defDomain transitionDomain,
			S_flow_node_instanceDomain nodeInstanceDomain) {
		// One context is shared by the condition, business action, events and next-node
		// resolution, and carries the process instance, node instance, node definition and
		// transition.
		WorkflowContext wc = new WorkflowContext(this.getEngine());
		wc.setProcInstanceDomain(nodeInstanceDomain.getProcInstanceDomain());
		wc.setNodeInstanceDomain(nodeInstanceDomain);
		wc.setNodeDefDomain(nodeInstanceDomain.getNodeDefDomain());
		wc.setTransitionDomain(transitionDomain);
		// Starts true, so a transition with no condition type, an unrecognised type, or type
		// "action" with an empty value passes.
		boolean passCondition = true;
		
		//条件验证
		if(transitionDomain.getCondition_type() != null && !"".equals(transitionDomain.getCondition_type())){
			if("action".equals(transitionDomain.getCondition_type()) && transitionDomain.getCondition_value() != null && !"".equals(transitionDomain.getCondition_value())){
				// The class named in condition_value is instantiated on every call, and a false
				// result blocks the transition.
				ConditionAction action = (ConditionAction)BeanHelper.newInstance(transitionDomain.getCondition_value());
				if(!action.execute(wc)){
					passCondition = false;
					LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] transition["+transitionDomain.getName()+"] condition validate false");
				}
			}
			if("shell".equals(transitionDomain.getCondition_type())){
				S_flow_scriptDomain scriptDomain = transitionDomain.getConditionScriptDomain();
				try{
					Object result = ScriptHelper.execute(scriptDomain, wc);
					// Only a Boolean false blocks; a null or non-Boolean script result leaves the
					// condition passed.
					if(result != null && result instanceof Boolean){
						passCondition = ((Boolean)result).booleanValue();
					}
				}catch(Throwable e){
					// Any throwable from the script counts as a failed condition and is logged,
					// not rethrown.
					passCondition = false;
					LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] transition["+transitionDomain.getName()+"] condition validate false");
					LOG.error(e);
				}
				
			}
		}
		// Returns before any event runs, so a blocked transition records nothing.
		if(!passCondition){
			return false;
		}

		//事件
		List eventList = transitionDomain.getEventList();
		// The start events and business action run outside the try block, so an exception here
		// propagates without firing "error" or "finally" events.
		executeEventList(wc,eventList,"start");
		
		//业务逻辑
		if(transitionDomain.getAction() != null && !"".equals(transitionDomain.getAction())){
			WorkflowAction action = (WorkflowAction)BeanHelper.newInstance(transitionDomain.getAction());
			action.execute(wc);
		}
		
		try{
			//节点完成
			LOG.debug("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] finish");

			S_flow_node_defDomain nextNodeDefDomain = null;
			// If both the action and script flags are set, the script's result replaces the
			// action's; if neither is set the target stays null.
			if(transitionDomain.isTransitionDynamic()){
				if(transitionDomain.isTransitionAction()){
					TransitionAction transitionAction = (TransitionAction)BeanHelper.newInstance(transitionDomain.getTo_value());
					nextNodeDefDomain = transitionAction.getNextNode(wc);
				}
				if(transitionDomain.isTransitionScript()){
					nextNodeDefDomain = (S_flow_node_defDomain)ScriptHelper.execute(transitionDomain.getTransitionScriptDomain(), wc);
				}
			}else{
				// A static transition stores the target node id in to_value; a non-numeric value
				// throws NumberFormatException, which is caught below and rethrown as
				// WorkflowException.
				nextNodeDefDomain = new S_flow_node_defDomain();
				nextNodeDefDomain.setId(Long.parseLong(transitionDomain.getTo_value()));
				nextNodeDefDomain.load();
			}
			// Returning here still fires "finally" events but skips "end" events and inserts no
			// transition instance.
			if(nextNodeDefDomain == null){//找不到转移节点
				return false;
			}

			S_flow_node_tran_instanceDomain tranInstanceDomain = new S_flow_node_tran_instanceDomain();
			tranInstanceDomain.setTransitionDefDomain(transitionDomain);
			tranInstanceDomain.setNodeInstanceDomain(nodeInstanceDomain);
			// The transition instance is inserted before the next node is started and is passed to
			// the node manager with it.
			tranInstanceDomain.insert();
			this.getEngine().getNodeManager().start(nodeInstanceDomain.getProcInstanceDomain(), tranInstanceDomain,nextNodeDefDomain);
			executeEventList(wc,eventList,"end");
		}catch(Throwable e){
			executeEventList(wc, eventList, "error");
			LOG.error("process["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getName()+"] version["+nodeInstanceDomain.getProcInstanceDomain().getProcDefDomain().getVersion()+"] node["+nodeInstanceDomain.getNodeDefDomain().getName()+"] error");
			LOG.error(e);
			// Failures from node resolution or from starting the next node fire "error" events,
			// then "finally" events, before the wrapped exception leaves.
			throw new WorkflowException(e);
		}finally{
			executeEventList(wc,eventList,"finally");
		}
		return true;
	}

	/**
	 * Each call creates a new engine instance; every engine lookup in this class goes through
	 * here.
	 */
	public WorkflowEngine getEngine(){
		return new BuiltWorkflowEngine();
	}
	
	/**
	 * 执行指定类型的事件
	 */
	private void executeEventList(WorkflowContext wc,List eventList,String type){
		// Events run in list order and are matched by exact type string, so an event with a null
		// type never runs.
		for(int i=0;i<eventList.size();i++){
			S_flow_eventDomain eventDomain = (S_flow_eventDomain)eventList.get(i);
			if(type.equals(eventDomain.getType())){
				this.getEngine().getEventManager().execute(eventDomain,wc);
			}
		}
	}
}
