/*
 * Persists one task definition of a workflow node in table s_flow_task_def and answers questions
 * about it. Flag strings become booleans by comparing them with "Y", and action types are compared
 * with fixed words. getActionScriptDomain turns a "shell" task's action_value into a loaded script
 * object. Every write method sets sts before calling the parent class: insert, update and
 * insertOrUpdate set "Y", while delete sets "N" and saves with an update, so deleting leaves the
 * row in place. insert also refuses a task whose name, action type or is_must flag is missing.
 */
package org.norladex.wf.engine.def;

import java.util.List;

import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.exception.WorkflowException;

/**
 * The condition sts<>'N' uses the same "N" that delete() writes into sts, so the two must be
 * changed together.
 */
@SSDomain(table = "s_flow_task_def", condition = "sts<>'N'")
@SSId(generateType = "seq", seq = "seq_wf")
@SSCacheModel(flushinterval = 480)
public class S_flow_task_defDomain extends org.norladex.persistent.db.PersistentObject {
	@SSPrimaryKey
	private java.lang.Long id;
	private java.lang.String name;
	private java.lang.String display_name;
	/**
	 * Many-to-one link to the owning node definition through column node_def_id; insert() reads
	 * its name when it builds error messages.
	 */
	@SSManyToOne(column = "node_def_id", parameter = "nodeDefDomain.id")
	private S_flow_node_defDomain nodeDefDomain;
	private java.lang.String action_type;
	private java.lang.String action_value;
	private java.lang.String time_limit_type;
	private java.lang.Long time_limit_value;
	private java.lang.Long calendar_id;
	/**
	 * is_must, is_claim and is_all hold flag strings that the boolean readers compare with "Y".
	 * isMust ignores case while isClaim and isAll don't, so a stored "y" counts only for isMust.
	 */
	private java.lang.String is_must;
	private java.lang.String create_user_id;
	private java.lang.String modify_user_id;
	/**
	 * Both dates are annotated with sysdate; only create_date is also marked update = false.
	 */
	@SSProperty(value = "sysdate", update = false)
	private java.util.Date create_date;
	@SSProperty("sysdate")
	private java.util.Date modify_date;
	private java.lang.String is_claim;
	private java.lang.String is_all;
	private java.lang.String sts;

	/**
	 * Filled through the named select S_flow_eventDomainDomain_exp_select_by_task, rather than by
	 * a className and column pair as swimlaneList is.
	 */
	@SSOneToMany(select = "S_flow_eventDomainDomain_exp_select_by_task")
	private List eventList;

	public boolean isClaim() {
		return "Y".equals(getIs_claim());
	}

	public String getIs_claim() {
		return is_claim;
	}

	public void setIs_claim(String is_claim) {
		this.is_claim = is_claim;
	}

	public boolean isAll() {
		return "Y".equals(getIs_all());
	}

	public String getIs_all() {
		return is_all;
	}

	public void setIs_all(String is_all) {
		this.is_all = is_all;
	}

	/**
	 * Swimlane definitions whose task_def_id column refers to this task.
	 */
	@SSOneToMany(className = "org.norladex.wf.engine.def.S_flow_swimlane_defDomain", column = "task_def_id")
	private List swimlaneList;

	/**
	 * Prefers display_name and falls back to name when display_name is null or empty; display_name
	 * "" with name "audit" returns "audit".
	 */
	public String getViewName() {
		if (display_name != null && !"".equals(display_name)) {
			return display_name;
		} else {
			return name;
		}
	}

	/**
	 * Each setAction_typeX writes a lowercase word, and its isActionTypeX reader compares ignoring
	 * case, so a stored "Form" still counts as a form task.
	 */
	public void setAction_typeAction() {
		this.action_type = "action";
	}

	public boolean isActionTypeAction() {
		return "action".equalsIgnoreCase(getAction_type());
	}

	public void setAction_typeForm() {
		this.action_type = "form";
	}

	public boolean isActionTypeForm() {
		return "form".equalsIgnoreCase(getAction_type());
	}

	public void setAction_typeShell() {
		this.action_type = "shell";
	}

	public boolean isActionTypeShell() {
		return "shell".equalsIgnoreCase(getAction_type());
	}

	public void setAction_typeSubflow() {
		this.action_type = "subflow";
	}

	public boolean isActionTypeSubflow() {
		return "subflow".equalsIgnoreCase(getAction_type());
	}

	public void setAction_typeDynamic() {
		this.action_type = "dynamic";
	}

	public boolean isActionTypeDynamic() {
		return "dynamic".equalsIgnoreCase(getAction_type());
	}

	public List getSwimlaneList() {
		return swimlaneList;
	}

	public void setSwimlaneList(List swimlaneList) {
		this.swimlaneList = swimlaneList;
	}

