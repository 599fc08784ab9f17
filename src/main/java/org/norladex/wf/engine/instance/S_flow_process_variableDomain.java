/*
 * Persisted through PersistentObject. SqlMapBuilder maps id, name and value to columns of the same
 * names, and writes proc_instance_id from procInstanceDomain.id.
 */
package org.norladex.wf.engine.instance;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

/**
 * One named variable of a process instance, joined through proc_instance_id.
 */
@SSDomain(table="s_flow_process_variable")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_process_variableDomain extends PersistentObject{
	/**
	 * Set from seq_wf by each insert.
	 */
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*流程实例*/
	@SSManyToOne(column="proc_instance_id",parameter="procInstanceDomain.id")
	private S_flow_process_instanceDomain procInstanceDomain;
	/*变量名*/
	private String name;
	/*变量值*/
	private String value;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * After a load, this holds the instance row fetched through S_flow_process_instanceDomain_ref
     * by proc_instance_id.
     */
    public S_flow_process_instanceDomain getProcInstanceDomain() {
        return procInstanceDomain;
    }
    /**
     * Only this object's id is written, as proc_instance_id.
     */
    public void setProcInstanceDomain(S_flow_process_instanceDomain procInstanceDomain) {
        this.procInstanceDomain = procInstanceDomain;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
