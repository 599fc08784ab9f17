/*
 * Persisted through PersistentObject. node_def_id is written from nodeDefDomain.id, and every
 * other non-id field becomes a column named after the field. Because all of them are Long or
 * String, SqlMapBuilder maps each one as NUMERIC or VARCHAR. All of a definition's view rows can
 * be read through S_flow_view_nodeDomain_by_node_def_id, ordered by id.
 */
package org.norladex.wf.view.domain;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.wf.engine.def.S_flow_node_defDomain;

/**
 * Where the designer draws a node definition.
 */
@SSDomain(table="s_flow_view_node")
@SSId(generateType="seq", seq="seq_wf")
public class S_flow_view_nodeDomain extends PersistentObject{
	/**
	 * Filled from seq_wf on insert and used as the key by load, update and delete.
	 */
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*节点定义*/
	@SSManyToOne(column="node_def_id",parameter="nodeDefDomain.id")
	private S_flow_node_defDomain nodeDefDomain;
	/*序号*/
	private Long idx;
	/**
	 * Plain VARCHAR columns, written as given.
	 */
	private String type;
	private String shape;
	/**
	 * Long, so these are NUMERIC columns, and the table must have columns named left, top, width
	 * and height.
	 */
	private Long left;
	private Long top;
	private Long width;
	private Long height;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * After a load, this holds the row fetched through S_flow_node_defDomain_ref.
     */
    public S_flow_node_defDomain getNodeDefDomain() {
        return nodeDefDomain;
    }
    public void setNodeDefDomain(S_flow_node_defDomain nodeDefDomain) {
        this.nodeDefDomain = nodeDefDomain;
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
    public Long getLeft() {
        return left;
    }
    public void setLeft(Long left) {
        this.left = left;
    }
    public Long getTop() {
        return top;
    }
    public void setTop(Long top) {
        this.top = top;
    }
    public Long getWidth() {
        return width;
    }
    public void setWidth(Long width) {
        this.width = width;
    }
    public Long getHeight() {
        return height;
    }
    public void setHeight(Long height) {
        this.height = height;
    }
}
