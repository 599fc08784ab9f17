/*
 * Exercises the engine services around routing: node, task and transition events, error and
 * finally events, swimlane lookups, tasks that need every assignee, process variables, locks, and
 * the built-in swimlane and transition actions. Most tests deploy a small XML definition under a
 * unique name, start it on a mainpart, end tasks through the WorkflowTestSupport helpers, and
 * assert on current node names and assignees. Event scripts built by record append markers to the
 * shared TestActions.RECORD list, so the order of the entries shows the order in which the engine
 * ran the events; tests clear the list right before each step they check. AssignSwimlaneAction
 * reads lists set through a static setter, which its test resets in a finally block so other tests
 * do not inherit them.
 */
package org.norladex.wf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.action.impl.AssignSwimlaneAction;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.exception.WorkflowException;
import org.norladex.wf.exe.LockManager;
import org.norladex.wf.exe.SwimlaneManager;

/**
 * Events, swimlanes, variables, locks and the built-in actions, used as a caller uses them.
 */
public class EngineServicesTest extends WorkflowTestSupport {

	/**
	 * Package prefix of the built-in actions; appended class names are used as assign and
	 * transition values in the definitions below.
	 */
	private static final String ACTIONS = "org.norladex.wf.engine.action.impl.";

	/**
	 * Builds an event of the given type whose script appends the marker to TestActions.RECORD, so
	 * the position of the marker in the list shows when the event ran.
	 */
	private static String record(String type, String what) {
		return "<event type=\"" + type + "\"><script>org.norladex.wf.TestActions.RECORD.add(\"" + what + "\");</script></event>";
	}

	@Test
	public void eventsRunWhereTheEngineReachesThem() {
		String name = unique("events");
		// Node a has a start action event plus recording end, finally and back events on the node,
		// start, end and finally events on its task and on its transition to b; node b records
		// only a back event.
		deploy(name, start("a") + "<plain name=\"a\">"
				+ "<event type=\"start\" action_type=\"action\" action_value=\"org.norladex.wf.TestActions$Record\"/>"
				+ record("end", "node-end") + record("finally", "node-finally") + record("back", "node-back")
				+ "<task name=\"t\" action_type=\"form\" is_must=\"Y\"><assign type=\"user\" value=\"u\"/>"
				+ record("start", "task-start") + record("end", "task-end") + record("finally", "task-finally") + "</task>"
				+ "<transition to=\"b\">" + record("start", "tran-start") + record("end", "tran-end")
				+ record("finally", "tran-finally") + "</transition></plain>"
				+ "<plain name=\"b\">" + record("back", "b-back") + "<task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"v\"/></task><transition to=\"end\"/></plain>" + END);
		TestActions.RECORD.clear();

		S_flow_process_instanceDomain process = processManager().start(name, "doc-20");
		// Start runs the node's start action, then the task's start and finally events, then the
		// node's end and finally events; nothing from the transition or any back event runs yet,
		// and task-end waits until the task is ended.
		assertEquals(Arrays.asList("action@a", "task-start", "task-finally", "node-end", "node-finally"), TestActions.RECORD);

		TestActions.RECORD.clear();
		endOpenTask(process);
		// Ending the task runs task-end and then the transition's start, end and finally events in
		// that order; entering b records nothing, because b only has a back event.
		assertEquals(Arrays.asList("task-end", "tran-start", "tran-end", "tran-finally"), TestActions.RECORD);

		TestActions.RECORD.clear();
		processManager().backDelete(process.getId());
		// backDelete from b runs only b's back event; the back event on a, the node that is
		// reopened, does not run.
		assertEquals(Arrays.asList("b-back"), TestActions.RECORD);

		// A second instance on its own mainpart, moved to b, so the node manager's back can be
		// checked separately from backDelete.
		S_flow_process_instanceDomain again = processManager().start(name, "doc-20b");
		endOpenTask(again);
		TestActions.RECORD.clear();
		engine.getNodeManager().back(((S_flow_node_instanceDomain) currentNodes(again).get(0)).getId());
		// back from b reruns a's start action and its task's start event, and neither b-back nor
		// node-back is recorded.
		assertEquals(Arrays.asList("action@a", "task-start"), TestActions.RECORD);
	}

