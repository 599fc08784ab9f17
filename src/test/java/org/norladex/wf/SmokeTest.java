package org.norladex.wf;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.norladex.wf.engine.instance.*;

public class SmokeTest {
	@Test
	public void flow() throws Exception {
		WorkflowEngine.instance.getProcessManager().deploy(getClass().getResourceAsStream("/org/norladex/wf/definition/simple.xml"));
		S_flow_process_instanceDomain p = WorkflowEngine.instance.getProcessManager().start("oa", "张三");
		List nodes = WorkflowEngine.instance.getProcessManager().queryCurrentNodeIntanceList(p.getId());
		assertEquals(1, nodes.size());
		S_flow_node_instanceDomain n = (S_flow_node_instanceDomain) nodes.get(0);
		System.out.println(n.getNodeDefDomain().getName());
		List tasks = n.getUnfinishedTaskInstanceList();
		S_flow_task_instanceDomain t = (S_flow_task_instanceDomain) tasks.get(0);
		System.out.println(((S_flow_swimlane_instanceDomain) t.getSwimlaneInstanceList().get(0)).getForm_value());
		WorkflowEngine.instance.getTaskManager().end(t.getId());
		assertTrue(WorkflowEngine.instance.getProcessManager().isFinish(p.getId()));
	}
}
