/*
 * Maps one row of s_flow_script, a stored script with a name, a type and content. The transition
 * and swimlane classes load it by id when their condition, target or assignment type names a
 * script. Every save path marks sts Y, delete marks it N through an update, and the table
 * condition sts<>'N' filters out the N rows. setTypeBeanshell is the only named type setter, while
 * setType accepts any string.
 */
package org.norladex.wf.engine.def;

import java.util.Date;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

@SSDomain(table="s_flow_script",condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_scriptDomain extends PersistentObject{
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*脚本名称*/
	private String name;
	/* 脚本类型 */
	private String type;
	/* 脚本内容 */
	private String content;
	/* 说明 */
	private String description;
	/* 创建时间 */
	@SSProperty(value="sysdate",update=false)
	private Date create_date;
	/* 创建人 */
	private String create_user_id;
	/* 修改人 */
	private String modify_user_id;
	/* 修改时间 */
	@SSProperty("sysdate")
	private Date modify_date;
	/**
	 * Y while the script is active and N after delete; only the overridden save and delete methods
	 * below change it besides setSts.
	 */
	private String sts;
	
	@Override
	public void insert(){
		// Every save path sets Y, so saving an object that was loaded before a delete makes the
		// row active again.
		this.setSts("Y");
		super.insert();
	}
	@Override
	public void update(){
		this.setSts("Y");
		super.update();
	}
	@Override
	public void delete(){
		// Removal is a status change written with update, not a deletion of the row.
		this.setSts("N");
		super.update();
	}
	@Override
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
	public String getType() {
		return type;
	}
	/**
	 * Fixes type to "beanshell"; getType returns the stored string as it is, so callers compare it
	 * themselves.
	 */
	public void setTypeBeanshell() {
		this.type = "beanshell";
	}
	public void setType(String type) {
		this.type = type;
	}
    public void setId(Long id)
    {
        this.id = id;
    }
    public Long getId()
    {
        return id;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getName()
    {
        return name;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public String getContent()
    {
        return content;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getDescription()
    {
        return description;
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
    public void setModify_user_id(String modify_user_id)
    {
        this.modify_user_id = modify_user_id;
    }
    public String getModify_user_id()
    {
        return modify_user_id;
    }
    public void setModify_date(Date modify_date)
    {
        this.modify_date = modify_date;
    }
    public Date getModify_date()
    {
        return modify_date;
    }
    public void setSts(String sts)
    {
        this.sts = sts;
    }
    public String getSts()
    {
        return sts;
    }
    
	
}
