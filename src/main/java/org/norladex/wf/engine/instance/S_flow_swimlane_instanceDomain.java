/*
 * Maps one row of table s_flow_swimlane_instance, with ids from sequence seq_wf, tying a swimlane
 * definition to the task, node and process instances it belongs to along with who must handle it.
 * Beyond plain accessors it adds two behaviours: insert fills is_claim with N when it is null or
 * empty before the inherited insert runs, and isLast asks the database through a named count
 * statement, passing this object as the parameter, whether any other matching swimlane instance is
 * left. Flags such as finish_self are Y/N strings read through boolean helpers.
 */
package org.norladex.wf.engine.instance;

import java.util.Date;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;

/**
 * 泳道实例类
 * 
 * <pre><b>描述：</b>
 *		与s_flow_swimlane_instance表对应的Domain类
 * </pre>
 */
@SSDomain(table="s_flow_swimlane_instance")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_swimlane_instanceDomain extends PersistentObject{

	/**
	 * 主键id
	 */
	@SSPrimaryKey
	private Long id;
	
	/**
	 * 泳道定义Domain对象
	 */
	@SSManyToOne(column="swimlane_id", parameter="swimlaneDefDomain.id")
	private S_flow_swimlane_defDomain swimlaneDefDomain;
	
	/**
	 * 办理用户类型
	 */
	private String assign_type;
	
	/**
	 * 办理用户值
	 */
	private String assign_value;
	
	/**
	 * 任务实例Domain对象
	 */
	@SSManyToOne(column="task_instance_id", parameter="taskInstanceDomain.id")
	private S_flow_task_instanceDomain taskInstanceDomain;
	
	/**
	 * 环节实例Domain对象
	 */
	@SSManyToOne(column="node_instance_id", parameter="nodeInstanceDomain.id")
	private S_flow_node_instanceDomain nodeInstanceDomain;
	
	/**
	 * 流程实例Domain对象
	 */
	@SSManyToOne(column="proc_instance_id", parameter="procInstanceDomain.id")
	private S_flow_process_instanceDomain procInstanceDomain;
	
	/**
	 * 办理对象类型
	 */
	private String mainpart_type;
	
	/**
	 * 办理对象值
	 */
	private String mainpart_value;
	
	/**
	 * 完成时间
	 */
	private Date finish_date;
	
	/**
	 * 开始时间
	 */
	private Date start_date;
	
	/**
	 * 是否需要认领
	 */
	private String is_claim;
	
	/**
	 * 表单类型
	 */
	private String form_type;
	
	/**
	 * 表单值
	 */
	private String form_value;
	
	/**
	 * 结束自己泳道的标志
	 */
	private String finish_self;
	
	/**
	 * 创建泳道的时间
	 */
	@SSProperty(value="sysdate", update=false)
	private Date create_date;
	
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
	 * 泳道实例指派办理用户
	 */
	private String assign_user_id;
	
	/**
	 * 分配时间
	 */
	private Date assign_date;
	
	/**
	 * 泳道实例指派办理用户名称
	 */
	private String assign_name;
	
	/**
	 * Overrides the inherited insert only to supply a default for is_claim, then hands off to it.
	 */
	public void insert(){
		// Both null and the empty string count as unset; for example is_claim null or "" becomes
		// "N", while any other value, even "n" or " ", is kept as given.
		if(is_claim==null || "".equals(is_claim)){
			is_claim="N";
		}
		// The default has to be set before this call, since the inherited insert is what writes
		// the row.
		super.insert();
	}
	
	/**
	 * The answer is decided entirely by the count statement
	 * S_flow_swimlane_instanceDomain_exp_select_count_is_last, which receives this whole object as
	 * its parameter, so the fields that statement reads must already be set.
	 */
	public boolean isLast(){
		// A count of 0 gives true; any other count, for example 2, gives false.
		if(IbatisDao.getDao().count("S_flow_swimlane_instanceDomain_exp_select_count_is_last", this)==0){
			return true;
		}
		return false;
	}

	public String getAssign_name() {
		return assign_name;
	}

	public void setAssign_name(String assign_name) {
		this.assign_name = assign_name;
	}

	public String getAssign_user_id() {
		return assign_user_id;
	}

	public void setAssign_user_id(String assign_user_id) {
		this.assign_user_id = assign_user_id;
	}

	public Date getAssign_date() {
		return assign_date;
	}

	public void setAssign_date(Date assign_date) {
		this.assign_date = assign_date;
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

	public String getProc_def_name() {
		return proc_def_name;
	}

	public void setProc_def_name(String proc_def_name) {
		this.proc_def_name = proc_def_name;
	}

	/**
	 * Only the exact string "Y" counts; "y", "N" or null all give false.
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

	public Date getStart_date() {
		return start_date;
	}

	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}

	public String getIs_claim() {
		return is_claim;
	}

	public void setIs_claim(String is_claim) {
		this.is_claim = is_claim;
	}

	public String getForm_type() {
		return form_type;
	}

	public void setForm_type(String form_type) {
		this.form_type = form_type;
	}

	public String getForm_value() {
		return form_value;
	}

	public void setForm_value(String form_value) {
		this.form_value = form_value;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	/**
	 * The parameter is named swimlaneDomain but it sets swimlaneDefDomain, the definition linked
	 * through the swimlane_id column.
	 */
	public void setSwimlaneDefDomain(S_flow_swimlane_defDomain swimlaneDomain) {
		this.swimlaneDefDomain = swimlaneDomain;
	}

	public S_flow_swimlane_defDomain getSwimlaneDefDomain() {
		return swimlaneDefDomain;
	}

	public void setAssign_type(String assign_type) {
		this.assign_type = assign_type;
	}

	public String getAssign_type() {
		return assign_type;
	}

	public void setAssign_value(String assign_value) {
		this.assign_value = assign_value;
	}

	public String getAssign_value() {
		return assign_value;
	}

	public void setTaskInstanceDomain(S_flow_task_instanceDomain taskInstanceDomain) {
		this.taskInstanceDomain = taskInstanceDomain;
	}

	public S_flow_task_instanceDomain getTaskInstanceDomain() {
		return taskInstanceDomain;
	}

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

	public Date getFinish_date() {
		return finish_date;
	}

	public void setFinish_date(Date finish_date) {
		this.finish_date = finish_date;
	}

	/**
	 * The create_date field carries an SSProperty annotation with value sysdate and update=false.
	 */
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}

	public Date getCreate_date() {
		return create_date;
	}
	/**
	 * The node instance is linked through the node_instance_id column.
	 */
	public S_flow_node_instanceDomain getNodeInstanceDomain() {
		return nodeInstanceDomain;
	}

	public void setNodeInstanceDomain(S_flow_node_instanceDomain nodeInstanceDomain) {
		this.nodeInstanceDomain = nodeInstanceDomain;
	}

	/**
	 * The process instance is linked through the proc_instance_id column, alongside the separate
	 * task instance link.
	 */
	public S_flow_process_instanceDomain getProcInstanceDomain() {
		return procInstanceDomain;
	}

	public void setProcInstanceDomain(S_flow_process_instanceDomain procInstanceDomain) {
		this.procInstanceDomain = procInstanceDomain;
	}
}
