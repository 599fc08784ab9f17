/*
 * Maps one row of table s_flow_task_ins_opinion, an opinion written against a task instance, with
 * ids from sequence seq_wf and attached files listed through opinion_id. The SSDomain condition
 * sts<>'N' goes with the sts flag kept by the overridden write methods: insert, update and
 * insertOrUpdate set sts to Y, while delete sets it to N and calls update, so a deleted opinion
 * stays in the table with sts N. Insert demands a task instance with an id, loads that task
 * instance when its create_date is still null, and copies its process definition name and main
 * part type and value into the opinion before writing.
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
import org.norladex.wf.exception.WorkflowException;

/**
 * 任务实例意见类
 * 
 * <pre><b>描述：</b>
 *		与s_flow_task_ins_opinion表对应的Domain类
 * </pre>
 */
@SSDomain(table="s_flow_task_ins_opinion", condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_task_ins_opinionDomain extends PersistentObject{

	/**
	 * 主键id
	 */
	@SSPrimaryKey
	private Long id;
	
	/**
	 * 任务实例对象类
	 */
	@SSManyToOne(column="task_instance_id", parameter="taskInstanceDomain.id")
	private S_flow_task_instanceDomain taskInstanceDomain;
	
	/**
	 * 意见主题
	 */
	private String subject;
	
	/**
	 * 意见内容
	 */
	private String content;
	
	/**
	 * 办理用户
	 */
	private String user_id;
	
	/**
	 * 创建时间
	 */
	@SSProperty(value="sysdate", update=false)
	private Date create_date;
	
	/**
	 * 修改时间
	 */
	@SSProperty(value="sysdate")
	private Date modify_date;
	
	/**
	 * 创建用户
	 */
	private String create_user_id;
	
	/**
	 * 修改用户
	 */
	private String modify_user_id;
	
	/**
	 * 办理对象类型
	 */
	private String mainpart_type;
	
	/**
	 * 办理对象值
	 */
	private String mainpart_value;
	
	/**
	 * 流程定义名称
	 */
	private String proc_def_name;
	
	/**
	 * 下一环节的办理用户
	 */
	private String next_dealwith;
	
	/**
	 * 数据状态
	 * Y(正常)N(已删除)
	 */
	private String sts;
	
	/**
	 * 意见附件
	 */
	@SSOneToMany(className="org.norladex.wf.engine.instance.S_flow_task_ins_opinion_fileDomain", column="opinion_id")
	private List fileList;
	
	
	public String getNext_dealwith() {
		return next_dealwith;
	}

	public void setNext_dealwith(String next_dealwith) {
		this.next_dealwith = next_dealwith;
	}

	/**
	 * Marks the row live, checks the task instance link, fills the three fields copied from the
	 * task instance, and only then calls the inherited insert.
	 */
	public void insert() {
		this.setSts("Y");
		// Either a missing task instance or one without an id stops the insert with a
		// WorkflowException before anything is written.
		if(this.getTaskInstanceDomain()==null || this.getTaskInstanceDomain().getId()==null){
			throw new WorkflowException("must input task instance id");
		}
		// A null create_date is taken to mean the task instance holds only its id, so it is loaded
		// first; without this the three copies below could all be null.
		if(this.getTaskInstanceDomain().getCreate_date()==null){
			this.getTaskInstanceDomain().load();
		}
		// These three values are copied from the task instance as it stands at insert time; later
		// changes to the task instance do not reach this opinion.
		this.setProc_def_name(this.getTaskInstanceDomain().getProc_def_name());
		this.setMainpart_type(this.getTaskInstanceDomain().getMainpart_type());
		this.setMainpart_value(this.getTaskInstanceDomain().getMainpart_value());
		super.insert();
	}
	
	/**
	 * Unlike insert, this needs no task instance and copies nothing; it sets the three fields
	 * insert copied to null before calling the inherited update.
	 */
	public void update(){
		this.setSts("Y");
		this.setProc_def_name(null);
		this.setMainpart_type(null);
		this.setMainpart_value(null);
		super.update();
	}
	
	/**
	 * Deletion only sets sts to N and calls the inherited update, so the row is kept rather than
	 * removed.
	 */
	public void delete(){
		this.setSts("N");
		super.update();
	}
	
	/**
	 * Sets sts to Y and then defers fully to the inherited insertOrUpdate.
	 */
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
	
	public String getMainpart_type() {
		return mainpart_type;
	}

	public void setMainpart_type(String mainpart_type) {
		this.mainpart_type = mainpart_type;
	}

	public String getMainpart_value() {
		return mainpart_value;
	}

	public void setMainpart_value(String mainpart_value) {
		this.mainpart_value = mainpart_value;
	}

	public String getProc_def_name() {
		return proc_def_name;
	}

	public void setProc_def_name(String proc_def_name) {
		this.proc_def_name = proc_def_name;
	}

	public List getFileList() {
		return fileList;
	}

	public void setFileList(List fileList) {
		this.fileList = fileList;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setTaskInstanceDomain(S_flow_task_instanceDomain taskInstanceDomain) {
		this.taskInstanceDomain = taskInstanceDomain;
	}

	public S_flow_task_instanceDomain getTaskInstanceDomain() {
		return taskInstanceDomain;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}

	public Date getCreate_date() {
		return create_date;
	}

	public void setModify_date(Date modify_date) {
		this.modify_date = modify_date;
	}

	public Date getModify_date() {
		return modify_date;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public String getCreate_user_id() {
		return create_user_id;
	}

	public void setModify_user_id(String modify_user_id) {
		this.modify_user_id = modify_user_id;
	}

	public String getModify_user_id() {
		return modify_user_id;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getSts() {
		return sts;
	}
}
