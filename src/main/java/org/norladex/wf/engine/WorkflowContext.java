package org.norladex.wf.engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_variableDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;


/**
 * Per-step state handed to actions: the current process, node, task, swimlane and transition, plus
 * the engine. Any field may be null until it is set.
 */
public class WorkflowContext{
	
	private S_flow_process_instanceDomain procInstanceDomain;
	private S_flow_node_defDomain nodeDefDomain;
	private S_flow_node_instanceDomain nodeInstanceDomain;
	private S_flow_task_instanceDomain taskInstanceDomain;
	private S_flow_swimlane_instanceDomain swimlaneInstanceDomain;
	private S_flow_swimlane_defDomain swimlaneDefDomain;
	private S_flow_node_tran_defDomain transitionDomain;
	private Map variableMap;
	private WorkflowEngine engine;
	/**
	 * AssignTransitionAction returns this as the target node, so it must be set before that action
	 * runs.
	 */
	private S_flow_node_defDomain nextNodeDefDomain;
	public S_flow_node_defDomain getNextNodeDefDomain() {
			return nextNodeDefDomain;
	}
	public void setNextNodeDefDomain(S_flow_node_defDomain nextNodeDefDomain) {
			this.nextNodeDefDomain = nextNodeDefDomain;
	}
	/**
	 * Hidden so that construction always supplies an engine; setEngine can still replace it.
	 */
	private WorkflowContext(){
	}
	public WorkflowContext(WorkflowEngine engine){
		this.engine = engine;
	}
	/**
	 *@return	Returns the variableMap.
	 */
	public Map getVariableMap() {
		// Built lazily, only on the first call. If the process instance is set afterwards, or its
		// variables change, the cached map is not rebuilt.
		if(variableMap == null){
			variableMap = new HashMap();
			// With no process instance, the result is an empty map, and that empty map stays
			// cached.
			if(this.getProcInstanceDomain() != null){
				// A just inserted instance has no list yet; it is loaded, as VariableManagerImpl.save does.
				if(this.getProcInstanceDomain().getVariableList() == null){
					this.getProcInstanceDomain().load();
				}
				List variableList = this.getProcInstanceDomain().getVariableList();
				for(int i=0;i<variableList.size();i++){
					S_flow_process_variableDomain variableDomain = (S_flow_process_variableDomain)variableList.get(i);
					// Variables with a null or empty name are skipped. For a repeated name, the
					// later entry in the list overwrites the earlier one.
					if(variableDomain.getName() != null && !"".equals(variableDomain.getName())){
						variableMap.put(variableDomain.getName(), variableDomain.getValue());
					}
				}
			}
		}
		return variableMap;
	}
	/**
	 *@param variableMap	The variableMap to set.
	 */
	public void setVariableMap(Map variableMap) {
		// Replaces the cache. Passing null makes the next getVariableMap rebuild it from the
		// process instance.
		this.variableMap = variableMap;
	}
	/**
	 *@return	Returns the procInstanceDomain.
	 */
	public S_flow_process_instanceDomain getProcInstanceDomain() {
		return procInstanceDomain;
	}
	/**
	 *@param procInstanceDomain	The procInstanceDomain to set.
	 */
	public void setProcInstanceDomain(S_flow_process_instanceDomain procInstanceDomain) {
		this.procInstanceDomain = procInstanceDomain;
	}
	/**
	 *@return	Returns the nodeInstanceDomain.
	 */
	public S_flow_node_instanceDomain getNodeInstanceDomain() {
		return nodeInstanceDomain;
	}
	/**
	 *@param nodeInstanceDomain	The nodeInstanceDomain to set.
	 */
	public void setNodeInstanceDomain(S_flow_node_instanceDomain nodeInstanceDomain) {
		this.nodeInstanceDomain = nodeInstanceDomain;
	}
	/**
	 *@return	Returns the taskInstanceDomain.
	 */
	public S_flow_task_instanceDomain getTaskInstanceDomain() {
		return taskInstanceDomain;
	}
	/**
	 *@param taskInstanceDomain	The taskInstanceDomain to set.
	 */
	public void setTaskInstanceDomain(S_flow_task_instanceDomain taskInstanceDomain) {
		this.taskInstanceDomain = taskInstanceDomain;
	}
	/**
	 *@return	Returns the swimlaneInstanceDomain.
	 */
	public S_flow_swimlane_instanceDomain getSwimlaneInstanceDomain() {
		return swimlaneInstanceDomain;
	}
	/**
	 *@param swimlaneInstanceDomain	The swimlaneInstanceDomain to set.
	 */
	public void setSwimlaneInstanceDomain(S_flow_swimlane_instanceDomain swimlaneInstanceDomain) {
		this.swimlaneInstanceDomain = swimlaneInstanceDomain;
	}
	/**
	 *@return	Returns the engine.
	 */
	public WorkflowEngine getEngine() {
		return engine;
	}
	/**
	 *@param engine	The engine to set.
	 */
	public void setEngine(WorkflowEngine engine) {
		this.engine = engine;
	}
	/**
	 *@return	Returns the nodeDefDomain.
	 */
	public S_flow_node_defDomain getNodeDefDomain() {
		return nodeDefDomain;
	}
	/**
	 *@param nodeDefDomain	The nodeDefDomain to set.
	 */
	public void setNodeDefDomain(S_flow_node_defDomain nodeDefDomain) {
		this.nodeDefDomain = nodeDefDomain;
	}
	/**
	 *@return	Returns the transitionDomain.
	 */
	public S_flow_node_tran_defDomain getTransitionDomain() {
		return transitionDomain;
	}
	/**
	 *@param transitionDomain	The transitionDomain to set.
	 */
	public void setTransitionDomain(S_flow_node_tran_defDomain transitionDomain) {
		this.transitionDomain = transitionDomain;
	}
	/**
	 *@return	Returns the swimlaneDefDomain.
	 */
	public S_flow_swimlane_defDomain getSwimlaneDefDomain() {
		return swimlaneDefDomain;
	}
	/**
	 *@param swimlaneDefDomain	The swimlaneDefDomain to set.
	 */
	public void setSwimlaneDefDomain(S_flow_swimlane_defDomain swimlaneDefDomain) {
		this.swimlaneDefDomain = swimlaneDefDomain;
	}
	
}
