/*
 * Describes a reusable content template row (name, display name, content) with audit columns,
 * cached according to its SSCacheModel flushinterval of 480. Content definitions point to it
 * through their template_id many-to-one link. Writes go through the inherited PersistentObject
 * methods after sts is set: 'Y' for insert, update and insertOrUpdate, and 'N' for delete, which
 * also goes through update.
 */
package org.norladex.wf.engine.def;

import java.util.Date;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

/**
 * 内容模板表
 */
@SSDomain(table = "s_flow_content_template",condition = "sts<>'N'")
@SSId(generateType = "seq",seq = "seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_content_templateDomain extends PersistentObject{

	@SSPrimaryKey
	private Long id;
	
	private String name;	
	private String display_name;	
	private String content;		
	
	/**
	 * sysdate with update=false binds the creation time to the insert and excludes it from later
	 * updates, while modify_date's annotation has no such restriction.
	 */
	@SSProperty(value = "sysdate",update = false)
	private Date create_date;		
	private Long create_user_id;		
	
	@SSProperty("sysdate")
	private Date modify_date;		
	private Long modify_user_id;		
	private String sts;
	
	/**
	 * Every save path forces sts to 'Y' first, so saving an object that was flagged 'N' makes it
	 * visible again under the sts<>'N' condition.
	 */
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
		
	public void setContent(String value) {
		this.content = value;
	}
	
	public String getContent() {
		return this.content;
	}
		
	public void setCreate_date(Date value) {
		this.create_date = value;
	}
	
	public Date getCreate_date() {
		return this.create_date;
	}
		
	public void setCreate_user_id(Long value) {
		this.create_user_id = value;
	}
	
	public Long getCreate_user_id() {
		return this.create_user_id;
	}
		
	public void setModify_date(Date value) {
		this.modify_date = value;
	}
	
	public Date getModify_date() {
		return this.modify_date;
	}
		
	public void setModify_user_id(Long value) {
		this.modify_user_id = value;
	}
	
	public Long getModify_user_id() {
		return this.modify_user_id;
	}
		
	
	public void setSts(String value) {
		this.sts = value;
	}
	
	public String getSts() {
		return this.sts;
	}	
}
