/*
 * Loads a workflow process definition from XML and stores it as domain records inside one
 * transaction. deploy(String) parses a classpath resource with NodeletParser and stores only the
 * process-definition row built from the root element's attributes, handing the new domain object
 * to the parser callback through a per-thread holder. deploy(Document) walks a dom4j tree: it
 * inserts the process definition, then each top-level node with its condition, events, transitions
 * and tasks, and finally resolves each static transition's target name to the id of a node
 * inserted earlier. Scripts found under conditions, events and tasks become separate script rows
 * that their owner refers to by id, with type "shell".
 */
package org.norladex.wf.exe.impl.built;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.norladex.component.xml.Nodelet;
import org.norladex.component.xml.NodeletException;
import org.norladex.component.xml.NodeletParser;
import org.norladex.component.xml.NodeletUtils;
import org.norladex.persistent.db.transaction.TransactionFactory;
import org.norladex.util.XmlHelper;
import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.engine.def.S_flow_eventDomain;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.def.S_flow_task_defDomain;
import org.norladex.wf.exception.ConfigException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class ProcessDefinitionHelper {
	
	/**
	 * Element names accepted as top-level nodes under process-definition. Any other child name,
	 * such as a stray condition or event directly under the root, makes deploy(Document) fail. The
	 * contains check is an exact, case-sensitive string match.
	 */
	private static List nodeTypeList = new ArrayList();
	static
	{
		nodeTypeList.add("start");
		nodeTypeList.add("startfork");
		nodeTypeList.add("end");
		nodeTypeList.add("endjoin");
		nodeTypeList.add("plain");
		nodeTypeList.add("join");
		nodeTypeList.add("joinfork");
		nodeTypeList.add("fork");
	}
	
	/**
	 * Carries the process-definition domain from deploy(String) into the anonymous nodelet, whose
	 * process method receives only the XML node. Because the holder is per-thread, two threads
	 * deploying at once each see their own object.
	 */
	private static ThreadLocal processDefDomainThreadLocal = new ThreadLocal();
	
	private static ThreadLocal ThreadLocalState = new ThreadLocal();
	
	/**
	 * Deploys the resource at path, resolved through NodeletParser's class loader. The nodelet
	 * must be registered before parse so the /process-definition callback fires during parsing,
	 * and the holder must be filled before that callback reads it. A NodeletException is wrapped
	 * in ConfigException. Commit is reached only when parsing completes without an exception,
	 * while endTransaction runs either way.
	 */
	public static void deploy(String path)
	{
		TransactionFactory.startTransaction();
		try 
		{
			S_flow_process_defDomain s_flow_process_defDomain = new S_flow_process_defDomain();
			processDefDomainThreadLocal.set(s_flow_process_defDomain);
			
			NodeletParser parser = new NodeletParser();
			
			addProcessDefinition(parser);
			
			try
			{
				parser.parse(NodeletParser.class.getClassLoader().getResourceAsStream(path));
			}
			catch (NodeletException e)
			{
				throw new ConfigException(e);
			}
			
			TransactionFactory.commitTransaction();
		}
		finally
		{
			TransactionFactory.endTransaction();
		}
	}
	
	/**
	 * Registers the callback for the root element. It fills the domain already placed in the
	 * thread-local rather than creating one, then inserts it. No child elements are read here, so
	 * nodes, transitions and tasks are not stored by this path.
	 */
	private static void addProcessDefinition(NodeletParser parser)
	{
		parser.addNodelet("/process-definition", new Nodelet()
		{
			public void process(Node element) throws Exception
			{
				NamedNodeMap attrs = element.getAttributes();
				
				S_flow_process_defDomain s_flow_process_defDomain = (S_flow_process_defDomain)processDefDomainThreadLocal.get();
				s_flow_process_defDomain.setName(NodeletUtils.getNodeValue(attrs, "name"));
				s_flow_process_defDomain.setTime_limit_type(NodeletUtils.getNodeValue(attrs, "time_limit_type"));
				
				String time_limit_value = NodeletUtils.getNodeValue(attrs, "time_limit_value");
				// The limit is set only for a non-blank value that parseLong accepts. For example,
				// "30" stores 30, while " 30" (leading space) or "1.5" fail isNumber and leave the
				// field untouched.
				if(time_limit_value != null && time_limit_value.trim().equals("")== false && isNumber(time_limit_value))
				{
					s_flow_process_defDomain.setTime_limit_value(Long.parseLong(time_limit_value));
				}
				
				s_flow_process_defDomain.setIs_auto(NodeletUtils.getNodeValue(attrs, "is_auto"));
				s_flow_process_defDomain.setMainpart_type(NodeletUtils.getNodeValue(attrs, "mainpart_type"));
				
				
				// The name must already be set, since the next version is looked up by name. The
				// version is set before insert so the stored row carries it.
				s_flow_process_defDomain.setVersion(WorkflowEngine.instance.getProcessManager().getNextVersion(s_flow_process_defDomain.getName()));
				s_flow_process_defDomain.insert();
			}
		});
	}
	
	/**
	 * True for anything Long.parseLong accepts, e.g. "12"; false for "abc" or "1.5". Catching
	 * Throwable turns any parse failure into false.
	 */
	private static boolean isNumber(String str)
	{
		try 
		{
			Long.parseLong(str);
			return true;
		} 
		catch (Throwable e) 
		{
			return false;
		}
	}
	
	/**
	 * Deploys a full definition from a parsed dom4j document in two passes. The first pass inserts
	 * every node and its children in document order and queues static transitions. The second pass
	 * resolves their targets once every node has an id, so a transition may name a node that
	 * appears later in the file. Any ConfigException stops the method before commit, and
	 * endTransaction runs in all cases.
	 */
	public static void deploy(Document xml)
	{
		TransactionFactory.startTransaction();
		try 
		{
		
			
			Element process_definition = (Element)xml.selectObject("/process-definition");
			if(process_definition == null)
			{
				throw new ConfigException("hasn't config element /process-definition");
			}
			
			// XmlHelper.initialize builds the domain from the element. The version is then set
			// from the process manager by name, as in deploy(String), before the row is inserted.
			S_flow_process_defDomain s_flow_process_defDomain = (S_flow_process_defDomain)XmlHelper.initialize(S_flow_process_defDomain.class,process_definition);
			s_flow_process_defDomain.setVersion(WorkflowEngine.instance.getProcessManager().getNextVersion(s_flow_process_defDomain.getName()));
			s_flow_process_defDomain.insert();
			
			// An exception while selecting the start or end element is rethrown as a
			// ConfigException naming which one failed.
			Element startElement = null;
			try
			{
				startElement = (Element)xml.selectObject("/process-definition/start");
			}
			catch (Exception e)
			{
				throw new ConfigException("error config start node");
			}
			
			Element endElement = null;
			try
			{
				endElement = (Element)xml.selectObject("/process-definition/end");
			}
			catch (Exception e)
			{
				throw new ConfigException("error config end node");
			}
			
			// elements() returns only direct child elements, so grandchildren and text are not
			// counted here. A root with no child elements fails at this point.
			List allNodeList = process_definition.elements();
			if(allNodeList.size() == 0)
			{
				throw new ConfigException("hasn't any node");
			}
			
			List transitionList = new ArrayList();
			List allNodeDefDomainList = new ArrayList();
			
			// Each child is a node. Its id is needed by the events, transitions and tasks handled
			// below, so the node is inserted before any of them.
			for(int i = 0 ; i < allNodeList.size() ; i++)
			{
				Element element_node = (Element)allNodeList.get(i);
				
				if(nodeTypeList.contains(element_node.getName()) == false)
				{
					throw new ConfigException("error node name,must in [start,end,node,join,fork]");
				}
				
				S_flow_node_defDomain s_flow_node_defDomain = (S_flow_node_defDomain)XmlHelper.initialize(S_flow_node_defDomain.class,element_node);
				// The element name, e.g. "joinfork", becomes the node type.
				s_flow_node_defDomain.setType(element_node.getName());
				s_flow_node_defDomain.setProcessDefDomain(s_flow_process_defDomain);
				s_flow_node_defDomain.insert();
				
				allNodeDefDomainList.add(s_flow_node_defDomain);
				
				// A node allows at most one condition. With no script child, the condition's type
				// and value come straight from its attributes. With exactly one script, the script
				// is stored as its own row and the condition points to it: a script inserted with
				// id 42 gives type "shell" and value "42".
				List conditionList = element_node.elements("condition");
				if(conditionList.size() > 1)
				{
					throw new ConfigException("error config condition[/process-definition/" + element_node.getName() +  "],condition shound be one only");
				}
				if(conditionList.size() == 1)
				{
					Element condition_element = (Element)conditionList.get(0);
					
					List conditionScriptList = condition_element.elements("script");
				
					if(conditionScriptList.size() == 0)
					{
						s_flow_node_defDomain.setCondition_type(condition_element.attributeValue("type"));
						s_flow_node_defDomain.setCondition_value(condition_element.attributeValue("value"));
						s_flow_node_defDomain.update();
					}
					else if(conditionScriptList.size() > 1)
					{
						throw new ConfigException("error config condition[/process-definition/" + element_node.getName()
								+ "/condition],condition script shound be one only");
					}
					else
					{
						Element conditionScriptElement = (Element)conditionScriptList.get(0);
						
						S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,conditionScriptElement);
						s_flow_scriptDomain.setContent(conditionScriptElement.getText());
						s_flow_scriptDomain.insert();
						
						s_flow_node_defDomain.setCondition_type("shell");
						s_flow_node_defDomain.setCondition_value(String.valueOf(s_flow_scriptDomain.getId()));
						s_flow_node_defDomain.update();
					}
				}
				
				// Each event row is tied to this node by target type "node" and the node id as
				// text. Unlike conditions, any single child element of the event is taken as its
				// script whatever its name, and two or more children fail.
				List node_event_elementList = element_node.elements("event");
				for(int j = 0 ; j < node_event_elementList.size() ; j++)
				{
					Element node_event_element = (Element)node_event_elementList.get(j);
					S_flow_eventDomain s_flow_eventDomain = (S_flow_eventDomain)XmlHelper.initialize(S_flow_eventDomain.class,node_event_element);
					s_flow_eventDomain.setTarget_type("node");
					s_flow_eventDomain.setTarget_value(String.valueOf(s_flow_node_defDomain.getId()));
					s_flow_eventDomain.insert();
					
					List node_event_script_list = node_event_element.elements();
					if(node_event_script_list.size() > 1)
					{
						throw new ConfigException("error config event[/process-definition/" + element_node.getName() + "/" + node_event_element.getName() +  "],script shound be one only");
					}
					if(node_event_script_list.size() == 1)
					{
						Element task_event_script_element = (Element)node_event_script_list.get(0);
						
						S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,task_event_script_element);
						s_flow_scriptDomain.setContent(task_event_script_element.getText());
						s_flow_scriptDomain.insert();
						
						s_flow_eventDomain.setAction_type("shell");
						s_flow_eventDomain.setAction_value(String.valueOf(s_flow_scriptDomain.getId()));
						
						s_flow_eventDomain.update();
					}
				}
				
				// Every transition needs a non-empty to attribute. The transition is inserted
				// before its target is resolved so it has an id for its own events, and its to
				// value is filled in later by an update, either right away or in the second pass.
				List task_transition_elementList = element_node.elements("transition");
				for(int j = 0 ; j < task_transition_elementList.size() ; j++)
				{
					Element task_transition_element = (Element)task_transition_elementList.get(j);
					S_flow_node_tran_defDomain s_flow_node_tran_defDomain = (S_flow_node_tran_defDomain)XmlHelper.initialize(S_flow_node_tran_defDomain.class,task_transition_element);
					
					Attribute toAttr = task_transition_element.attribute("to");
					if(toAttr == null || toAttr.getValue() == null || "".equals(toAttr.getValue()))
					{
						throw new ConfigException("error config event[/process-definition/" + element_node.getName() + "/" + task_transition_element.getName() +  "],should config to attribute");
					}
					
					s_flow_node_tran_defDomain.setNodeDefDomain(s_flow_node_defDomain);
					s_flow_node_tran_defDomain.insert();
					
					// A dynamic transition keeps the raw to text. A static one is queued as a pair
					// of target name and transition, to be resolved after all nodes exist.
					if(s_flow_node_tran_defDomain.isTransitionDynamic())
					{
						s_flow_node_tran_defDomain.setTo_value(toAttr.getValue());
						s_flow_node_tran_defDomain.update();
					}
					else
					{
						Object[] objects = new Object[2];
						objects[0] = toAttr.getValue();
						objects[1] = s_flow_node_tran_defDomain;
						transitionList.add(objects);
					}
					
					// Transition events follow the node-event rule, but with target type
					// "transition" and the transition's id.
					List task_event_elementList = task_transition_element.elements("event");
					for(int k = 0 ; k < task_event_elementList.size() ; k++)
					{
						Element task_event_element = (Element)task_event_elementList.get(k);
						S_flow_eventDomain s_flow_eventDomain = (S_flow_eventDomain)XmlHelper.initialize(S_flow_eventDomain.class,task_event_element);
						s_flow_eventDomain.setTarget_type("transition");
						s_flow_eventDomain.setTarget_value(String.valueOf(s_flow_node_tran_defDomain.getId()));
						s_flow_eventDomain.insert();
						
						List task_event_script_list = task_event_element.elements();
						if(task_event_script_list.size() > 1)
						{
							throw new ConfigException("error config event[/process-definition/" + element_node.getName() + "/" + task_transition_element.getName() + "/" + task_event_element.getName() +  "],script shound be one only");
						}
						if(task_event_script_list.size() == 1)
						{
							Element task_event_script_element = (Element)task_event_script_list.get(0);
							
							S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,task_event_script_element);
							s_flow_scriptDomain.setContent(task_event_script_element.getText());
							s_flow_scriptDomain.insert();
							
							s_flow_eventDomain.setAction_type("shell");
							s_flow_eventDomain.setAction_value(String.valueOf(s_flow_scriptDomain.getId()));
							
							s_flow_eventDomain.update();
						}
					}
					
					// Transition conditions follow the same zero-or-one script rule as node
					// conditions and are stored on the transition row.
					List condition_elementList = task_transition_element.elements("condition");
					if(condition_elementList.size() > 1)
					{
						throw new ConfigException("error config condition[/process-definition/" + element_node.getName()
								+ "/" + task_transition_element.getName() + "],condition shound be one only");
					}
					if(condition_elementList.size() == 1)
					{
						Element condition_element = (Element)condition_elementList.get(0);
						
						List conditionScriptList = condition_element.elements("script");
					
						if(conditionScriptList.size() == 0)
						{
							s_flow_node_tran_defDomain.setCondition_type(condition_element.attributeValue("type"));
							s_flow_node_tran_defDomain.setCondition_value(condition_element.attributeValue("value"));
							s_flow_node_tran_defDomain.update();
						}
						else if(conditionScriptList.size() > 1)
						{
							throw new ConfigException("error config condition[/process-definition/" + element_node.getName()
									+ "/condition],condition script shound be one only");
						}
						else
						{
							Element conditionScriptElement = (Element)conditionScriptList.get(0);
							
							S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,conditionScriptElement);
							s_flow_scriptDomain.setContent(conditionScriptElement.getText());
							s_flow_scriptDomain.insert();
							
							s_flow_node_tran_defDomain.setCondition_type("shell");
							s_flow_node_tran_defDomain.setCondition_value(String.valueOf(s_flow_scriptDomain.getId()));
							s_flow_node_tran_defDomain.update();
						}
					}
				}
				
				// Each task is inserted before its assignments, events and script, since all of
				// them need the task's id or the task domain.
				List task_elementList = element_node.elements("task");
				for(int j = 0 ; j < task_elementList.size() ; j++)
				{
					Element task_element = (Element)task_elementList.get(j);
					
					S_flow_task_defDomain s_flow_task_defDomain = (S_flow_task_defDomain)XmlHelper.initialize(S_flow_task_defDomain.class,task_element);
					s_flow_task_defDomain.setNodeDefDomain(s_flow_node_defDomain);
					s_flow_task_defDomain.insert();
					
					// Each assign element becomes a swimlane row linked to this task, with its
					// type and value read from the assign element's attributes.
					List node_swimlane_elementList = task_element.elements("assign");
					for(int k = 0 ; k < node_swimlane_elementList.size() ; k++)
					{
						Element node_swimlane_element = (Element)node_swimlane_elementList.get(k);
						S_flow_swimlane_defDomain s_flow_swimlane_defDomain = (S_flow_swimlane_defDomain)XmlHelper.initialize(S_flow_swimlane_defDomain.class,node_swimlane_element);
						s_flow_swimlane_defDomain.setAssign_type(node_swimlane_element.attributeValue("type"));
						s_flow_swimlane_defDomain.setAssign_value(node_swimlane_element.attributeValue("value"));
						s_flow_swimlane_defDomain.setTaskDefDomain(s_flow_task_defDomain);
						s_flow_swimlane_defDomain.insert();
					}
					
					// Task events use target type "task" and the task id. As with other events,
					// any single child element is the script.
					List task_event_elementList = task_element.elements("event");
					for(int k = 0 ; k < task_event_elementList.size() ; k++)
					{
						Element task_event_element = (Element)task_event_elementList.get(k);
						S_flow_eventDomain s_flow_eventDomain = (S_flow_eventDomain)XmlHelper.initialize(S_flow_eventDomain.class,task_event_element);
						s_flow_eventDomain.setTarget_type("task");
						s_flow_eventDomain.setTarget_value(String.valueOf(s_flow_task_defDomain.getId()));
						s_flow_eventDomain.insert();
						
						List task_event_script_list = task_event_element.elements();
						if(task_event_script_list.size() > 1)
						{
							throw new ConfigException("error config event[/process-definition/" + element_node.getName() + "/" + task_element.getName() + "/" + task_event_element.getName() +  "],script shound be one only");
						}
						if(task_event_script_list.size() == 1)
						{
							Element task_event_script_element = (Element)task_event_script_list.get(0);
							
							S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,task_event_script_element);
							s_flow_scriptDomain.setContent(task_event_script_element.getText());
							s_flow_scriptDomain.insert();
							
							s_flow_eventDomain.setAction_type("shell");
							s_flow_eventDomain.setAction_value(String.valueOf(s_flow_scriptDomain.getId()));
							
							s_flow_eventDomain.update();
						}
					}
					
					// A task may carry one script, which becomes its action: action type "shell"
					// and the script id as the value.
					List task_script_elementList = task_element.elements("script");
					if(task_script_elementList.size() > 1)
					{
						throw new ConfigException("error config event[/process-definition/" + element_node.getName() + "/" + task_element.getName() +  "],script shound be one only");
					}
					if(task_script_elementList.size() == 1)
					{
						Element task_script_element = (Element)task_script_elementList.get(0);
						
						S_flow_scriptDomain s_flow_scriptDomain = (S_flow_scriptDomain)XmlHelper.initialize(S_flow_scriptDomain.class,task_script_element);
						s_flow_scriptDomain.setContent(task_script_element.getText());
						s_flow_scriptDomain.insert();
						
						s_flow_task_defDomain.setAction_type("shell");
						s_flow_task_defDomain.setAction_value(String.valueOf(s_flow_scriptDomain.getId()));
						
						s_flow_task_defDomain.update();
					}
				}
			}
			
			// Second pass: each queued target name is resolved to the id of a node inserted in the
			// first pass.
			for(int i = 0 ; i < transitionList.size(); i++)
			{
				Object[] objects = (Object[])transitionList.get(i);
				S_flow_node_tran_defDomain s_flow_node_tran_defDomain = (S_flow_node_tran_defDomain)objects[1];
				String to = String.valueOf(objects[0]);
				
				S_flow_node_defDomain toNode = null;
				// Linear search by node name with no break, so when two nodes share a name, the
				// later one in document order wins. For example, nodes a, b, a with to="a" resolve
				// to the third node.
				for(int j = 0 ; j < allNodeDefDomainList.size() ; j++)
				{
					S_flow_node_defDomain s_flow_node_defDomain = (S_flow_node_defDomain)allNodeDefDomainList.get(j);
					if(s_flow_node_defDomain.getName().equals(to))
					{
						toNode = s_flow_node_defDomain;
					}
				}
				
				// A target name that matches no node aborts the deploy before commit.
				if(toNode == null)
				{
					throw new ConfigException("error config event[/process-definition/" + s_flow_node_tran_defDomain.getNodeDefDomain().getName() + "/" + s_flow_node_tran_defDomain.getName() +  "], to[" + to + "] cann't find node");
				}
				
				// to_value holds the node id as text. This is the same field that holds the raw
				// target name for dynamic transitions.
				s_flow_node_tran_defDomain.setTo_value(String.valueOf(toNode.getId()));
				s_flow_node_tran_defDomain.update();
			}
			
			// Commit is reached only after every queued transition has been resolved.
			TransactionFactory.commitTransaction();
		}
		finally
		{
			TransactionFactory.endTransaction();
		}
	}
}
