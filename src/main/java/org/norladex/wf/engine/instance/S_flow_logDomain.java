/*
 * Stores one workflow log entry in s_flow_log, with ids from sequence seq_wf. Each entry can
 * point, through five many-to-one links on their own id columns, at the process instance, node
 * instance, task instance, swimlane instance and opinion it concerns. It also holds a type, a
 * mainpart type and value pair and a free-text description. The class only holds and exposes these
 * values; which links are filled for a given type is left to the code that builds the entry.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

@SSDomain(table="s_flow_log")
@SSId(generateType="seq",seq="seq_wf")
public class S_flow_logDomain extends org.norladex.persistent.db.PersistentObject{
     @SSPrimaryKey 
     private  java.lang.Long id;
     /**
      * type is a free string; nothing in this class limits its values.
      */
     private  java.lang.String type;
     /**
      * The five links are independent of each other; a field not set stays null when an entry does
      * not concern that level.
      */
     @SSManyToOne(column="proc_instance_id",parameter="procInstanceDomain.id")
     private  S_flow_process_instanceDomain procInstanceDomain;
     @SSManyToOne(column="node_instance_id",parameter="nodeInstanceDomain.id")
     private  S_flow_node_instanceDomain nodeInstanceDomain;
     @SSManyToOne(column="task_instance_id",parameter="taskInstanceDomain.id")
     private  S_flow_task_instanceDomain taskInstanceDomain;
     @SSManyToOne(column="swimlane_instance_id",parameter="swimlaneInstanceDomain.id")
     private  S_flow_swimlane_instanceDomain swimlaneInstanceDomain;
     /**
      * Links to a task instance opinion through column opinion_id.
      */
     @SSManyToOne(column="opinion_id",parameter="opinionDomain.id")
     private  S_flow_task_ins_opinionDomain opinionDomain;
     /**
      * mainpart_type and mainpart_value are a pair, with the same names as the pair in
      * S_flow_node_instanceDomain.
      */
     private  java.lang.String mainpart_type;
     private  java.lang.String mainpart_value;
     private  java.lang.String description;
     /**
      * Annotated with sysdate and update = false; this class has no modify date beside it.
      */
     @SSProperty(value="sysdate",update=false)
     private  java.util.Date create_date;
public java.lang.Long getId() {return id;}
public void setId(java.lang.Long id) {this.id = id;}
public java.lang.String getType() {return type;}
public void setType(java.lang.String type) {this.type = type;}
public S_flow_process_instanceDomain getProcInstanceDomain() {return procInstanceDomain;}
public void setProcInstanceDomain(S_flow_process_instanceDomain procInstanceDomain) {this.procInstanceDomain = procInstanceDomain;}
public S_flow_node_instanceDomain getNodeInstanceDomain() {return nodeInstanceDomain;}
public void setNodeInstanceDomain(S_flow_node_instanceDomain nodeInstanceDomain) {this.nodeInstanceDomain = nodeInstanceDomain;}
public S_flow_task_instanceDomain getTaskInstanceDomain() {return taskInstanceDomain;}
public void setTaskInstanceDomain(S_flow_task_instanceDomain taskInstanceDomain) {this.taskInstanceDomain = taskInstanceDomain;}
public S_flow_swimlane_instanceDomain getSwimlaneInstanceDomain() {return swimlaneInstanceDomain;}
public void setSwimlaneInstanceDomain(S_flow_swimlane_instanceDomain swimlaneInstanceDomain) {this.swimlaneInstanceDomain = swimlaneInstanceDomain;}
public S_flow_task_ins_opinionDomain getOpinionDomain() {return opinionDomain;}
public void setOpinionDomain(S_flow_task_ins_opinionDomain opinionDomain) {this.opinionDomain = opinionDomain;}
public java.lang.String getMainpart_type() {return mainpart_type;}
public void setMainpart_type(java.lang.String mainpart_type) {this.mainpart_type = mainpart_type;}
public java.lang.String getMainpart_value() {return mainpart_value;}
public void setMainpart_value(java.lang.String mainpart_value) {this.mainpart_value = mainpart_value;}
public java.lang.String getDescription() {return description;}
public void setDescription(java.lang.String description) {this.description = description;}
public java.util.Date getCreate_date() {return create_date;}
public void setCreate_date(java.util.Date create_date) {this.create_date = create_date;}
}
