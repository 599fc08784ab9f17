/*
 * Persisted through PersistentObject. tran_def_id is written from tranDefDomain.id. The Long and
 * String fields become NUMERIC and VARCHAR columns, and the Float fields become NUMERIC columns,
 * each named after its field. Bend points of this transition refer to its id through tran_view_id.
 */
package org.norladex.wf.view.domain;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;

/**
 * Where the designer draws a transition definition. from_node and to_node name its ends as the
 * designer does, "node_" and the node id.
 */
@SSDomain(table="s_flow_view_node_tran")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_view_node_tranDomain extends PersistentObject{
	/**
	 * Filled from seq_wf on insert.
	 */
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*连线定义*/
	@SSManyToOne(column="tran_def_id",parameter="tranDefDomain.id")
	private S_flow_node_tran_defDomain tranDefDomain;
	/*序号*/
	private Long idx;
	private String type;
	private String shape;
	/**
	 * The column names keep the underscore, and so do the bean accessors getFrom_node and
	 * setFrom_node that iBATIS uses for the property.
	 */
	private String from_node;
	private String to_node;
	/**
	 * A Float is a Number, so these four columns are mapped as NUMERIC.
	 */
	private Float fromx;
	private Float fromy;
	private Float tox;
	private Float toy;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * After a load, this holds the row fetched through S_flow_node_tran_defDomain_ref.
     */
    public S_flow_node_tran_defDomain getTranDefDomain() {
        return tranDefDomain;
    }
    public void setTranDefDomain(S_flow_node_tran_defDomain tranDefDomain) {
        this.tranDefDomain = tranDefDomain;
    }
    public Long getIdx() {
        return idx;
    }
    public void setIdx(Long idx) {
        this.idx = idx;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getShape() {
        return shape;
    }
    public void setShape(String shape) {
        this.shape = shape;
    }
    public String getFrom_node() {
        return from_node;
    }
    public void setFrom_node(String from_node) {
        this.from_node = from_node;
    }
    public String getTo_node() {
        return to_node;
    }
    public void setTo_node(String to_node) {
        this.to_node = to_node;
    }
    public Float getFromx() {
        return fromx;
    }
    public void setFromx(Float fromx) {
        this.fromx = fromx;
    }
    public Float getFromy() {
        return fromy;
    }
    public void setFromy(Float fromy) {
        this.fromy = fromy;
    }
    public Float getTox() {
        return tox;
    }
    public void setTox(Float tox) {
        this.tox = tox;
    }
    public Float getToy() {
        return toy;
    }
    public void setToy(Float toy) {
        this.toy = toy;
    }
}
