/*
 * Holds one content definition: a subject and content body, linked many-to-one to a content
 * template through template_id, plus creation and modification audit columns. Each write path sets
 * sts before delegating to PersistentObject. delete writes 'N' through update, so the row drops
 * out under the sts<>'N' condition instead of being removed.
 */
package org.norladex.wf.engine.def;

import java.util.Date;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

/**
 * 内容定义表
 */
@SSDomain(table = "s_flow_content_def",condition = "sts<>'N'")
@SSId(generateType = "seq",seq = "seq_wf")
public class S_flow_content_defDomain extends PersistentObject{

	@SSPrimaryKey
	private Long id;
	
	/**
	 * Mapped to column template_id with parameter path templateDomain.id, so the stored key comes
	 * from the attached template's id.
	 */
	@SSManyToOne(column="template_id",parameter="templateDomain.id")
	private S_flow_content_templateDomain templateDomain;
		
	private String subject;		
	private String content;		
	
	/**
	 * Annotated with value sysdate and update=false, so the creation time is tied to the insert
	 * and left out of updates. modify_date below carries sysdate without that restriction.
	 */
	@SSProperty(value = "sysdate",update = false)
	private Date create_date;		
	private Long create_user_id;		
	
	@SSProperty("sysdate")
	private Date modify_date;		
	private Long modify_user_id;		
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
		// Soft delete: the row is flagged 'N' and persisted with update, not with a delete.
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
							
	public void setTemplateDomain(S_flow_content_templateDomain value) {
		this.templateDomain = value;
	}
	
	public S_flow_content_templateDomain getTemplateDomain() {
		return this.templateDomain;
	}
		
	public void setSubject(String value) {
		this.subject = value;
	}
	
	public String getSubject() {
		return this.subject;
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
