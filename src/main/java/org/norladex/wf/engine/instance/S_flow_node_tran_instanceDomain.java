/*
 * Records one traversal of a transition between two node instances, stored in
 * S_flow_node_tran_instance with ids from seq_wf. Two links of the same node instance type sit on
 * different columns: node_instance_id for the source and next_node_instance_id for the target.
 * S_flow_node_instanceDomain reads these back as its next and parent transition lists.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;

@SSDomain(table = "S_flow_node_tran_instance")
@SSId(generateType = "seq", seq = "seq_wf")
public class S_flow_node_tran_instanceDomain extends
		org.norladex.persistent.db.PersistentObject {
	@SSPrimaryKey
	private java.lang.Long id;
	/**
	 * The transition definition this row instantiates, linked by tran_def_id.
	 */
	@SSManyToOne(column = "tran_def_id", parameter = "transitionDefDomain.id")
	private S_flow_node_tran_defDomain transitionDefDomain;
	@SSManyToOne(column = "node_instance_id", parameter = "nodeInstanceDomain.id")
	private S_flow_node_instanceDomain nodeInstanceDomain;
	/**
	 * The node set here lists this row among its incoming transitions, its parentTranInstanceList.
	 */
	@SSManyToOne(column = "next_node_instance_id", parameter = "nextNodeInstanceDomain.id")
	private S_flow_node_instanceDomain nextNodeInstanceDomain;
	/**
	 * Annotated with sysdate and update = false; it is the only date field here.
	 */
	@SSProperty(value="sysdate",update=false)
	private java.util.Date create_date;
	public java.lang.Long getId() {return this.id;}
	public void setId(java.lang.Long id) {this.id = id;}
	public java.util.Date getCreate_date() {return create_date;}
	public void setCreate_date(java.util.Date create_date) {this.create_date = create_date;}
	public void setTransitionDefDomain(S_flow_node_tran_defDomain transitionDefDomain) {this.transitionDefDomain = transitionDefDomain;}
	public S_flow_node_tran_defDomain getTransitionDefDomain() {return transitionDefDomain;}
	public void setNodeInstanceDomain(S_flow_node_instanceDomain nodeInstanceDomain) {this.nodeInstanceDomain = nodeInstanceDomain;}
	public S_flow_node_instanceDomain getNodeInstanceDomain() {return nodeInstanceDomain;}
	public void setNextNodeInstanceDomain(S_flow_node_instanceDomain nextNodeInstanceDomain) {this.nextNodeInstanceDomain = nextNodeInstanceDomain;}
	public S_flow_node_instanceDomain getNextNodeInstanceDomain() {return nextNodeInstanceDomain;}
}
