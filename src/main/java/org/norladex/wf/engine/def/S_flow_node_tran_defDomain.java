/*
 * Maps one row of s_flow_node_tran_def, a transition leaving the node definition held in
 * nodeDefDomain, and works out where it leads and what button it shows. The target depends on
 * to_type: "plain" makes to_value the id of another node definition, "script" makes it the id of a
 * script, and "action" marks a custom target. A null to_type is read as plain and written back by
 * getTo_type. A condition of type "shell" likewise points condition_value at a script id, and
 * getHtmlValue renders the stored button html as a FreeMarker template using this transition's id
 * and view name.
 */
package org.norladex.wf.engine.def;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norladex.component.freemarker.FreemarkerHelper;
import org.norladex.persistent.db.PersistentObject;
import org.norladex.persistent.db.find.annotation.model.SSCacheModel;
import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

/**
 * The condition sts<>'N' hides the rows that delete marks with N, and new ids come from the
 * sequence seq_wf, which the other definition classes here also use.
 */
@SSDomain(table="s_flow_node_tran_def",condition="sts<>'N'")
@SSId(generateType="seq", seq="seq_wf")
@SSCacheModel(flushinterval=480)
public class S_flow_node_tran_defDomain extends PersistentObject{
	@SSPrimaryKey
	private Long id;
	/**
	 * The node_def_id column is filled from nodeDefDomain.id, so the owning node definition must
	 * carry its id before this row is saved.
	 */
	@SSManyToOne(column="node_def_id",parameter="nodeDefDomain.id")
	private S_flow_node_defDomain nodeDefDomain;
	private String name;
	private String display_name;
	private String condition_type;
	private String condition_value;
	private String is_auto;
	private String create_user_id;
	private String modify_user_id;
	@SSProperty(value="sysdate",update=false)
	private Date create_date;
	@SSProperty("sysdate")
	private Date modify_date;
	private String description;
	private String to_type;
	private String to_value;
	private String html;
	private String action;
	private String sts;
	/**
	 * Filled by the named select S_flow_eventDomainDomain_exp_select_by_transition rather than by
	 * a column mapping.
	 */
	@SSOneToMany(select="S_flow_eventDomainDomain_exp_select_by_transition")
	private List eventList;
	
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/*
	 * 获得视图名称
	 */
	public String getViewName()
	{
		// An empty display_name falls back just as a null one does; for example, display_name ""
		// and name "Approve" give "Approve".
		if(display_name!=null && !"".equals(display_name))
			return display_name;
		return this.name;
	}
	
	/**
	 * Builds a transition with id 1, a name and a button template that uses ${id} and
	 * ${(viewName)!''}, then prints the rendered html; with no display_name set, viewName comes
	 * from the name.
	 */
	public static void main(String[] args)
	{
	    S_flow_node_tran_defDomain param = new S_flow_node_tran_defDomain();
	    param.setId(new Long(1));
	    param.setName("测试");
	    param.setHtml("<input type=\"button\" name=\"button1\" class=\"Search_button\" value=\"${(viewName)!''}\" onclick=\"doAudit('${id}','${(viewName)!''}')\">");
	    System.out.println(param.getHtmlValue());
	}
	
