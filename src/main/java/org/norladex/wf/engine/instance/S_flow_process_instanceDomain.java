/*
 * Maps one row of table s_flow_process_instance to an object whose persistence comes from the
 * inherited PersistentObject methods, with ids drawn from sequence seq_wf. Through the def_id,
 * task_instance_id and parent_id columns it links to its process definition, to a task instance
 * and to a parent process instance. It holds four lists: variables and all node instances, both
 * keyed by proc_instance_id, plus unfinished and finished node instances filled by two named
 * select statements. Whether the instance has ended is read only from finish_date, which only
 * setFinish_date changes here.
 */
package org.norladex.wf.engine.instance;

import java.util.Date;
import java.util.List;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.engine.def.S_flow_process_defDomain;

/**
 * 流程实例Domain
 * 
 * <pre><b>描述：</b>
 *		与s_flow_process_instance表对应的类
 * </pre>
 */
@SSDomain(table="s_flow_process_instance")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_process_instanceDomain extends PersistentObject{

	/**
	 * 主键
	 */
	@SSPrimaryKey
	private Long id;
	
	/**
	 * 流程定义Domain对象
	 */
	@SSManyToOne(column="def_id", parameter="procDefDomain.id")
	private S_flow_process_defDomain procDefDomain;
	
	/**
	 * 任务实例Domain对象
	 */
	@SSManyToOne(column="task_instance_id", parameter="taskInstanceDomain.id")
	private S_flow_task_instanceDomain taskInstanceDomain;
	
	/**
	 * 父流程实例Domain对象
	 */
	@SSManyToOne(column="parent_id", parameter="parentInstanceDomain.id")
	private S_flow_process_instanceDomain parentInstanceDomain;
	
	/**
	 * 办理对象类型
	 */
	private String mainpart_type;
	
	/**
	 * 办理对象值
	 */
	private String mainpart_value;
	
	/**
	 * 开始时间
	 */
	@SSProperty(value="sysdate",update=false)
	private Date start_date;
	
	/**
	 * 结束时间
	 */
	private Date finish_date;
	
	/**
	 * 流程定义名称
	 */
	private String def_name;
	
	/**
	 * 时间限制类型
	 */
	private String time_limit_type;
	
	/**
	 * 时间限制值
	 */
	private Long time_limit_value;
	
	/**
	 * 流程变量List
	 */
	@SSOneToMany(className="org.norladex.wf.engine.instance.S_flow_process_variableDomain", column="proc_instance_id")
	private List variableList;
	
	/**
	 * 所有环节实例list
	 */
	@SSOneToMany(className="org.norladex.wf.engine.instance.S_flow_node_instanceDomain", column="proc_instance_id")
	private List allNodeInstanceList;
	
	/**
	 * 正在办理的环节实例list
	 */
	@SSOneToMany(select="S_flow_node_instanceDomain_exp_select_unfinished")
	private List unfinishedNodeInstanceList;
	
	/**
	 * 已办理的环节实例list
	 */
	@SSOneToMany(select="S_flow_node_instanceDomain_exp_select_finished")
	private List finishedNodeInstanceList;
	
	/**
	 * 流程实例是否已办结
	 * @return boolean	true:已办结	false:未办结
	 */
	public boolean isFinish(){
		// The instance counts as finished exactly when finish_date holds any date; a null
		// finish_date, as on a fresh instance, gives false.
		if(finish_date != null){
			return true;
		}
		return false;
	}
	
	public String getDef_name() {
		return def_name;
	}

	public void setDef_name(String def_name) {
		this.def_name = def_name;
	}

	public String getTime_limit_type() {
		return time_limit_type;
	}

	public void setTime_limit_type(String time_limit_type) {
		this.time_limit_type = time_limit_type;
	}

	public Long getTime_limit_value() {
		return time_limit_value;
	}

	public void setTime_limit_value(Long time_limit_value) {
		this.time_limit_value = time_limit_value;
	}

	public String getMainpart_type() {
		return mainpart_type;
	}

	public void setMainpart_type(String mainpart_type) {
		this.mainpart_type = mainpart_type;
	}

	/**
	 * This list is filled by the named select for unfinished node instances, not by a join column,
	 * so it is a separate query result and is not derived from allNodeInstanceList.
	 */
	public List getUnfinishedNodeInstanceList() {
		return unfinishedNodeInstanceList;
	}

	public void setUnfinishedNodeInstanceList(List unfinishedNodeInstanceList) {
		this.unfinishedNodeInstanceList = unfinishedNodeInstanceList;
	}

	/**
	 * This list comes from its own named select as well; the setters for it, the unfinished list
	 * and the full list never touch each other, so setting one leaves the other two as they were.
	 */
	public List getFinishedNodeInstanceList() {
		return finishedNodeInstanceList;
	}

	public void setFinishedNodeInstanceList(List finishedNodeInstanceList) {
		this.finishedNodeInstanceList = finishedNodeInstanceList;
	}

	/**
	 * Holds every node instance whose proc_instance_id matches this instance's id, finished or
	 * not.
	 */
	public List getAllNodeInstanceList() {
		return allNodeInstanceList;
	}

	public void setAllNodeInstanceList(List allNodeInstanceList) {
		this.allNodeInstanceList = allNodeInstanceList;
	}

	/**
	 * Process variables are the rows whose proc_instance_id column points at this instance.
	 */
	public List getVariableList() {
		return variableList;
	}

	public void setVariableList(List variableList) {
		this.variableList = variableList;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setProcDefDomain(S_flow_process_defDomain procDefDomain) {
		this.procDefDomain = procDefDomain;
	}

	public S_flow_process_defDomain getProcDefDomain() {
		return procDefDomain;
	}

	public void setTaskInstanceDomain(S_flow_task_instanceDomain taskInstanceDomain) {
		this.taskInstanceDomain = taskInstanceDomain;
	}

	public S_flow_task_instanceDomain getTaskInstanceDomain() {
		return taskInstanceDomain;
	}

	/**
	 * The parent link goes through the parent_id column and refers to the same class, so instances
	 * can nest, and a top-level instance can leave it null.
	 */
	public void setParentInstanceDomain(S_flow_process_instanceDomain parentInstanceDomain) {
		this.parentInstanceDomain = parentInstanceDomain;
	}

	public S_flow_process_instanceDomain getParentInstanceDomain() {
		return parentInstanceDomain;
	}

	public void setMainpart_value(String mainpart_value) {
		this.mainpart_value = mainpart_value;
	}

	public String getMainpart_value() {
		return mainpart_value;
	}

	/**
	 * The start_date field carries an SSProperty annotation with value sysdate and update=false,
	 * so a value set here may not be what ends up stored.
	 */
	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public Date getStart_date() {
		return start_date;
	}

	/**
	 * Setting a non-null date here is what makes isFinish return true; setting null again makes it
	 * false.
	 */
	public void setFinish_date(Date finish_date) {
		this.finish_date = finish_date;
	}

	public Date getFinish_date() {
		return finish_date;
	}
}
