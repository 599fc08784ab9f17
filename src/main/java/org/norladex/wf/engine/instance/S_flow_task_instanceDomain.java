/*
 * Maps one row of table s_flow_task_instance, with ids from sequence seq_wf, to a task instance
 * linked to its task definition, node instance and process instance through foreign-key columns.
 * It holds the opinions and swimlane instances whose task_instance_id points at it. Y/N flag
 * strings are read through boolean helpers that differ in case handling: isMust ignores case,
 * while isClaim, isAll and isFinishSelf need an exact "Y". Being finished is read only from
 * finish_date. Opinion inserts load this object when its create_date is null and copy its process
 * definition name and main part type and value.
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
import org.norladex.wf.engine.def.S_flow_task_defDomain;

/**
 * 任务实例Domain类
 * 
 * <pre><b>描述：</b>
 *		与s_flow_task_instance表对应的类
 * </pre>
 */
@SSDomain(table="s_flow_task_instance")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_task_instanceDomain extends PersistentObject{

	/**
	 * 主键
	 */
	@SSPrimaryKey
	private Long id;
	
	/**
	 * 任务定义库Domain对象
	 */
	@SSManyToOne(column="task_def_id", parameter="taskDefDomain.id")
	private S_flow_task_defDomain taskDefDomain;
	
	/**
	 * 环节实例Domain
	 */
	@SSManyToOne(column="node_instance_id", parameter="nodeInstanceDomain.id")
	private S_flow_node_instanceDomain nodeInstanceDomain;
	
	/**
	 * 流程实例Domain对象
	 */
	@SSManyToOne(column="proc_instance_id", parameter="procInstanceDomain.id")
	private S_flow_process_instanceDomain procInstanceDomain;
	
	/**
	 * 完成用户id
	 */
	private String finish_user_id;
	
	/**
	 * 办理对象类型
	 */
	private String mainpart_type;
	
	/**
	 * 办理对象值
	 */
	private String mainpart_value;
	
	/**
	 * 任务开始时间
	 */
	private Date start_date;
	
	/**
	 * 任务结束时间
	 */
	private Date finish_date;
	
	/**
	 * 创建时间
	 */
	@SSProperty(value="sysdate", update=false)
	private Date create_date;
	
	/**
	 * 任务意见Domain对象List
	 */
	@SSOneToMany(className="org.norladex.wf.engine.instance.S_flow_task_ins_opinionDomain", column="task_instance_id")
	private List opinionList;
	
	/**
	 * 任务所属泳道的List
	 */
	@SSOneToMany(className="org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain", column="task_instance_id")
	private List swimlaneInstanceList;
	
	/**
	 * 是否认领
	 */
	private String is_claim;
	
	/**
	 * 是否全部完成
	 */
	private String is_all;
	
	/**
	 * 该环节任务是否必须
	 */
	private String is_must;
	
	/**
	 * 任务是否需要结束整个泳道的标志
	 */
	private String finish_self;
	
	/**
	 * 流程定义名称
	 */
	private String proc_def_name;
	
	/**
	 * 时间限制类型
	 */
	private String time_limit_type;
	
	/**
	 * 时间限制
	 */
	private Long time_limit_value;
	
	/**
	 * Only the exact string "Y" counts as claimed; "y" or null give false.
	 */
	public boolean isClaim(){
		return "Y".equals(this.getIs_claim());
	}

	public void setIs_must(String is_must) {
		this.is_must = is_must;
	}

	/**
	 * Unlike the other flag helpers, this compares ignoring case, so both "Y" and "y" give true,
	 * while null or "N" give false.
	 */
	public boolean isMust() {
		return "Y".equalsIgnoreCase(this.getIs_must());
	}

	public String getIs_must() {
		return is_must;
	}

	/**
	 * Only an exact "Y" gives true; a lowercase "y" gives false here even though isMust would
	 * accept it.
	 */
	public boolean isAll(){
		return "Y".equals(this.getIs_all());
	}

	public String getIs_all() {
		return is_all;
	}

	public void setIs_all(String is_all) {
		this.is_all = is_all;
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

	/**
	 * The opinion insert copies this value into the opinion it writes.
	 */
	public String getProc_def_name() {
		return proc_def_name;
	}

	public void setProc_def_name(String proc_def_name) {
		this.proc_def_name = proc_def_name;
	}

	/**
	 * Only an exact "Y" gives true; any other value, null included, gives false.
	 */
	public boolean isFinishSelf() {
		return "Y".equals(this.getFinish_self());
	}

	public String getFinish_self() {
		return finish_self;
	}

	public void setFinish_self(String finish_self) {
		this.finish_self = finish_self;
	}

	public S_flow_process_instanceDomain getProcInstanceDomain() {
		return procInstanceDomain;
	}

	public void setProcInstanceDomain(S_flow_process_instanceDomain procInstanceDomain) {
		this.procInstanceDomain = procInstanceDomain;
	}

	public String getIs_claim() {
		return is_claim;
	}

	public void setIs_claim(String is_claim) {
		this.is_claim = is_claim;
	}

	/**
	 * The opinion insert treats a null create_date as the sign that this task instance has not
	 * been loaded yet and calls load on it; the field itself carries an SSProperty annotation with
	 * value sysdate and update=false.
	 */
	public Date getCreate_date() {
		return create_date;
	}

	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}

	/**
	 * 任务实例是否已办结
	 * @return boolean	true:已办结	false:未办结
	 */
	public boolean isFinish(){
		// Finished exactly when finish_date is non-null; start_date plays no part, so a task with
		// neither date set counts as unfinished.
		if(finish_date != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Holds the swimlane instances whose task_instance_id column points at this task.
	 */
	public List getSwimlaneInstanceList() {
		return swimlaneInstanceList;
	}

	public void setSwimlaneInstanceList(List swimlaneInstanceList) {
		this.swimlaneInstanceList = swimlaneInstanceList;
	}

	/**
	 * Holds the opinions whose task_instance_id column points at this task.
	 */
	public List getOpinionList() {
		return opinionList;
	}

	public void setOpinionList(List opinionList) {
		this.opinionList = opinionList;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setTaskDefDomain(S_flow_task_defDomain taskDefDomain) {
		this.taskDefDomain = taskDefDomain;
	}

	public S_flow_task_defDomain getTaskDefDomain() {
		return taskDefDomain;
	}

	public void setNodeInstanceDomain(S_flow_node_instanceDomain nodeInstanceDomain) {
		this.nodeInstanceDomain = nodeInstanceDomain;
	}

	public S_flow_node_instanceDomain getNodeInstanceDomain() {
		return nodeInstanceDomain;
	}

	public void setFinish_user_id(String finish_user_id) {
		this.finish_user_id = finish_user_id;
	}

	public String getFinish_user_id() {
		return finish_user_id;
	}

	/**
	 * This value and mainpart_value are copied into each opinion at the moment it is inserted.
	 */
	public void setMainpart_type(String mainpart_type) {
		this.mainpart_type = mainpart_type;
	}

	public String getMainpart_type() {
		return mainpart_type;
	}

	public void setMainpart_value(String mainpart_value) {
		this.mainpart_value = mainpart_value;
	}

	public String getMainpart_value() {
		return mainpart_value;
	}

	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public Date getStart_date() {
		return start_date;
	}

	public void setFinish_date(Date finish_date) {
		this.finish_date = finish_date;
	}

	public Date getFinish_date() {
		return finish_date;
	}
}