	/*
	 * 获取通过按钮html
	 */
	public String getHtmlValue()
	{
	    // Null or empty html is returned as it is and is never rendered.
	    if(this.getHtml()==null || "".equals(this.getHtml()))
	        return this.html;
	    String value = this.html;
	    // Stored html may spell quote characters as these two words; they are turned back into a
	    // double and a single quote before rendering, so the template sees real quotes.
	    value = value.replaceAll("shuangyinghao", "\"");
	    value = value.replaceAll("dangyinghao","'");
	    // Only id and viewName are placed in the model, so templates guard against a missing value
	    // with the ! default operator, as the template in main does.
	    Map map = new HashMap();
	    map.put("id", this.getId());
	    map.put("viewName", this.getViewName());
	    return FreemarkerHelper.process(value, value, map); 
	}
	public String getHtml() {
        return html;
    }
    public void setHtml(String html) {
        this.html = html;
    }
    public String getTo_value() {
		return to_value;
	}
	public void setTo_value(String to_value) {
		this.to_value = to_value;
	}
	/*
	 * 此流转方向是否为自定义
	 */
	public boolean isTransitionAction()
	{
		// Goes through getTo_type, so a null to_type counts as plain and never as "action"; the
		// match ignores case.
		return "action".equalsIgnoreCase(this.getTo_type());		
	}
	public boolean isTransitionScript()
	{
		return "script".equalsIgnoreCase(this.getTo_type());
	}
	public S_flow_node_defDomain getToNodeDefDomain()
	{
	    // Only a plain target with a non-null to_value loads a node, and to_value must parse as a
	    // long or parseLong throws NumberFormatException. For example, to_type null and to_value
	    // "42" load the node definition with id 42.
	    if(this.isTo_typePlain()&&this.getTo_value()!=null)
	    {
	        S_flow_node_defDomain to = new S_flow_node_defDomain();
	        to.setId(Long.parseLong(this.getTo_value()));
	        to.load();
	        return to;     
	    }
	    else
	     return null;
	}
	 /*
	  * 取得流转脚本domain
	  */
	 public S_flow_scriptDomain getTransitionScriptDomain()
	 {
		 // Reads to_value directly, so a script target whose to_value is null or not numeric
		 // throws NumberFormatException.
		 if(this.isTransitionScript())
		 {
		    S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
		    scriptDomain.setId(Long.parseLong(this.to_value));
		    scriptDomain.load();
		    return scriptDomain;
		 }
		 else
			 return null;
	 }
	 /*
	  * 此流转是否为动态的--脚本或自定义
	  */
	 public boolean isTransitionDynamic()
	 {
		 // Combines the action and script tests, ignoring case in both.
		 if("action".equalsIgnoreCase(this.getTo_type())||"script".equalsIgnoreCase(this.getTo_type()))
		 {
			 return true;
		 }
		 return false;
	 }

	public boolean isTo_typePlain() {
		// Unlike the action and script tests, this one is case sensitive, so "PLAIN" is neither
		// plain nor dynamic, and getToNodeDefDomain returns null for it.
		return "plain".equals(this.getTo_type());		
	}
	public String getTo_type() {
		// Writes the default back into the field, so a plain read changes the object, and a later
		// save stores "plain".
		if(to_type==null)
			to_type = "plain";
		return to_type;
	}
	public void setTo_typePlain() {
		this.to_type = "plain";
	}
	/**
	 * Sets "script", the value that isTransitionScript and getTransitionScriptDomain look for.
	 */
	public void setTo_typeShell() {
		this.to_type = "script";
	}
	public void setTo_type(String to_type) {
		this.to_type = to_type;
	}
	public void setTo_typeAction() {
		this.to_type = "action";
	}
	public boolean isConditionScript()
	{
		// Matches only lowercase "shell" and reads condition_type straight from the field, with no
		// default.
		return "shell".equals(this.condition_type);
	}
	public S_flow_scriptDomain getConditionScriptDomain()
	{
		// When the condition is "shell", condition_value holds the script id and must parse as a
		// long.
		if(this.isConditionScript())
		{
		    S_flow_scriptDomain scriptDomain = new S_flow_scriptDomain();
		    scriptDomain.setId(Long.parseLong(this.condition_value));
		    scriptDomain.load();
		    return scriptDomain;
		}
		else 
			return null;
	}
	public List getEventList() {
		return eventList;
	}
	public void setEventList(List eventList) {
		this.eventList = eventList;
	}
	@Override
	public void insert(){
		// Each save path sets sts to Y, so a row that was deleted becomes active again after an
		// insert, update or insertOrUpdate.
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
		// Deleting writes sts N through an update instead of removing the row, and the table
		// condition then excludes it.
		this.setSts("N");
		super.update();
	}
	@Override
	public void insertOrUpdate(){
		this.setSts("Y");
		super.insertOrUpdate();
	}
    public void setId(Long id)
    {
        this.id = id;
    }
    public Long getId()
    {
        return id;
    }
    public void setNodeDefDomain(S_flow_node_defDomain nodeDefDomain)
    {
        this.nodeDefDomain = nodeDefDomain;
    }
    public S_flow_node_defDomain getNodeDefDomain()
    {
        return nodeDefDomain;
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
    public void setCondition_type(String condition_type)
    {
        this.condition_type = condition_type;
    }
    public String getCondition_type()
    {
        return condition_type;
    }
    public void setCondition_value(String condition_value)
    {
        this.condition_value = condition_value;
    }
    public String getCondition_value()
    {
        return condition_value;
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
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getDescription()
    {
        return description;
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
