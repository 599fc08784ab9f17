/*
 * Represents a workflow event made of three pairs. type holds one of the literals start, end,
 * error, finally or back; target_type/target_value holds node, task or proc; and
 * action_type/action_value holds action or shell. When the action type is shell, action_value is
 * read as the id of a script row, and getActionScriptDomain loads that S_flow_scriptDomain on
 * demand. Writes set sts before delegating to PersistentObject, with delete flagging 'N' through
 * update.
 */
package org.norladex.wf.engine.def;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

/**
 * 事件表
 */
@SSDomain(table = "s_flow_event",condition = "sts<>'N'")
@SSId(generateType = "seq",seq = "seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_eventDomain extends PersistentObject{

	@SSPrimaryKey
	private Long id;
	
	private String name;	
	private String type;	
	private String display_name;	
	
	private String target_type;
	private String target_value;	
	
	private String action_type;
	private String action_value;	

	private String sts;
	
	/**
	 * True only for the exact, case-sensitive literal 'shell'; 'action', 'Shell' or null all
	 * return false.
	 */
	public boolean isActionScript(){
		return "shell".equals(this.action_type);
	}
	
	/**
	 * Each call creates and loads a new script domain keyed by action_value, so action_value must
	 * be a decimal id such as '42' or Long.parseLong throws NumberFormatException. Any non-shell
	 * action type returns null.
	 */
	public S_flow_scriptDomain getActionScriptDomain(){
		if(isActionScript()){
			S_flow_scriptDomain domain = new S_flow_scriptDomain();
			domain.setId(Long.parseLong(this.action_value));
			domain.load();
			return domain;
		}else{
			return null;			
		}
	}
	
	public void insert(){
		this.setSts("Y");
		super.insert();
	}
	
	public void update(){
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
	
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
    
	public String getType() {
		return type;
	}
	/**
	 * Each setTypeX/isTypeX pair writes and compares the same literal. setType accepts any other
	 * string, and for such a string every isTypeX returns false.
	 */
	public void setTypeStart(){
		this.type="start";
	}
	public boolean isTypeStart(){
		return "start".equals(this.type);
	}
	public void setTypeEnd(){
		this.type="end";
	}
	public boolean isTypeEnd(){
		return "end".equals(this.type);
	}
	public void setTypeError(){
		this.type="error";
	}
	public boolean isTypeError(){
		return "error".equals(this.type);
	}
	public void setTypeFinally(){
		this.type="finally";
	}
	public boolean isTypeFinally(){
		return "finally".equals(this.type);
	}
	public void setTypeBack(){
		this.type="back";
	}
	public boolean isTypeBack(){
		return "back".equals(this.type);
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public String getSts() {
		return sts;
	}
	public void setSts(String sts) {
		this.sts = sts;
	}
	public void setId(Long value) {
		this.id = value;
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
		
	/**
	 * Shortcut setters for the three target_type literals; setTarget_type accepts any string
	 * unchecked.
	 */
	public void setTarget_typeNode(){
		this.target_type="node";
	}
	public void setTarget_typeTask(){
		this.target_type="task";
	}
	public void setTarget_typeProc(){
		this.target_type="proc";
	}
	public void setTarget_type(String value) {
		this.target_type = value;
	}
	
	public String getTarget_type() {
		return this.target_type;
	}
		
	public void setTarget_value(String value) {
		this.target_value = value;
	}
	
	public String getTarget_value() {
		return this.target_value;
	}
		
	/**
	 * setAction_typeShell is the setter that makes isActionScript and getActionScriptDomain treat
	 * action_value as a script id.
	 */
	public void setAction_typeAction(){
		this.action_type="action";
	}
	public void setAction_typeShell(){
		this.action_type="shell";
	}
	public void setAction_type(String value) {
		this.action_type = value;
	}
	
	public String getAction_type() {
		return this.action_type;
	}
		
	public void setAction_value(String value) {
		this.action_value = value;
	}
	
	public String getAction_value() {
		return this.action_value;
	}	
}
