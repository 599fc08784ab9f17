/*
 * Maps one calendar-type row with a name, display name and an imp_type/imp_value pair, persisted
 * through the inherited PersistentObject operations. Every write path sets sts first: insert,
 * update and insertOrUpdate store 'Y', and delete stores 'N' through an update. The class-level
 * condition sts<>'N' is what links that flag to the rows this domain covers.
 */
package org.norladex.wf.engine.def;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

/**
 * 流程日历类型表
 */
@SSDomain(table = "s_flow_calendar",condition = "sts<>'N'")
@SSId(generateType = "seq",seq = "seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_calendarDomain extends PersistentObject{

	/**
	 * Key value; the SSId annotation declares generateType seq with sequence seq_wf.
	 */
	@SSPrimaryKey
	private Long id;
	
	private String name;	
	private String display_name;	
	private String imp_type;	
	private String imp_value;	

	private String sts;
	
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
		// Marks the row rather than removing it. sts becomes 'N' and super.update() writes it, so
		// the row stays in the table but fails the sts<>'N' condition.
		this.setSts("N");
		super.update();
	}
	
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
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
		
	public void setImp_type(String value) {
		this.imp_type = value;
	}
	
	public String getImp_type() {
		return this.imp_type;
	}
		
	public void setImp_value(String value) {
		this.imp_value = value;
	}
	
	public String getImp_value() {
		return this.imp_value;
	}
		
	
}
