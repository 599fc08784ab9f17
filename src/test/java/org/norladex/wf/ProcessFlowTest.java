/*
 * Drives the process flow the way a caller does: deploy an XML definition, start instances on a
 * mainpart, end tasks by id, by transition or by node, and check where each instance stops. Each
 * test uses a unique process name and its own mainpart values, so instances and versions from
 * other tests in the shared store do not interfere. Node, task and swimlane domains are reloaded
 * after engine calls where the assertions need stored state. taskOf, nodeDef and transition find
 * definitions and open tasks by name in the top version and return null when nothing matches.
 */
package org.norladex.wf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.wf.engine.def.S_flow_node_defDomain;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.exception.ConfigException;
import org.norladex.wf.exception.WorkflowException;

/**
 * The process flow, run the way a caller runs it: deploy, start, end tasks, route, claim, back.
 */
public class ProcessFlowTest extends WorkflowTestSupport {

	@Test
	public void deployStartAndEndTheTaskFinishesTheProcess() {
		String name = unique("simple");
		// Three node instances come from this chain: start, draft and end.
		deploy(name, start("draft") + node("draft", "end", "u1") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-1");
		S_flow_task_instanceDomain task = openTask(process);
		assertEquals(Arrays.asList("u1"), assignees(task, true));

		// Ending the only must-task of draft moves the flow to end, which finishes the process.
		engine.getTaskManager().end(task);

		assertTrue(processManager().isFinish(process.getId()));
		List nodes = processManager().queryNodeInstanceList(name, "doc", "doc-1");
		assertEquals(3, nodes.size());
		for (Object node : nodes) {
			assertTrue(((S_flow_node_instanceDomain) node).isFinish());
		}
		// Reloaded because the instance held in memory was read before end changed it.
		task.load();
		assertTrue(task.isFinish());
		// Ending the task also stamps a finish date on its swimlane.
		assertNotNull(((S_flow_swimlane_instanceDomain) task.getSwimlaneInstanceList().get(0)).getFinish_date());
	}

	@Test
	public void versionsKeepOnlyTheNewestOnTopUntilItIsDeleted() {
		String name = unique("versions");
		deploy(name, start("a") + node("a", "end", "u") + END);
		// Deploying the same name twice makes version 2, and only the newest version is marked
		// top.
		deploy(name, start("a") + node("a", "end", "u") + END);

		List versions = new ArrayList();
		for (Object def : processManager().queryAllProcDefList()) {
			S_flow_process_defDomain domain = (S_flow_process_defDomain) def;
			if (name.equals(domain.getName())) {
				// Long plus String concatenates, so version 2 with is_top Y reads "2Y"; the check
				// expects version 1 to be listed before version 2.
				versions.add(domain.getVersion() + domain.getIs_top());
			}
		}
		assertEquals(Arrays.asList("1N", "2Y"), versions);
		int latest = 0;
		// The latest list holds one entry per name, and for this name it is version 2.
		for (Object def : processManager().queryAllLatestProcDefList()) {
			if (name.equals(((S_flow_process_defDomain) def).getName())) {
				latest++;
				assertEquals(Long.valueOf(2), ((S_flow_process_defDomain) def).getVersion());
			}
		}
		assertEquals(1, latest);

		S_flow_process_defDomain top = processManager().queryProcessDefDomain(name);
		assertEquals(Long.valueOf(2), top.getVersion());
		// Deleting the top version makes version 1 the one found by name again.
		top.delete();
		assertEquals(Long.valueOf(1), processManager().queryProcessDefDomain(name).getVersion());
	}

	@Test
	public void aBadDefinitionThrowsConfigExceptionAndStoresNothing() {
		String name = unique("bad");
		try {
			// An unknown loop element must make deploy throw ConfigException.
			deploy(name, start("a") + node("a", "end", "u") + "<loop name=\"x\"/>" + END);
			fail();
		} catch (ConfigException e) {
		}
		try {
			// A start node pointing at a node that is never declared must also throw.
			deploy(name, start("nowhere") + END);
			fail();
		} catch (ConfigException e) {
		}
		// Neither failed deploy stored anything, so no definition is found and the next version is
		// still 1.
		assertNull(processManager().queryProcessDefDomain(name));
		assertEquals(Long.valueOf(1), processManager().getNextVersion(name));
	}

	@Test
	public void startCreatesATaskPerDefinitionAndASwimlanePerAssign() {
		String name = unique("start");
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t1\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"u1\"/><assign type=\"role\" value=\"r1\"/></task>"
				+ "<task name=\"t2\" action_type=\"form\" is_must=\"Y\"><assign type=\"user\" value=\"u2\"/></task>"
				+ "<transition to=\"end\"/></plain>" + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-2");

		assertEquals(Arrays.asList("a"), currentNodeNames(process));
		// Node a gets one task instance per task definition, in declared order.
		List tasks = ((S_flow_node_instanceDomain) currentNodes(process).get(0)).getAllTaskInstanceList();
		assertEquals(2, tasks.size());
		// Each assign becomes a swimlane in order, the role value r1 shown next to the user u1.
		assertEquals(Arrays.asList("u1", "r1"), assignees((S_flow_task_instanceDomain) tasks.get(0), true));
		assertEquals(Arrays.asList("u2"), assignees((S_flow_task_instanceDomain) tasks.get(1), true));
		assertEquals("doc", process.getMainpart_type());
		// The three-argument start takes the mainpart type and value separately, so the type is
		// other and the value doc-3.
		assertEquals("other", processManager().start(name, "other", "doc-3").getMainpart_type());
	}

	@Test
	public void startOverloadsTakeTheFirstNodesAssigneesOrAChosenNode() {
		String name = unique("overloads");
		deploy(name, start("a") + node("a", "b", "u") + node("b", "end", "v") + END);

		// An assignee list passed to start replaces the u of the first node.
		S_flow_process_instanceDomain byList = processManager().start(name, "doc-4",
				Collections.singletonList(user("x")), new ArrayList());
		assertEquals(Arrays.asList("x"), assignees(openTask(byList), true));

		// Type user and value y as separate arguments give the first node's task assignee y.
		S_flow_process_instanceDomain byValue = processManager().start(name, "doc-5", "user", "y", true);
		assertEquals(Arrays.asList("y"), assignees(openTask(byValue), true));

		// Starting at a chosen node id skips a and begins at b, with z as its assignee.
		S_flow_process_instanceDomain chosen = processManager().start(name, "doc-6", nodeDef(name, "b").getId(),
				Collections.singletonList(user("z")), new ArrayList());
		assertEquals(Arrays.asList("b"), currentNodeNames(chosen));
		assertEquals(Arrays.asList("z"), assignees(openTask(chosen), true));
	}

	@Test
	public void startWithAParentTaskTiesTheNewInstanceToIt() {
		String name = unique("parent");
		deploy(name, start("a") + node("a", "end", "u") + END);
		S_flow_process_instanceDomain parent = processManager().start(name, "doc-7");
		S_flow_task_instanceDomain task = openTask(parent);

		// This start overload is on ProcessManagerImpl, hence the cast; it ties the new instance
		// to the given task.
		S_flow_process_instanceDomain child = ((org.norladex.wf.exe.impl.built.ProcessManagerImpl) processManager())
				.start(task.getId(), name, "doc-7");
		// Loaded from storage so the task and parent links checked below are the stored ones.
		child.load();
		assertEquals(task.getId(), child.getTaskInstanceDomain().getId());
		assertEquals(parent.getId(), child.getParentInstanceDomain().getId());
	}

	@Test(expected = WorkflowException.class)
	public void startingAnUnknownProcessThrows() {
		// A name that was never deployed must make start throw WorkflowException.
		processManager().start(unique("missing"), "doc");
	}

	@Test
	public void endingTasksByIdTransitionOrNextNodeMovesTheFlow() {
		String name = unique("ends");
		// a has two unconditioned transitions, to-b declared before to-c.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"u\"/></task><transition name=\"to-b\" to=\"b\"/>"
				+ "<transition name=\"to-c\" to=\"c\"/></plain>" + node("b", "end", "v") + node("c", "end", "w") + END);

		S_flow_process_instanceDomain byId = processManager().start(name, "doc-8");
		endOpenTask(byId);
		// Ending by task id alone takes to-b.
		assertEquals(Arrays.asList("b"), currentNodeNames(byId));

		S_flow_process_instanceDomain byTransition = processManager().start(name, "doc-9");
		// Ending with the id of transition to-c goes to c instead.
		engine.getTaskManager().end(openTask(byTransition).getId(), transition(name, "a", "to-c").getId());
		assertEquals(Arrays.asList("c"), currentNodeNames(byTransition));

		S_flow_process_instanceDomain byNode = processManager().start(name, "doc-10");
		// Ending with a node id and an assignee list goes to c and gives its task the assignee
		// chosen instead of w.
		engine.getTaskManager().end(openTask(byNode).getId(), nodeDef(name, "c").getId(),
				Collections.singletonList(user("chosen")), new ArrayList());
		assertEquals(Arrays.asList("chosen"), assignees(openTask(byNode), true));

		endOpenTask(byNode);
		// Ending c's task reaches end and finishes the process.
		assertTrue(processManager().isFinish(byNode.getId()));
	}

