/*
 * Builds process-definition XML from string pieces, deploys it through the single engine instance,
 * and reads where a running process stands. A test joins start(first), one or more node(...)
 * pieces and END into a body. It passes the body to deploy under a name from unique, starts a
 * process, then moves it on with openTask and endOpenTask. currentNodeNames and assignees show
 * where the process is and who holds a task.
 */
package org.norladex.wf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.norladex.wf.engine.def.S_flow_swimlane_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.exe.ProcessManager;

/**
 * Deploys definitions written in the tests and reads where a process stands. Every definition gets
 * a name of its own, as all tests share one in-memory database.
 */
public abstract class WorkflowTestSupport {

	/**
	 * Static, so the numbering continues across every test class that extends this one.
	 */
	private static int count;

	protected final WorkflowEngine engine = WorkflowEngine.instance;

	protected ProcessManager processManager() {
		return engine.getProcessManager();
	}

	/**
	 * Synchronized so that concurrent callers never get the same number; unique("opinion") returns
	 * opinion1 on the first call and opinion2 on the next.
	 */
	protected static synchronized String unique(String name) {
		return name + (++count);
	}

	/** Deploys body as the nodes of a process named name, with mainpart type doc. */
	protected void deploy(String name, String body) {
		// The name and body are spliced into the XML unescaped, so they must be valid XML as
		// given.
		String xml = "<process-definition name=\"" + name + "\" mainpart_type=\"doc\">" + body + "</process-definition>";
		processManager().deploy(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** A plain node with one must form task assigned to the users given. */
	protected static String node(String name, String to, String users) {
		StringBuilder xml = new StringBuilder("<plain name=\"" + name + "\"><task name=\"" + name
				+ "-task\" action_type=\"form\" is_must=\"Y\">");
		// users is split on commas without trimming, so "a,b" adds two user assignments, while "a,
		// b" keeps the space in the second value.
		for (String user : users.split(",")) {
			xml.append("<assign type=\"user\" value=\"" + user + "\"/>");
		}
		// The transition is named to- plus its target, so node("a", "end", "u") gives to-end
		// leading to the end node.
		return xml.append("</task><transition name=\"to-" + to + "\" to=\"" + to + "\"/></plain>").toString();
	}

	protected static String start(String to) {
		return "<start name=\"start\"><transition name=\"to-" + to + "\" to=\"" + to + "\"/></start>";
	}

	protected static final String END = "<end name=\"end\"/>";

	protected List currentNodes(S_flow_process_instanceDomain process) {
		return processManager().queryCurrentNodeIntanceList(process.getId());
	}

	protected List currentNodeNames(S_flow_process_instanceDomain process) {
		List names = new ArrayList();
		for (Object node : currentNodes(process)) {
			names.add(((S_flow_node_instanceDomain) node).getNodeDefDomain().getName());
		}
		return names;
	}

	/** The one open task of the one current node. */
	protected S_flow_task_instanceDomain openTask(S_flow_process_instanceDomain process) {
		List nodes = currentNodes(process);
		// Both counts are asserted, so the helper fails on a process that has forked or finished,
		// or whose node has several open tasks.
		assertEquals(1, nodes.size());
		List tasks = ((S_flow_node_instanceDomain) nodes.get(0)).getUnfinishedTaskInstanceList();
		assertEquals(1, tasks.size());
		return (S_flow_task_instanceDomain) tasks.get(0);
	}

	protected void endOpenTask(S_flow_process_instanceDomain process) {
		engine.getTaskManager().end(openTask(process).getId());
	}

	protected static S_flow_swimlane_defDomain user(String value) {
		S_flow_swimlane_defDomain domain = new S_flow_swimlane_defDomain();
		domain.setAssign_type("user");
		domain.setAssign_value(value);
		return domain;
	}

	protected static List assignees(S_flow_task_instanceDomain task, boolean open) {
		List users = new ArrayList();
		for (Object swimlane : task.getSwimlaneInstanceList()) {
			S_flow_swimlane_instanceDomain domain = (S_flow_swimlane_instanceDomain) swimlane;
			// With open set, only swimlanes without a finish date are counted; otherwise every
			// assignee is listed.
			if (!open || domain.getFinish_date() == null) {
				users.add(domain.getAssign_value());
			}
		}
		return users;
	}
}
