/*
 * Maps s_flow_process_def_content, which ties a content string to one process definition through
 * the proc_def_id column. Unlike the other classes here, it has no sts field and no status
 * condition, and its insert, update and delete are inherited from PersistentObject unchanged.
 */
package org.norladex.wf.engine.def;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

@SSDomain(table="s_flow_process_def_content")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_process_def_contentDomain extends PersistentObject{
	/**
	 * Ids come from seq_wf like the other workflow definition classes, and procDefDomain.id fills
	 * the proc_def_id column.
	 */
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*流程定义*/
	@SSManyToOne(column="proc_def_id",parameter="procDefDomain.id")
	private S_flow_process_defDomain procDefDomain;
	/*内容*/
	private String content;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public S_flow_process_defDomain getProcDefDomain() {
        return procDefDomain;
    }
    public void setProcDefDomain(S_flow_process_defDomain procDefDomain) {
        this.procDefDomain = procDefDomain;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
	
	
}