	public List getEventList() {
		return eventList;
	}

	public void setEventList(List eventList) {
		this.eventList = eventList;
	}

	/**
	 * Case-sensitive, unlike isActionTypeShell: an action_type of "SHELL" gives true there but
	 * false here, and getActionScriptDomain then returns null.
	 */
	public boolean isActionScript() {
		return "shell".equals(this.action_type);
	}

	/**
	 * For a shell task, action_value must hold a decimal script id. Long.parseLong throws
	 * NumberFormatException for null or non-numeric text; otherwise the id is set on a new script
	 * object, load() is called on it, and it is returned. Other action types give null.
	 */
	public S_flow_scriptDomain getActionScriptDomain() {
		if (isActionScript()) {
			S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
			scriptDomain.setId(Long.parseLong(this.action_value));
			scriptDomain.load();
			return scriptDomain;
		} else {
			return null;
		}
	}

	/**
	 * Checks run in the order name, action type, is_must, and the first missing value throws
	 * WorkflowException; an empty string counts as missing. The second and third messages read
	 * getNodeDefDomain().getName(), so the node definition must be set, or a NullPointerException
	 * comes instead.
	 */
	public void insert() {
		if (getName() == null || "".equals(getName())) {
			throw new WorkflowException("任务名称不能为空");
		}
		if (getAction_type() == null || "".equals(getAction_type())) {
			throw new WorkflowException("节点[" + getNodeDefDomain().getName() + "]的任务["
					+ getName() + "]的[任务类型]不能为空");
		}
		if (getIs_must() == null || "".equals(getIs_must())) {
			throw new WorkflowException("请选择节点["
					+ getNodeDefDomain().getName() + "]的任务[" + getName()
					+ "] 是否必须完成");
		}
		// A new row always starts with status "Y".
		this.setSts("Y");
		super.insert();
	}

	/**
	 * Forcing "Y" here means that saving a row delete() marked "N" makes it live again.
	 */
	public void update() {
		this.setSts("Y");
		super.update();
	}

	/**
	 * Soft delete: writes status "N" through update, so the row and its id stay in the table.
	 */
	public void delete() {
		this.setSts("N");
		super.update();
	}

	public void insertOrUpdate() {
		this.setSts("Y");
		super.insertOrUpdate();
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.Long getId() {
		return this.id;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getName() {
		return this.name;
	}

	public void setDisplay_name(java.lang.String display_name) {
		this.display_name = display_name;
	}

	public java.lang.String getDisplay_name() {
		return this.display_name;
	}

	public void setNodeDefDomain(S_flow_node_defDomain nodeDefDomain) {
		this.nodeDefDomain = nodeDefDomain;
	}

	public S_flow_node_defDomain getNodeDefDomain() {
		return this.nodeDefDomain;
	}

	public void setAction_type(java.lang.String action_type) {
		this.action_type = action_type;
	}

	public java.lang.String getAction_type() {
		return this.action_type;
	}

	public void setAction_value(java.lang.String action_value) {
		this.action_value = action_value;
	}

	public java.lang.String getAction_value() {
		return this.action_value;
	}

	public java.lang.String getTime_limit_type() {
		return time_limit_type;
	}

	public void setTime_limit_type(java.lang.String time_limit_type) {
		this.time_limit_type = time_limit_type;
	}

	public void setTime_limit_value(java.lang.Long time_limit_value) {
		this.time_limit_value = time_limit_value;
	}

	public java.lang.Long getTime_limit_value() {
		return this.time_limit_value;
	}

	public void setCalendar_id(java.lang.Long calendar_id) {
		this.calendar_id = calendar_id;
	}

	public java.lang.Long getCalendar_id() {
		return this.calendar_id;
	}

	public void setIs_must(java.lang.String is_must) {
		this.is_must = is_must;
	}

	public boolean isMust() {
		return "Y".equalsIgnoreCase(getIs_must());
	}

	public java.lang.String getIs_must() {
		return this.is_must;
	}

	public void setCreate_user_id(java.lang.String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public java.lang.String getCreate_user_id() {
		return this.create_user_id;
	}

	public void setModify_user_id(java.lang.String modify_user_id) {
		this.modify_user_id = modify_user_id;
	}

	public java.lang.String getModify_user_id() {
		return this.modify_user_id;
	}

	public void setCreate_date(java.util.Date create_date) {
		this.create_date = create_date;
	}

	public java.util.Date getCreate_date() {
		return this.create_date;
	}

	public void setModify_date(java.util.Date modify_date) {
		this.modify_date = modify_date;
	}

	public java.util.Date getModify_date() {
		return this.modify_date;
	}

	public void setSts(java.lang.String sts) {
		this.sts = sts;
	}

	public java.lang.String getSts() {
		return this.sts;
	}
}
