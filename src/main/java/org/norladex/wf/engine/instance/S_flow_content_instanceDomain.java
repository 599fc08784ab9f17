/*
 * Records one filled-in value for a content definition within a process instance, stored in
 * s_flow_content_instance with ids from sequence seq_wf. It is a plain mapped bean: the content
 * definition and the process instance are many-to-one links, and content holds the value as a
 * string.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.wf.engine.def.S_flow_content_defDomain;

@SSDomain(table = "s_flow_content_instance")
@SSId(generateType = "seq", seq = "seq_wf")
public class S_flow_content_instanceDomain extends
		org.norladex.persistent.db.PersistentObject {
	@SSPrimaryKey
	private java.lang.Long id;
	/**
	 * Linked through column content_id to the definition this value fills.
	 */
	@SSManyToOne(column = "content_id", parameter = "contentDomain.id")
	private S_flow_content_defDomain contentDomain;
	private java.lang.String content;
	/**
	 * Linked through column proc_instance_id to the process run the value belongs to.
	 */
	@SSManyToOne(column = "proc_instance_id", parameter = "procInstanceDomain.id")
	private S_flow_process_instanceDomain procInstanceDomain;

	/**
	 * Carries the same sysdate, update = false annotation as the creation dates of the log and
	 * node instance rows.
	 */
	@SSProperty(value = "sysdate", update = false)
	private java.util.Date create_date;

	private java.lang.String create_user_id;

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.Long getId() {
		return this.id;
	}

	public void setContentDomain(S_flow_content_defDomain contentDomain) {
		this.contentDomain = contentDomain;
	}

	public S_flow_content_defDomain getContentDomain() {
		return this.contentDomain;
	}

	public void setContent(java.lang.String content) {
		this.content = content;
	}

	public java.lang.String getContent() {
		return this.content;
	}

	public void setProcInstanceDomain(
			S_flow_process_instanceDomain procInstanceDomain) {
		this.procInstanceDomain = procInstanceDomain;
	}

	public S_flow_process_instanceDomain getProcInstanceDomain() {
		return this.procInstanceDomain;
	}

	public void setCreate_date(java.util.Date create_date) {
		this.create_date = create_date;
	}

	public java.util.Date getCreate_date() {
		return this.create_date;
	}

	public void setCreate_user_id(java.lang.String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public java.lang.String getCreate_user_id() {
		return this.create_user_id;
	}
}