	@Test
	public void nodesWithoutMustTasksMoveOnByThemselves() {
		String name = unique("auto");
		// optional has only a task with is_must N and empty has no task, so neither makes the flow
		// wait.
		deploy(name, start("optional") + "<plain name=\"optional\"><task name=\"read\" action_type=\"form\" is_must=\"N\">"
				+ "<assign type=\"user\" value=\"u\"/></task><transition to=\"empty\"/></plain>"
				+ "<plain name=\"empty\"><transition to=\"b\"/></plain>" + node("b", "end", "v") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-11");

		// The flow passes both nodes during start and waits at b.
		assertEquals(Arrays.asList("b"), currentNodeNames(process));
		List names = new ArrayList();
		for (Object node : processManager().queryNodeInstanceList(name, "doc", "doc-11")) {
			names.add(((S_flow_node_instanceDomain) node).getNodeDefDomain().getName());
		}
		// Each node passed through still has an instance, listed in the order they were reached.
		assertEquals(Arrays.asList("start", "optional", "empty", "b"), names);
	}

	@Test
	public void falseConditionsAndDynamicTransitionsRoute() {
		String name = unique("routing");
		// by-action's condition comes from TestActions$No, by-shell's script holds only for
		// mainpart value go, and dynamic picks its target through TestActions$ToNodeC.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"u\"/></task>"
				+ "<transition name=\"by-action\" to=\"b\"><condition type=\"action\" value=\"org.norladex.wf.TestActions$No\"/></transition>"
				+ "<transition name=\"by-shell\" to=\"b\"><condition><script>"
				+ "context.getProcInstanceDomain().getMainpart_value().equals(\"go\")</script></condition></transition>"
				+ "<transition name=\"dynamic\" to_type=\"action\" to=\"org.norladex.wf.TestActions$ToNodeC\"/></plain>"
				+ node("b", "end", "v") + node("c", "end", "w") + END);
		S_flow_process_instanceDomain stay = processManager().start(name, "stay");
		endOpenTask(stay);
		// For stay both conditions fail, so the dynamic transition takes the flow to c.
		assertEquals(Arrays.asList("c"), currentNodeNames(stay));

		S_flow_process_instanceDomain go = processManager().start(name, "go");
		endOpenTask(go);
		// For go the script condition holds, so the flow goes to b.
		assertEquals(Arrays.asList("b"), currentNodeNames(go));

		// the dynamic transition turned into a script one, whose script picks node b
		S_flow_scriptDomain script = new S_flow_scriptDomain();
		// The script builds a node definition with b's id, loads it and returns it as its last
		// value.
		script.setContent("n = new org.norladex.wf.engine.def.S_flow_node_defDomain(); n.setId(Long.valueOf(\""
				+ nodeDef(name, "b").getId() + "\")); n.load(); n;");
		script.insert();
		S_flow_node_tran_defDomain dynamic = transition(name, "a", "dynamic");
		// Turning the transition into a script one makes its to_value the id of the stored script,
		// which is why the script is inserted first.
		dynamic.setTo_typeShell();
		dynamic.setTo_value(String.valueOf(script.getId()));
		// Stored so the next start reads the changed transition.
		dynamic.update();
		S_flow_process_instanceDomain byScript = processManager().start(name, "script");
		endOpenTask(byScript);
		// Mainpart script fails the go condition, so routing reaches the changed dynamic
		// transition, which now picks b.
		assertEquals(Arrays.asList("b"), currentNodeNames(byScript));
	}

