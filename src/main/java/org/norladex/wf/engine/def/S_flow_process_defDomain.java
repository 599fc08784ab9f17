/*
 * Maps one row of s_flow_process_def, a named process definition that has a version and an is_top
 * flag. insert refuses an empty name, sets sts and is_top to Y, and runs a named update keyed by
 * the name before the row itself is inserted. delete marks the row N and then runs a second named
 * update keyed by the same name. The start and end node definitions are fetched by named queries
 * on the process id the first time they are asked for, then kept in fields. nodeDefList holds the
 * node definitions whose proc_def_id equals this id.
 */
package org.norladex.wf.engine.def;

import java.util.Date;
import java.util.List;

import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.exception.WorkflowException;

/**
 * Uses the same status filter and the same seq_wf id sequence as the other definition classes.
 */
@SSDomain(table="s_flow_process_def",condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_process_defDomain extends PersistentObject{
	@SSPrimaryKey
	/*主键*/
	private Long id;
	/*名称*/
	private String name;
	/*名称显示于视图*/
	private String display_name;
	/*主本部分类型*/
	private String mainpart_type;
	/*阶段个数*/
	private String node_num;
	/*流程定义版本*/
	private Long version;
	/*是否是最新版本 Y是*/
	private String is_top;
	/*时限制类型*/
	private String time_limit_type;
	/*时限值*/
	private Long time_limit_value;
	/*日历id*/
	private Long calendar_id;
	/*是否自动生成流程编号 Y是*/
	private String is_auto;
	/*创建人*/
	private String create_user_id;
	/*修改人*/
	private String modify_user_id;
	/*创建时间*/
	@SSProperty(value="sysdate",update=false)
	private Date create_date;
	/*修改时间*/
	@SSProperty("sysdate")
	private Date modify_date;
	/*说明*/
	private String description;
	/*sts Y有效N无效*/
	private String sts;
	//开始节点的定义domain
	private S_flow_node_defDomain startNodeDefDomain;
	//结束节点的定义domain
	private S_flow_node_defDomain endNodeDefDomain;
	/**
	 * Loaded from S_flow_node_defDomain rows whose proc_def_id column matches this object's key.
	 */
	@SSOneToMany(className="org.norladex.wf.engine.def.S_flow_node_defDomain",column="proc_def_id")
	private List nodeDefList;

	/*
	 * 获得视图名
	 * 
	 */
	public String getViewName()
	{
		// A null or empty display_name falls back to name.
		if(this.display_name!=null&&!"".equals(this.display_name))
			return display_name;
		return this.name;
	}
	public boolean isAuto()
	{
		// Only exactly "Y" counts, so null, "y" and "N" all give false.
		if("Y".equals(this.is_auto))
			return true;
		return false;
	}
	public boolean isTop()
	{
		if(this.is_top!=null&&"Y".equals(this.is_top))
			return true;
		return false;
	}
	public S_flow_node_defDomain getStartNodeDefDomain() {
		// The query runs only while the field is null, so a found node is kept for later calls,
		// while a null result makes every call query again. The id must be set first, because it
		// is the query parameter.
		if(this.startNodeDefDomain==null)
		    startNodeDefDomain = (S_flow_node_defDomain)IbatisDao.getDao().queryForObject("S_flow_node_defDomain_exp_select_start_node", this.getId());
		return startNodeDefDomain;
	}
	public void setStartNodeDefDomain(S_flow_node_defDomain startNodeDefDomain) {
		this.startNodeDefDomain = startNodeDefDomain;
	}
	public S_flow_node_defDomain getEndNodeDefDomain() {
		// Same lazy lookup as for the start node, using the end-node query.
		if(this.endNodeDefDomain==null)
		    endNodeDefDomain = (S_flow_node_defDomain)IbatisDao.getDao().queryForObject("S_flow_node_defDomain_exp_select_end_node", this.getId());
		return endNodeDefDomain;
	}
	public void setEndNodeDefDomain(S_flow_node_defDomain endNodeDefDomain) {
		this.endNodeDefDomain = endNodeDefDomain;
	}
	public String getNode_num() {
		return node_num;
	}
	public void setNode_num(String node_num) {
		this.node_num = node_num;
	}
	@Override
	public void insert(){
		// A null or empty name throws WorkflowException before anything is written.
		if(this.getName()==null|| "".equals(this.getName()))
			throw new WorkflowException("流程名称不能为空");
		this.setSts("Y");
		this.setIs_top("Y");
		// The update runs before super.insert, so it can act only on rows already stored under
		// this name and never on the new row, which is inserted with is_top Y.
		IbatisDao.getDao().update("S_flow_process_defDomain_exp_update_untop",this.getName());
		super.insert();
	}
	@Override
	public void update(){
		// Keeps the row active and leaves is_top unchanged.
		this.setSts("Y");
		super.update();
	}
	@Override
	public void delete(){
		this.setSts("N");
		// The row is written with sts N first, so the named update keyed by the same name then
		// sees this row already marked deleted. The name must be loaded, because it is that
		// update's parameter.
		super.update();
		IbatisDao.getDao().update("S_flow_process_defDomain_exp_update_top",this.getName());
	}
	@Override
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
	public List getNodeDefList() {
		return nodeDefList;
	}
	public void setNodeDefList(List nodeDefList) {
		this.nodeDefList = nodeDefList;
	}
	public String getDescription()
	{
	    return description;
	}
	public void setDescription(String description)
	{
	    this.description = description;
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
    public void setDisplay_name(String display_name)
    {
        this.display_name = display_name;
    }
    public String getDisplay_name()
    {
        return display_name;
    }
    public void setMainpart_type(String mainpart_type)
    {
        this.mainpart_type = mainpart_type;
    }
    public String getMainpart_type()
    {
        return mainpart_type;
    }
    public void setVersion(Long version)
    {
        this.version = version;
    }
    public Long getVersion()
    {
        return version;
    }
    public String getTime_limit_type() {
		return time_limit_type;
	}
	public void setTime_limit_type(String time_limit_type) {
		this.time_limit_type = time_limit_type;
	}
	public void setTime_limit_value(Long time_limit_value)
    {
        this.time_limit_value = time_limit_value;
    }
    public Long getTime_limit_value()
    {
        return time_limit_value;
    }
    public void setCalendar_id(Long calendar_id)
    {
        this.calendar_id = calendar_id;
    }
    public Long getCalendar_id()
    {
        return calendar_id;
    }
    public void setIs_auto(String is_auto)
    {
        this.is_auto = is_auto;
    }
    public String getIs_auto()
    {
        return is_auto;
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
    public void setCreate_date(Date create_date)
    {
        this.create_date = create_date;
    }
    public Date getCreate_date()
    {
        return create_date;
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
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
}
