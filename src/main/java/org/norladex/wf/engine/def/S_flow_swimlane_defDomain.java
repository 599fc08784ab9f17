/*
 * Maps s_flow_swimlane_def, which says who a task definition is assigned to. assign_type picks the
 * kind of assignee and assign_value holds the matching value. For "shell", that value is a script
 * id, which getAssignScriptDomain parses and loads. Paired is and set methods test and set each
 * assignee kind by exact string. Saves mark sts Y, and delete writes N through an update, which
 * the table condition then filters out.
 */
package org.norladex.wf.engine.def;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;

@SSDomain(table="s_flow_swimlane_def",condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_swimlane_defDomain extends PersistentObject{
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*指派类型 user=用户，role=角色，group=组，dept=部门，position=职务，action=自定义，shell=脚本*/
	private String assign_type;
	/*指派类型值，类型为shell时为脚本id*/
	private String assign_value;
	/*指派人名字*/
	private String assign_name;
	/**
	 * The task_def_id column is filled from taskDefDomain.id.
	 */
	@SSManyToOne(column="task_def_id",parameter="taskDefDomain.id")
	private S_flow_task_defDomain taskDefDomain;
	private String sts;
	
	public String getAssign_name()
	{
		return assign_name;
	}
	public void setAssign_name(String assign_name)
	{
		this.assign_name = assign_name;
	}
	
	@Override
	public void insert(){
		// As in the other definition classes, each save sets Y and so reactivates a deleted row.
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
		// sts N is written with update, and the row stays in the table.
		this.setSts("N");
		super.update();
	}
	@Override
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
	public boolean isAssignScript()
	{
		// Same test as isAssignTypeShell; both match only lowercase "shell".
		return "shell".equals(this.getAssign_type());
	}
	public S_flow_scriptDomain getAssignScriptDomain()
	{
		// Returns null for any type other than shell. For shell, assign_value must parse as a long
		// or NumberFormatException is thrown; for example, assign_value "17" loads script 17.
		if(this.isAssignScript())
		{
		    S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
		    scriptDomain.setId(Long.parseLong(this.assign_value));
		    scriptDomain.load();
		    return scriptDomain;
		}
		return null;
	}
	public String getSts() {
		return sts;
	}
	public void setSts(String sts) {
		this.sts = sts;
	}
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
    /**
     * These tests compare exactly, so a null or differently cased type matches none of them.
     */
    public boolean isAssign_typeUser()
    {
    	return "user".equals(this.getAssign_type());
    }
    public void setAssign_typeUser()
    {
    	this.assign_type = "user";
    }
    public boolean isAssign_typeRole()
    {
    	return "role".equals(this.getAssign_type());
    }
    public void setAssign_typeRole()
    {
    	this.assign_type = "role";
    }
    public boolean isAssign_typeGroup()
    {
    	return "group".equals(this.getAssign_type());
    }
    public void setAssign_typeGroup()
    {
    	this.assign_type = "group";
    }
    
    public boolean isAssign_typeDept()
    {
    	return "dept".equals(this.getAssign_type());
    }
    public void setAssign_typeDept()
    {
    	this.assign_type = "dept";
    }
    public boolean isAssign_typePosition()
    {
    	return "position".equals(this.getAssign_type());
    }
    public void setAssign_typePosition()
    {
    	this.assign_type = "position";
    }
    /**
     * "action" has a test but no named setter here, so setAssign_type must be used to set it.
     */
    public boolean isAssignTypeAction()
    {
    	return "action".equals(this.getAssign_type());
    }
    public boolean isAssignTypeShell()
    {
    	return "shell".equals(this.getAssign_type());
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
    public void setTaskDefDomain(S_flow_task_defDomain taskDefDomain)
    {
        this.taskDefDomain = taskDefDomain;
    }
    public S_flow_task_defDomain getTaskDefDomain()
    {
        return taskDefDomain;
    }
	
}