	@Test
	public void errorEventsRunWhenAStepFailsAndAFailingScriptThrows() {
		String name = unique("errors");
		// The task's action fails when the task starts, so start must throw while the error and
		// finally events still run.
		deploy(name, start("a") + "<plain name=\"a\">" + record("error", "node-error") + record("finally", "node-finally")
				+ "<task name=\"t\" action_type=\"action\" action_value=\"no.such.Action\" is_must=\"Y\">"
				+ record("error", "task-error") + "</task><transition to=\"end\"/></plain>" + END);
		TestActions.RECORD.clear();
		try {
			processManager().start(name, "doc-21");
			fail();
		} catch (WorkflowException e) {
		}
		// On failure the task's error event runs before the node's, and the node's finally event
		// runs last.
		assertEquals(Arrays.asList("task-error", "node-error", "node-finally"), TestActions.RECORD);

		String failing = unique("failing");
		// A start event whose script throws must surface as WorkflowException from start.
		deploy(failing, start("a") + "<plain name=\"a\"><event type=\"start\"><script>throw new Exception(\"boom\");</script>"
				+ "</event><transition to=\"end\"/></plain>" + END);
		try {
			processManager().start(failing, "doc-22");
			fail();
		} catch (WorkflowException e) {
		}
	}

	@Test
	public void swimlaneInstancesAreFoundByMainpartAndAssignee() {
		String name = unique("swimlanes");
		// twice is assigned on both tasks of node a, so it gets two swimlane instances under the
		// same mainpart.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t1\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"u1\" assign_name=\"Ana Ruiz\"/><assign type=\"user\" value=\"twice\"/></task>"
				+ "<task name=\"t2\" action_type=\"form\" is_must=\"Y\"><assign type=\"user\" value=\"twice\"/></task>"
				+ "<transition to=\"end\"/></plain>" + END);
		processManager().start(name, "doc-23");
		SwimlaneManager swimlanes = engine.getSwimlaneManager();

		// The lookup by mainpart and assignee returns the one swimlane for u1 with its assign
		// name.
		assertEquals("Ana Ruiz", swimlanes.getSwimlaneInstanceDomain("doc", "doc-23", "user", "u1").getAssign_name());
		assertNull(swimlanes.getSwimlaneInstanceDomain("doc", "doc-23", "user", "nobody"));
		// More than one match makes this lookup return null, the same as no match.
		assertNull(swimlanes.getSwimlaneInstanceDomain("doc", "doc-23", "user", "twice"));

