/*
 * Persisted through PersistentObject. tran_view_id is written from tranViewDomain.id. A
 * transition's points can be read through S_flow_view_node_tran_polydotDomain_by_tran_view_id,
 * ordered by id.
 */
package org.norladex.wf.view.domain;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

/**
 * One bend point of a drawn transition.
 */
@SSDomain(table="s_flow_view_node_tran_polydot")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_view_node_tran_polydotDomain extends PersistentObject{
	/**
	 * Filled from seq_wf on insert.
	 */
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*连线显示*/
	@SSManyToOne(column="tran_view_id",parameter="tranViewDomain.id")
	private S_flow_view_node_tranDomain tranViewDomain;
	/**
	 * A Float is a Number, so x and y become NUMERIC columns.
	 */
	private Float x;
	private Float y;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public S_flow_view_node_tranDomain getTranViewDomain() {
        return tranViewDomain;
    }
    public void setTranViewDomain(S_flow_view_node_tranDomain tranViewDomain) {
        this.tranViewDomain = tranViewDomain;
    }
    public Float getX() {
        return x;
    }
    public void setX(Float x) {
        this.x = x;
    }
    public Float getY() {
        return y;
    }
    public void setY(Float y) {
        this.y = y;
    }
}