	@Test
	public void aForkStartsEveryBranchAndAJoinWaitsForAll() {
		String name = unique("fork");
		// f forks to four nodes; d's condition comes from TestActions$No and e's script gives
		// false.
		deploy(name, start("f") + "<fork name=\"f\"><transition to=\"b\"/><transition to=\"c\"/>"
				+ "<transition to=\"d\"/><transition to=\"e\"/></fork>" + node("b", "j", "ub") + node("c", "j", "uc")
				+ "<plain name=\"d\"><condition type=\"action\" value=\"org.norladex.wf.TestActions$No\"/>"
				+ "<transition to=\"end\"/></plain><plain name=\"e\"><condition><script>false</script></condition>"
				+ "<transition to=\"end\"/></plain>"
				+ "<join name=\"j\"><task name=\"joined\" action_type=\"form\" is_must=\"Y\"><assign type=\"user\" value=\"uj\"/>"
				+ "</task><transition to=\"end\"/></join>" + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-12");
		// Only b and c become current, because the conditions of d and e fail.
		assertEquals(Arrays.asList("b", "c"), currentNodeNames(process));

		engine.getTaskManager().end(taskOf(process, "b").getId());
		// Ending b's task leaves its branch waiting at the join, so j is not yet current.
		assertEquals(Arrays.asList("c"), currentNodeNames(process));
		engine.getTaskManager().end(taskOf(process, "c").getId());
		// The join opens only once c's branch also arrives.
		assertEquals(Arrays.asList("j"), currentNodeNames(process));
	}

	@Test
	public void claimLeavesTheClaimerAloneOnAClaimTask() {
		String name = unique("claim");
		// is_claim="Y" lets one of the assignees take the task for themselves.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\" is_claim=\"Y\">"
				+ "<assign type=\"user\" value=\"u1\"/><assign type=\"user\" value=\"u2\"/></task>"
				+ "<transition to=\"b\"/></plain>" + node("b", "end", "v") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-13");
		S_flow_task_instanceDomain task = openTask(process);

		engine.getTaskManager().claim(task.getId(), "u2", "User Two");
		task.load();
		// After u2 claims, u1's swimlane is gone and only u2 is left.
		assertEquals(Arrays.asList("u2"), assignees(task, true));

		engine.getTaskManager().end(task);
		// b's task has no is_claim, so claiming it must throw.
		S_flow_task_instanceDomain unclaimable = openTask(process);
		int before = unclaimable.getSwimlaneInstanceList().size();
		try {
			engine.getTaskManager().claim(unclaimable.getId(), "u3", "User Three");
			fail();
		} catch (WorkflowException e) {
		}
		unclaimable.load();
		// The failed claim must add no swimlane for u3.
		assertEquals(before, unclaimable.getSwimlaneInstanceList().size());
	}

	@Test
	public void backReopensThePreviousNodeWithCopiesOfItsTasks() {
		String name = unique("back");
		deploy(name, start("a") + node("a", "b", "ua") + node("b", "end", "ub") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-14");
		S_flow_node_instanceDomain first = (S_flow_node_instanceDomain) currentNodes(process).get(0);
		endOpenTask(process);
		S_flow_node_instanceDomain b = (S_flow_node_instanceDomain) currentNodes(process).get(0);

		// back from b opens a fresh instance of a.
		engine.getNodeManager().back(b.getId());

		assertEquals(Arrays.asList("a"), currentNodeNames(process));
		S_flow_task_instanceDomain copy = openTask(process);
		assertEquals(Arrays.asList("ua"), assignees(copy, true));
		// The reopened a is a new node instance with a copy of its task and its assignee ua, not
		// the first instance.
		assertNotEquals(first.getId(), copy.getNodeInstanceDomain().getId());

		// a finished node and a start node stay as they are
		engine.getNodeManager().back(first.getId());
		// The first entry of the node instance list is the start node, and back on it changes
		// nothing either.
		engine.getNodeManager().back(((S_flow_node_instanceDomain) processManager().queryNodeInstanceList(name, "doc", "doc-14").get(0)).getId());
		assertEquals(Arrays.asList("a"), currentNodeNames(process));
	}

	@Test
	public void backDeleteRemovesTheCurrentNodeAndReopensTheOneBefore() {
		String name = unique("withdraw");
		deploy(name, start("a") + node("a", "b", "ua") + node("b", "end", "ub") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-15");
		S_flow_node_instanceDomain a = (S_flow_node_instanceDomain) currentNodes(process).get(0);
		endOpenTask(process);

		// backDelete from the process deletes b and reopens a itself.
		processManager().backDelete(process.getId());

		assertEquals(Arrays.asList("a"), currentNodeNames(process));
		S_flow_task_instanceDomain task = openTask(process);
		// Unlike back, the reopened task belongs to the same node instance of a as before.
		assertEquals(a.getId(), task.getNodeInstanceDomain().getId());
		assertEquals(Arrays.asList("ua"), assignees(task, true));
		// Only start and a remain, since b's instance was deleted.
		assertEquals(2, processManager().queryNodeInstanceList(name, "doc", "doc-15").size());

		// the node manager's own backDelete, given a node instance that holds only its id
		endOpenTask(process);
		S_flow_node_instanceDomain b = new S_flow_node_instanceDomain();
		b.setId(((S_flow_node_instanceDomain) currentNodes(process).get(0)).getId());
		// The node manager's backDelete is given an instance holding only b's id and still returns
		// the flow to a.
		engine.getNodeManager().backDelete(b);
		assertEquals(Arrays.asList("a"), currentNodeNames(process));
	}

	@Test
	public void endingAProcessNeedsItsNodesFinished() {
		String name = unique("end");
		deploy(name, start("a") + node("a", "end", "u") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-16");
		try {
			// Ending a process whose node a is still open must throw.
			processManager().end(process);
			fail();
		} catch (WorkflowException e) {
		}
		try {
			// No instance on this mainpart, so ending by name must throw as well.
			processManager().end(name, "doc", "no-such-doc");
			fail();
		} catch (WorkflowException e) {
		}
		S_flow_task_instanceDomain task = openTask(process);
		// Sets the finish date of node a's instance straight through the DAO, without ending its
		// task.
		IbatisDao.getDao().update("S_flow_node_instance_exp_update_finsish_date", task.getNodeInstanceDomain());

		// With every node instance finished, ending by name succeeds.
		processManager().end(name, "doc", "doc-16");

		assertTrue(processManager().isFinish(process.getId()));
		task.load();
		assertTrue(task.isFinish());
		// Ending the process also finishes its open task, and the helper then returns no assignees
		// for it.
		assertEquals(new ArrayList(), assignees(task, true));
	}

	@Test
	public void queriesFindTheCurrentNodesAndWhetherAnyoneDealtWithIt() {
		String name = unique("queries");
		deploy(name, start("a") + node("a", "b", "ua") + node("b", "end", "ub") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-17");

		List current = processManager().queryCurrentNodeIntanceList(name, "doc", "doc-17");
		assertEquals(1, current.size());
		assertEquals("a", ((S_flow_node_instanceDomain) current.get(0)).getNodeDefDomain().getName());
		// Before any task or swimlane is ended, nobody has dealt with the instance.
		assertFalse(processManager().hasDealWith(name, "doc", "doc-17"));

		endOpenTask(process);
		// Ending a's task counts as dealing with it, and the flow has reached b, the third node
		// instance.
		assertTrue(processManager().hasDealWith(process.getId()));
		assertEquals(3, processManager().queryNodeInstanceList(name, "doc", "doc-17").size());

		S_flow_process_instanceDomain other = processManager().start(name, "doc-18");
		assertFalse(processManager().hasDealWith(other));
		S_flow_swimlane_instanceDomain swimlane = (S_flow_swimlane_instanceDomain) openTask(other).getSwimlaneInstanceList().get(0);
		// Ending a single swimlane, without ending the task, already counts as dealing with it.
		engine.getSwimlaneManager().end(swimlane.getId());
		assertTrue(processManager().hasDealWith(other.getId()));

		try {
			// A null instance must make hasDealWith throw.
			processManager().hasDealWith((S_flow_process_instanceDomain) null);
			fail();
		} catch (WorkflowException e) {
		}
	}

	@Test
	public void aSubflowTaskWaitsForItsChildProcess() {
		String child = unique("child");
		String parent = unique("parent");
		deploy(child, start("c") + node("c", "end", "uc") + END);
		// s holds a subflow task whose action_value is the child process's name, so entering s
		// starts a child on the same mainpart.
		deploy(parent, start("s") + "<plain name=\"s\"><task name=\"sub\" action_type=\"subflow\" action_value=\""
				+ child + "\" is_must=\"Y\"/><transition to=\"after\"/></plain>" + node("after", "end", "ua") + END);
		S_flow_process_instanceDomain process = processManager().start(parent, "doc-19");

		// Round 0 follows the first child; round 1 goes back to s and follows the second one.
		for (int round = 0; round < 2; round++) {
			if (round == 1) {
				// back to s reopens its subflow task with a new child
				engine.getNodeManager().back(((S_flow_node_instanceDomain) currentNodes(process).get(0)).getId());
			}
			List childNodes = processManager().queryCurrentNodeIntanceList(child, "doc", "doc-19");
			// Only the open child has a current node; the child finished in round 0 has none.
			assertEquals(1, childNodes.size());
			S_flow_process_instanceDomain childProcess = ((S_flow_node_instanceDomain) childNodes.get(0)).getProcInstanceDomain();
			// The child is tied to the parent's open subflow task.
			assertEquals(openTask(process).getId(), childProcess.getTaskInstanceDomain().getId());

			endOpenTask(childProcess);

			assertTrue(processManager().isFinish(childProcess.getId()));
			// Finishing the child ends the subflow task and moves the parent on to after.
			assertEquals(Arrays.asList("after"), currentNodeNames(process));
		}
	}

	/**
	 * Returns the first unfinished task of the current node with the given name, or null when no
	 * current node has that name.
	 */
	private S_flow_task_instanceDomain taskOf(S_flow_process_instanceDomain process, String node) {
		for (Object current : currentNodes(process)) {
			S_flow_node_instanceDomain domain = (S_flow_node_instanceDomain) current;
			if (node.equals(domain.getNodeDefDomain().getName())) {
				return (S_flow_task_instanceDomain) domain.getUnfinishedTaskInstanceList().get(0);
			}
		}
		return null;
	}

	/**
	 * Looks the node up in the top version of the named process; null when no node has that name.
	 */
	private S_flow_node_defDomain nodeDef(String name, String node) {
		for (Object def : processManager().queryProcessDefDomain(name).getNodeDefList()) {
			if (node.equals(((S_flow_node_defDomain) def).getName())) {
				return (S_flow_node_defDomain) def;
			}
		}
		return null;
	}

	/**
	 * Finds the named transition of the named node; a node name that does not exist makes nodeDef
	 * return null and this call throw NullPointerException.
	 */
	private S_flow_node_tran_defDomain transition(String name, String node, String transition) {
		for (Object tran : nodeDef(name, node).getTransitionList()) {
			if (transition.equals(((S_flow_node_tran_defDomain) tran).getName())) {
				return (S_flow_node_tran_defDomain) tran;
			}
		}
		return null;
	}
}