		// Statement id used by getSwimlaneInstanceAssign to query the swimlanes.
		String byExample = "S_flow_swimlane_instanceDomain_selectEqual";
		assertEquals("u1", swimlanes.getSwimlaneInstanceAssign("doc", "doc-23", "u1", byExample).getAssign_value());
		// No match gives null here too, but the three inputs below must throw: the two swimlanes
		// of twice, an empty mainpart type, and a null statement id.
		assertNull(swimlanes.getSwimlaneInstanceAssign("doc", "doc-23", "nobody", byExample));
		for (String[] bad : new String[][] { { "doc", "doc-23", "twice", byExample }, { "", "doc-23", "u1", byExample },
				{ "doc", "doc-23", "u1", null } }) {
			try {
				swimlanes.getSwimlaneInstanceAssign(bad[0], bad[1], bad[2], bad[3]);
				fail();
			} catch (WorkflowException e) {
			}
		}
	}

	@Test
	public void aTaskForAllStaysOpenUntilEveryAssigneeEnded() {
		String name = unique("all");
		// is_all="Y" makes task t wait for both of its assignees before node a can move on.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\" is_all=\"Y\">"
				+ "<assign type=\"user\" value=\"u1\"/><assign type=\"user\" value=\"u2\"/></task>"
				+ "<transition to=\"b\"/></plain>" + node("b", "end", "v") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-24");
		S_flow_task_instanceDomain task = openTask(process);
		S_flow_swimlane_instanceDomain first = (S_flow_swimlane_instanceDomain) task.getSwimlaneInstanceList().get(0);
		S_flow_swimlane_instanceDomain second = (S_flow_swimlane_instanceDomain) task.getSwimlaneInstanceList().get(1);

		// With both swimlanes still open, ending the task leaves the process at a.
		engine.getTaskManager().end(task.getId());
		assertEquals(Arrays.asList("a"), currentNodeNames(process));
		// isLast is false while another swimlane of the task is still open.
		assertFalse(first.isLast());

		engine.getSwimlaneManager().end(first.getId());
		// Once first has ended, second is the only open swimlane left, so it is the last.
		assertTrue(second.isLast());
		engine.getTaskManager().end(task.getId());
		// One open swimlane is still enough to keep the node at a.
		assertEquals(Arrays.asList("a"), currentNodeNames(process));

		engine.getSwimlaneManager().end(second.getId());
		engine.getTaskManager().end(task.getId());
		// Only after both swimlanes have ended does ending the task move the process to b.
		assertEquals(Arrays.asList("b"), currentNodeNames(process));
	}

	@Test
	public void variablesAreInsertedThenUpdatedAndReadBack() {
		String name = unique("variables");
		// Script for a start event that records the current node's name followed by the variable
		// map, e.g. "a{}" for node a with no variables.
		String seen = "<event type=\"start\"><script>org.norladex.wf.TestActions.RECORD.add("
				+ "context.getNodeInstanceDomain().getNodeDefDomain().getName() + context.getVariableMap());</script></event>";
		deploy(name, "<start name=\"start\">" + seen + "<transition to=\"a\"/></start>" + "<plain name=\"a\">" + seen
				+ "<task name=\"t\" action_type=\"form\" is_must=\"Y\"><assign type=\"user\" value=\"u\"/></task>"
				+ "<transition to=\"end\"/></plain><end name=\"end\">" + seen + "</end>");
		TestActions.RECORD.clear();
		// A first instance started with an assignee list records start{} and a{} as well, so the
		// list holds four empty-map entries before any variable is saved.
		processManager().start(name, "doc-25b", Collections.singletonList(user("x")), new ArrayList());
		S_flow_process_instanceDomain process = processManager().start(name, "doc-25");
		assertEquals(Arrays.asList("start{}", "a{}", "start{}", "a{}"), TestActions.RECORD);
		Map variables = new HashMap();
		variables.put("amount", "10");
		// The first save inserts amount=10.
		engine.getVariableManager().save(variables, process);
		variables.put("amount", "20");
		variables.put("approved", Boolean.TRUE);
		// The second save with the same key updates amount to 20 and inserts approved, which is
		// why two variable rows are read back below, not three.
		engine.getVariableManager().save(variables, process);
		endOpenTask(process);
		// Ending the task enters the end node, whose start event adds the fifth entry, index 4,
		// showing the saved values.
		assertEquals("end{amount=20, approved=true}", TestActions.RECORD.get(4));

		S_flow_process_instanceDomain loaded = new S_flow_process_instanceDomain();
		loaded.setId(process.getId());
		loaded.load();
		// A new context given a freshly loaded instance reads its variables from storage.
		WorkflowContext wc = new WorkflowContext(engine);
		wc.setProcInstanceDomain(loaded);
		Map expected = new HashMap();
		expected.put("amount", "20");
		// Values come back as text, so Boolean.TRUE is read back as "true".
		expected.put("approved", "true");
		assertEquals(expected, wc.getVariableMap());
		assertEquals(2, loaded.getVariableList().size());
	}

	@Test
	public void aLockIsHeldUntilUnlocked() {
		LockManager locks = engine.getLockManager();
		// A lock is keyed by the id and three strings; this test uses a negative id.
		Long id = Long.valueOf(-20);
		locks.lock(id, "start", "node", "7");
		assertTrue(locks.hasLock(id, "start", "node", "7"));
		// A different last key part does not match the held lock.
		assertFalse(locks.hasLock(id, "start", "node", "8"));
		try {
			// Locking a key that is already held must throw.
			locks.lock(id, "start", "node", "7");
			fail();
		} catch (WorkflowException e) {
		}
		locks.unLock(id, "start", "node", "7");
		assertFalse(locks.hasLock(id, "start", "node", "7"));
		// hasLock must throw on a null id, an empty second part, a null third part and an empty
		// fourth part.
		for (Object[] bad : new Object[][] { { null, "start", "node", "7" }, { id, "", "node", "7" }, { id, "start", null, "7" },
				{ id, "start", "node", "" } }) {
			try {
				locks.hasLock((Long) bad[0], (String) bad[1], (String) bad[2], (String) bad[3]);
				fail();
			} catch (WorkflowException e) {
			}
		}
	}

	@Test
	public void assignSwimlaneActionAssignsTheListsSetForTheThread() {
		String name = unique("assign");
		// The task's assignees come from the AssignSwimlaneAction class instead of fixed values.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"action\" value=\"" + ACTIONS + "AssignSwimlaneAction\"/></task><transition to=\"end\"/></plain>" + END);
		// The two lists are set before start, because the action reads them when the task is
		// created.
		AssignSwimlaneAction.setSwimlaneList(Collections.singletonList(user("m")), Collections.singletonList(user("n")));
		try {
			S_flow_process_instanceDomain process = processManager().start(name, "doc-26");
			// Both lists end up on the task: m from the first list, then n from the second.
			assertEquals(Arrays.asList("m", "n"), assignees(openTask(process), true));
		} finally {
			// Reset in finally so m and n do not leak into later tests, even when an assertion
			// fails.
			AssignSwimlaneAction.setSwimlaneList(null, null);
		}
	}

	@Test
	public void defaultSwimlaneActionReusesTheAssigneesOfTheTasksLastInstance() {
		String name = unique("default");
		// a's task takes its assignees from DefaultSwimlaneAction, and b loops back to a, so a is
		// entered twice.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"action\" value=\"" + ACTIONS + "DefaultSwimlaneAction\"/></task><transition to=\"b\"/></plain>"
				+ node("b", "a", "v") + END);
		// The first visit to a gets first from the assignee list passed to start.
		S_flow_process_instanceDomain process = processManager().start(name, "doc-27",
				Collections.singletonList(user("first")), Collections.EMPTY_LIST);
		endOpenTask(process);
		// Ending a, then b, brings the process back to a.
		endOpenTask(process);

		assertEquals(Arrays.asList("a"), currentNodeNames(process));
		// The second visit to a reuses first, the assignee of the task's earlier instance.
		assertEquals(Arrays.asList("first"), assignees(openTask(process), true));
	}

	@Test
	public void assignPrePreSwimlaneActionCopiesTheAssigneesBeforeTheReadingNode() {
		String name = unique("prepre");
		// A chain x (x1), then the middle node (y1), then z, whose task takes its assignees from
		// AssignPrePreSwimlaneAction.
		deploy(name, start("x") + node("x", "送相关人员阅办", "x1") + node("送相关人员阅办", "z", "y1")
				+ "<plain name=\"z\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"action\" value=\"" + ACTIONS + "AssignPrePreSwimlaneAction\"/></task><transition to=\"end\"/></plain>" + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-28");
		endOpenTask(process);
		endOpenTask(process);

		assertEquals(Arrays.asList("z"), currentNodeNames(process));
		// z's task gets x1, the assignee of the node before the middle one, not y1.
		assertEquals(Arrays.asList("x1"), assignees(openTask(process), true));
	}

	@Test
	public void transitionActionsGoToTheChosenOrThePreviousNode() {
		String name = unique("transitions");
		// a leaves through AssignTransitionAction, which is given TestActions$ChooseNodeC as its
		// action; c leaves through BackTransitionAction.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"u\"/></task><transition to_type=\"action\" to=\"" + ACTIONS
				+ "AssignTransitionAction\" action=\"org.norladex.wf.TestActions$ChooseNodeC\"/></plain>"
				+ node("b", "end", "v") + "<plain name=\"c\"><task name=\"t\" action_type=\"form\" is_must=\"Y\">"
				+ "<assign type=\"user\" value=\"w\"/></task><transition to_type=\"action\" to=\"" + ACTIONS
				+ "BackTransitionAction\"/></plain>" + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-29");

		endOpenTask(process);
		// a goes to c, skipping b, the node declared right after a.
		assertEquals(Arrays.asList("c"), currentNodeNames(process));
		endOpenTask(process);
		// Ending c's task sends the flow back to a, the node it came from.
		assertEquals(Arrays.asList("a"), currentNodeNames(process));
	}
}
