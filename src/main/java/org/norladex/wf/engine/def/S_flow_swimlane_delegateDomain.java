/*
 * Maps s_flow_swimlane_delegate, a row that pairs an assignee, given by assign_type and
 * assign_value, with a delegate, given by delegate_type and delegate_value. It has only plain
 * accessors: there is no sts field, no status condition and no overridden save or delete, so
 * saving and deleting are left to PersistentObject. create_date is annotated with sysdate and
 * excluded from updates, and ids come from the seq_wf sequence.
 */
package org.norladex.wf.engine.def;

import java.util.Date;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

@SSDomain(table="s_flow_swimlane_delegate")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_swimlane_delegateDomain extends PersistentObject{
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*指定人员或职务或者部门或组的类型*/
	private String assign_type;
	/*指定人员或职务或者部门或组的值*/
	private String assign_value;
	/*委托人员或职务或者部门或组的类型*/
	private String delegate_type;
	/*委托人员或职务或者部门或组的值*/
	private String delegate_value;
	/* 创建时间 */
	@SSProperty(value="sysdate",update=false)
	private Date create_date;
	/* 创建人 */
	private String create_user_id;
    public void setId(Long id)
    {
        this.id = id;
    }
    public Long getId()
    {
        return id;
    }
    public void setAssign_type(String assign_type)
    {
        this.assign_type = assign_type;
    }
    public String getAssign_type()
    {
        return assign_type;
    }
    public void setAssign_value(String assign_value)
    {
        this.assign_value = assign_value;
    }
    public String getAssign_value()
    {
        return assign_value;
    }
    /**
     * The delegate pair takes the same kinds of type and value as the assignee pair, as the field
     * comments describe.
     */
    public void setDelegate_type(String delegate_type)
    {
        this.delegate_type = delegate_type;
    }
    public String getDelegate_type()
    {
        return delegate_type;
    }
    public void setDelegate_value(String delegate_value)
    {
        this.delegate_value = delegate_value;
    }
    public String getDelegate_value()
    {
        return delegate_value;
    }
    public void setCreate_date(Date create_date)
    {
        this.create_date = create_date;
    }
    public Date getCreate_date()
    {
        return create_date;
    }
    public void setCreate_user_id(String create_user_id)
    {
        this.create_user_id = create_user_id;
    }
    public String getCreate_user_id()
    {
        return create_user_id;
    }
    
	
}
