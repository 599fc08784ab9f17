/*
 * Maps one row of table s_flow_task_ins_opinion_file, a file attached to an opinion through the
 * opinion_id column, with ids from sequence seq_wf. The sts flag works with the SSDomain condition
 * sts<>'N': insert, update and insertOrUpdate set it to Y, while delete sets it to N and runs the
 * inherited update, so deleted files stay in the table.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

/**
 * 任务实例意见文件类
 * 
 * <pre><b>描述：</b>
 *		与s_flow_task_ins_opinion_file表对应的类
 * </pre>
 */
@SSDomain(table="s_flow_task_ins_opinion_file", condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_task_ins_opinion_fileDomain extends PersistentObject{

	/**
	 * 主键id
	 */
	@SSPrimaryKey
	private Long id;
	
	/**
	 * 意见实例对象
	 */
	@SSManyToOne(column="opinion_id", parameter="opinionDomain.id")
	private S_flow_task_ins_opinionDomain opinionDomain;
	
	/**
	 * 文件名
	 */
	private String file_name;
	
	/**
	 * 文件大小
	 */
	private Long file_size;
	
	/**
	 * 文件路径
	 */
	private String file_path;
	
	/**
	 * 文件后缀
	 */
	private String ext;
	
	/**
	 * 数据状态
	 * Y(正常)N(已删除)
	 */
	private String sts;
	
	/**
	 * Every insert stores the row as live, whatever sts held before.
	 */
	public void insert() {
		this.setSts("Y");
		super.insert();
	}
	
	/**
	 * Updating always sets sts back to Y, so calling update on a file marked N makes it live
	 * again.
	 */
	public void update(){
		this.setSts("Y");
		super.update();
	}
	
	/**
	 * Soft delete: the row is rewritten with sts N through the inherited update instead of being
	 * removed.
	 */
	public void delete(){
		this.setSts("N");
		super.update();
	}
	
	/**
	 * Sets sts to Y before deferring to the inherited insertOrUpdate.
	 */
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setOpinionDomain(S_flow_task_ins_opinionDomain opinionDomain) {
		this.opinionDomain = opinionDomain;
	}

	public S_flow_task_ins_opinionDomain getOpinionDomain() {
		return opinionDomain;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_size(Long file_size) {
		this.file_size = file_size;
	}

	public Long getFile_size() {
		return file_size;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return ext;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public String getSts() {
		return sts;
	}
}
