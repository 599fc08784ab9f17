/*
 * Defines one node of a process definition, linked many-to-one to its process through proc_def_id
 * and holding its transitions, tasks, events and parent nodes as one-to-many lists. The type
 * string drives the fork, join, start and end predicates, and the condition pair names either a
 * script id (shell) or an action. The save methods validate before delegating to PersistentObject:
 * condition_type must be empty, 'shell' or 'action', and insert also requires a name and type.
 * delete only flags sts 'N' through update.
 */
package org.norladex.wf.engine.def;

import java.util.Date;
import java.util.List;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.exception.ConfigException;
import org.norladex.wf.exception.WorkflowException;

/**
 * 节点定义表
 */
@SSDomain(table = "s_flow_node_def",condition = "sts<>'N'")
@SSId(generateType = "seq",seq = "seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_node_defDomain extends PersistentObject{

	@SSPrimaryKey
	private Long id;
	
	private String name;	
	private String display_name;	
	
	/**
	 * Loaded from column proc_def_id; the process name is also read to build the condition_type
	 * error message in the save methods.
	 */
	@SSManyToOne(column="proc_def_id",parameter="processDefDomain.id")
	private S_flow_process_defDomain processDefDomain;
		
	private String type;	
	
	private String condition_type;
	private String condition_value;
	
	/**
	 * Both flags are stored as strings. isAsync compares is_async case-insensitively, so 'Y' and
	 * 'y' both count as async, while null or any other value does not.
	 */
	private String is_async;	
	private String is_public;	
	
	@SSProperty(value = "sysdate",update = false)
	private Date create_date;		
	private String create_user_id;		
	
	@SSProperty("sysdate")
	private Date modify_date;		
	private String modify_user_id;
	private String description;
	private String sts;
	
	/**
	 * Prefers display_name and falls back to name when display_name is null or empty; e.g. name
	 * 'approve' with display_name '' yields 'approve'.
	 */
	public String getViewName(){
		if(display_name==null || "".equals(display_name)){
			return name;
		}else{
			return display_name;
		}
	}
	
	/**
	 * Every type predicate compares an exact lower-case literal through getType(), so 'Fork' or
	 * 'start_fork' match none of them. startfork and joinfork are separate values, not matched by
	 * isFork or isJoin.
	 */
	public boolean isFork(){
		return "fork".equals(this.getType());
	}
	
	public boolean isStartFork(){
		return "startfork".equals(this.getType());
	}
	
	public boolean isJoin(){
		return "join".equals(this.getType());
	}
	
	public boolean isJoinFork(){
		return "joinfork".equals(this.getType());
	}
	
	public boolean isStart(){
		return "start".equals(this.getType());
	}
	
	public boolean isEnd(){
		return "end".equals(this.getType());
	}
	
	public boolean isEndJoin(){
		return "endjoin".equals(this.getType());
	}

	public List getTaskList() {
		return taskList;
	}

	public void setTaskList(List taskList) {
		this.taskList = taskList;
	}

	/**
	 * Checks run in order. An unknown condition_type throws ConfigException before the name and
	 * type checks, which throw WorkflowException, and sts is set and the row written only if all
	 * of them pass.
	 */
	public void insert(){
		// Null or empty condition_type means no condition; otherwise only 'shell' or 'action'
		// pass, e.g. 'script' is rejected.
		if((this.getCondition_type()!=null && !"".equals(this.getCondition_type())) &&
			(!"shell".equals(this.getCondition_type()) && !"action".equals(this.getCondition_type()))){
			throw new ConfigException("process["+this.getProcessDefDomain().getName()+"] node["+this.getName()+"]'s condition type must be action or shell");						
		}
		if(this.getName() == null || "".equals(this.getName())){
			throw new WorkflowException("节点名称不能为空");
		}
		
		if(this.getType() == null || "".equals(this.getType())){
			throw new WorkflowException("节点["+this.getName()+"]的[节点类型]不能为空");
		}
		this.setSts("Y");
		super.insert();
	}
	
	/**
	 * Unlike insert, update validates only condition_type, so a node with an empty name or type
	 * can still be updated.
	 */
	public void update(){
		if((this.getCondition_type()!=null && !"".equals(this.getCondition_type())) &&
			(!"shell".equals(this.getCondition_type()) && !"action".equals(this.getCondition_type()))){
			throw new ConfigException("process["+this.getProcessDefDomain().getName()+"] node["+this.getName()+"]'s condition type must be action or shell");						
		}
		this.setSts("Y");
		super.update();
	}
	
	/**
	 * 将状态修改为已删除
	 */
	public void delete(){
		this.setSts("N");
		super.update();
	}
	
	/**
	 * Applies the same condition_type check as update, without insert's name and type checks.
	 */
	public void insertOrUpdate(){
		if((this.getCondition_type()!=null && !"".equals(this.getCondition_type())) &&
			(!"shell".equals(this.getCondition_type()) && !"action".equals(this.getCondition_type()))){
			throw new ConfigException("process["+this.getProcessDefDomain().getName()+"] node["+this.getName()+"]'s condition type must be action or shell");						
		}
		this.setSts("Y");
		super.insertOrUpdate();
	}
	
	public boolean isConditionScript(){
		return "shell".equals(this.condition_type);
	}
	
	public boolean isConditionAction(){
		return "action".equals(this.condition_type);
	}
	
	/**
	 * For a shell condition, condition_value must be a decimal script id: a new script domain is
	 * keyed by it and loaded, and Long.parseLong throws NumberFormatException otherwise. Action
	 * conditions and an empty type return null.
	 */
	public S_flow_scriptDomain getConditionScriptDomain(){
		if(isConditionScript()){
			S_flow_scriptDomain domain = new S_flow_scriptDomain();
			domain.setId(Long.parseLong(this.condition_value));
			domain.load();
			return domain;
		}else{
			return null;			
		}
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List getEventList() {
		return eventList;
	}
	public void setEventList(List eventList) {
		this.eventList = eventList;
	}
	public List getTransitionList() {
		return transitionList;
	}
	public void setTransitionList(List transitionList) {
		this.transitionList = transitionList;
	}
	public List getParentList() {
		return parentList;
	}
	public void setParentList(List parentList) {
		this.parentList = parentList;
	}
	/**
	 * Filled by the named select statement rather than by a foreign-key column, as is eventList
	 * below.
	 */
	@SSOneToMany(select = "S_flow_node_defDomain_exp_select_parent")
	private List parentList;

	@SSOneToMany(select = "S_flow_eventDomainDomain_exp_select_by_node")
    private List eventList;
	
	/**
	 * Transitions and tasks are rows of the named classes whose node_def_id column matches this
	 * node.
	 */
	@SSOneToMany(className = "org.norladex.wf.engine.def.S_flow_node_tran_defDomain",column = "node_def_id")
	private List transitionList;
	
	@SSOneToMany(className = "org.norladex.wf.engine.def.S_flow_task_defDomain",column = "node_def_id")
	private List taskList;
	

	public void setId(Long value) {
		this.id = value;
	}
	public String getSts() {
		return sts;
	}
	public void setSts(String sts) {
		this.sts = sts;
	}
	public Long getId() {
		return this.id;
	}
		
	public void setName(String value) {
		this.name = value;
	}
	
	public String getName() {
		return this.name;
	}
		
	public void setDisplay_name(String value) {
		this.display_name = value;
	}
	
	public String getDisplay_name() {
		return this.display_name;
	}
		
	public void setProcessDefDomain(S_flow_process_defDomain value) {
		this.processDefDomain = value;
	}
	
	public S_flow_process_defDomain getProcessDefDomain() {
		return this.processDefDomain;
	}
		
	public void setType(String value) {
		this.type = value;
	}
	
	public String getType() {
		return this.type;
	}
		
	public void setCondition_typeAction(){
		this.condition_type="action";
	}
	public void setCondition_typeShell(){
		this.condition_type="shell";
	}
	
	public void setCondition_type(String value) {
		this.condition_type = value;
	}
	
	public String getCondition_type() {
		return this.condition_type;
	}
		
	public void setCondition_value(String value) {
		this.condition_value = value;
	}
	
	public String getCondition_value() {
		return this.condition_value;
	}
		
	public void setIs_async(String value) {
		this.is_async = value;
	}
	
	public String getIs_async() {
		return this.is_async;
	}
	
	public boolean isAsync(){
		return "Y".equalsIgnoreCase(this.is_async);
	}
		
	public void setIs_public(String value) {
		this.is_public = value;
	}
	
	public String getIs_public() {
		return this.is_public;
	}
		
	public void setCreate_date(Date value) {
		this.create_date = value;
	}
	
	public Date getCreate_date() {
		return this.create_date;
	}
		
	public void setCreate_user_id(String value) {
		this.create_user_id = value;
	}
	
	public String getCreate_user_id() {
		return this.create_user_id;
	}
		
	public void setModify_date(Date value) {
		this.modify_date = value;
	}
	
	public Date getModify_date() {
		return this.modify_date;
	}
		
	public void setModify_user_id(String value) {
		this.modify_user_id = value;
	}
	
	public String getModify_user_id() {
		return this.modify_user_id;
	}
}
