/*
 * Represents one run of a node definition inside a process instance, stored in
 * s_flow_node_instance. It links to its node definition and its process instance. A second link of
 * the same type, on sub_proc_instance_id, points at another process instance. Transition instances
 * are gathered two ways from the same transition table: by next_node_instance_id for those that
 * arrive here and by node_instance_id for those that leave. Task instances come as one list by
 * column, plus finished and unfinished lists from named selects; isStart and isFinish read the
 * start and finish dates.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.engine.def.S_flow_node_defDomain;

@SSDomain(table = "s_flow_node_instance")
@SSId(generateType = "seq", seq = "seq_wf")
public class S_flow_node_instanceDomain extends
		org.norladex.persistent.db.PersistentObject {
	@SSPrimaryKey
	private java.lang.Long id;
	@SSManyToOne(column = "node_def_id", parameter = "nodeDefDomain.id")
	private S_flow_node_defDomain nodeDefDomain;
	@SSManyToOne(column = "proc_instance_id", parameter = "procInstanceDomain.id")
	private S_flow_process_instanceDomain procInstanceDomain;
	/**
	 * Same type as procInstanceDomain but mapped on sub_proc_instance_id, so the two can refer to
	 * different process instances.
	 */
	@SSManyToOne(column = "sub_proc_instance_id", parameter = "subProcInstanceDomain.id")
	private S_flow_process_instanceDomain subProcInstanceDomain;
	/**
	 * create_date is annotated with sysdate and update = false; start_date and finish_date carry
	 * no annotation and are the dates isStart and isFinish test.
	 */
	@SSProperty(value = "sysdate", update = false)
	private java.util.Date create_date;
	private java.util.Date start_date;
	private java.util.Date finish_date;

	/**
	 * mainpart_type and mainpart_value form a pair stored as plain strings, named as in
	 * S_flow_logDomain.
	 */
	private java.lang.String mainpart_type;
	private java.lang.String mainpart_value;

	/**
	 * Incoming transitions: rows of S_flow_node_tran_instanceDomain whose next_node_instance_id,
	 * their nextNodeInstanceDomain, is this node.
	 */
	@SSOneToMany(className = "org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain", column = "next_node_instance_id")
	private java.util.List parentTranInstanceList;

	/**
	 * Outgoing transitions: rows whose node_instance_id is this node.
	 */
	@SSOneToMany(className = "org.norladex.wf.engine.instance.S_flow_node_tran_instanceDomain", column = "node_instance_id")
	private java.util.List nextTranInstanceList;

	/**
	 * All task instances by column node_instance_id. The two lists below use named selects
	 * instead, so their finished and unfinished split is decided by those queries, not here.
	 */
	@SSOneToMany(className = "org.norladex.wf.engine.instance.S_flow_task_instanceDomain", column = "node_instance_id")
	private java.util.List allTaskInstanceList;
	@SSOneToMany(select = "S_flow_task_instanceDomain_exp_select_unfinished")
	private java.util.List unfinishedTaskInstanceList;
	@SSOneToMany(select = "S_flow_task_instanceDomain_exp_select_finished")
	private java.util.List finishedTaskInstanceList;

	/**
	 * Carries no mapping annotation, unlike the links above.
	 */
	private java.lang.String proc_def_name;

	public java.lang.String getProc_def_name() {
		return proc_def_name;
	}

	public void setProc_def_name(java.lang.String proc_def_name) {
		this.proc_def_name = proc_def_name;
	}

	public java.lang.String getMainpart_type() {
		return mainpart_type;
	}

	public void setMainpart_type(java.lang.String mainpart_type) {
		this.mainpart_type = mainpart_type;
	}

	public java.lang.String getMainpart_value() {
		return mainpart_value;
	}

	public void setMainpart_value(java.lang.String mainpart_value) {
		this.mainpart_value = mainpart_value;
	}

	public java.util.List getNextTranInstanceList() {
		return nextTranInstanceList;
	}

	public void setNextTranInstanceList(java.util.List nextTranInstanceList) {
		this.nextTranInstanceList = nextTranInstanceList;
	}

	public java.util.List getParentTranInstanceList() {
		return parentTranInstanceList;
	}

	public void setParentTranInstanceList(java.util.List parentTranInstanceList) {
		this.parentTranInstanceList = parentTranInstanceList;
	}

	/**
	 * True once start_date is set; a null start_date gives false whatever finish_date holds.
	 */
	public boolean isStart(){
		if(getStart_date()!=null){
			return true;
		}else{
			return false;
		}
	}
	public java.util.Date getCreate_date() {
		return this.create_date;
	}

	public void setCreate_date(java.util.Date create_date) {
		this.create_date = create_date;
	}

	/**
	 * True when finish_date is non-null. It does not check start_date, so a row with only a finish
	 * date reports finished but not started.
	 */
	public boolean isFinish(){
		if(getFinish_date()!=null){
			return true;
		}else{
			return false;
		}
	}
	public java.util.List getFinishedTaskInstanceList() {
		return finishedTaskInstanceList;
	}

	public void setFinishedTaskInstanceList(java.util.List finishedTaskInstanceList) {
		this.finishedTaskInstanceList = finishedTaskInstanceList;
	}

	public java.util.List getUnfinishedTaskInstanceList() {
		return unfinishedTaskInstanceList;
	}

	public void setUnfinishedTaskInstanceList(java.util.List unfinishedTaskInstanceList) {
		this.unfinishedTaskInstanceList = unfinishedTaskInstanceList;
	}

	public java.util.List getAllTaskInstanceList() {
		return allTaskInstanceList;
	}

	public void setAllTaskInstanceList(java.util.List allTaskInstanceList) {
		this.allTaskInstanceList = allTaskInstanceList;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.Long getId() {
		return this.id;
	}

	public void setNodeDefDomain(S_flow_node_defDomain nodeDefDomain) {
		this.nodeDefDomain = nodeDefDomain;
	}

	public S_flow_node_defDomain getNodeDefDomain() {
		return this.nodeDefDomain;
	}

	public void setProcInstanceDomain(
			S_flow_process_instanceDomain procInstanceDomain) {
		this.procInstanceDomain = procInstanceDomain;
	}

	public S_flow_process_instanceDomain getProcInstanceDomain() {
		return this.procInstanceDomain;
	}

	public void setSubProcInstanceDomain(
			S_flow_process_instanceDomain subProcInstanceDomain) {
		this.subProcInstanceDomain = subProcInstanceDomain;
	}

	public S_flow_process_instanceDomain getSubProcInstanceDomain() {
		return this.subProcInstanceDomain;
	}

	public void setStart_date(java.util.Date start_date) {
		this.start_date = start_date;
	}

	public java.util.Date getStart_date() {
		return this.start_date;
	}

	public void setFinish_date(java.util.Date finish_date) {
		this.finish_date = finish_date;
	}

	public java.util.Date getFinish_date() {
		return this.finish_date;
	}
}
