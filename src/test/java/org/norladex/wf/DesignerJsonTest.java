/*
 * Checks the designer's JSON import and export, using a designer.json resource whose NAME
 * placeholder is replaced by a unique process name so each test imports its own definition. Import
 * goes through jsonTo, which stores the definition together with the JSON text it came from and
 * numbers repeat imports of one name as versions 1, 2 and so on. Export goes through toJson, whose
 * output is parsed back with JSONReader into Maps and Lists and checked by node and line names.
 * TestActions.RECORD is a list shared by the whole run that event actions and scripts append to,
 * so each test clears it before the start it inspects.
 */
package org.norladex.wf;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.def.S_flow_process_defDomain;
import org.norladex.wf.engine.def.S_flow_process_def_contentDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_swimlane_instanceDomain;
import org.norladex.wf.exception.WorkflowException;
import org.stringtree.json.JSONReader;

/**
 * The designer's JSON, in and out, and the templates rendered into forms and buttons.
 */
public class DesignerJsonTest extends WorkflowTestSupport {

	/**
	 * Reads designer.json from this class's package as UTF-8 and replaces every NAME with the
	 * given name, so each call yields a definition that does not clash with earlier imports.
	 */
	private String designer(String name) throws IOException {
		return new String(getClass().getResourceAsStream("designer.json").readAllBytes(), StandardCharsets.UTF_8)
				.replace("NAME", name);
	}

	@Test
	public void anImportedDefinitionIsStoredAndRuns() throws IOException {
		// A name unique to this run means this import is the first of its name, which is why the
		// version below must be 1.
		String name = unique("designer");
		String json = designer(name);
		S_flow_process_defDomain def = processManager().jsonTo(json);

		assertEquals(Long.valueOf(1), processManager().queryProcessDefDomain(name).getVersion());
		S_flow_process_def_contentDomain content = new S_flow_process_def_contentDomain();
		content.setProcDefDomain(def);
		// loadEqual looks the content row up by the definition set on it; the stored text must
		// equal the imported JSON except for surrounding whitespace.
		content.loadEqual();
		assertEquals(json.trim(), content.getContent().trim());

		// RECORD holds entries from earlier tests, so it is cleared here to make the assertion two
		// lines down see only this start.
		TestActions.RECORD.clear();
		S_flow_process_instanceDomain process = processManager().start(name, "doc-40");
		assertEquals(Arrays.asList("check"), currentNodeNames(process));
		// Starting on doc-40 stops at node check, and both of its events have run by the time
		// start returns, the action one before the script one.
		assertEquals(Arrays.asList("action@check", "shell@check"), TestActions.RECORD);
		// The two assignee ids and their names come from the same assign entry and are matched by
		// position: u1 with Ann and u2 with Bob.
		assertEquals(Arrays.asList("u1", "u2"), assignees(openTask(process), true));
		assertEquals(Arrays.asList("Ann", "Bob"), assigneeNames(process));
		endOpenTask(process);
		assertTrue(processManager().isFinish(process.getId()));

		// fewer names than ids: the last id gets none
		String fewer = unique("designer");
		// Shrinking ",Ann,Bob" to "Ann" leaves one name for two ids; the import still succeeds,
		// and the second swimlane ends up with a null assign name.
		processManager().jsonTo(designer(fewer).replace(",Ann,Bob", "Ann"));
		assertEquals(Arrays.asList("Ann", null), assigneeNames(processManager().start(fewer, "doc-40")));
	}

	/**
	 * Assign names of the open task's swimlanes in list order, with nulls kept so a missing name
	 * still shows up as a position.
	 */
	private List assigneeNames(S_flow_process_instanceDomain process) {
		List names = new ArrayList();
		for (Object swimlane : openTask(process).getSwimlaneInstanceList()) {
			names.add(((S_flow_swimlane_instanceDomain) swimlane).getAssign_name());
		}
		return names;
	}

	@Test
	public void aJsonWithoutNodesLinesOrPropertyIsRefused() {
		// Three inputs must each be refused with WorkflowException: an empty string, a JSON that
		// has nodes and lines but no property, and one that has lines and property but no nodes.
		// If jsonTo returns instead, fail reports the offending JSON.
		for (String json : new String[] { "", "{\"nodes\": [], \"lines\": []}", "{\"lines\": [], \"property\": []}" }) {
			try {
				processManager().jsonTo(json);
				fail(json);
			} catch (WorkflowException e) {
			}
		}
	}

	@Test
	public void theExportNamesEachLineEndAsTheNodesListNamesIt() throws IOException {
		S_flow_process_defDomain def = processManager().jsonTo(designer(unique("export")));
		// toJson by id, parsed into a tree of Maps and Lists so fields can be read by key.
		Map json = (Map) new JSONReader().read(processManager().toJson(def.getId()));

		// The exported id is "proc_" followed by the definition id; a definition with id 57 would
		// give "proc_57".
		assertEquals("proc_" + def.getId(), json.get("id"));
		assertEquals(def.getName(), json.get("name"));
		// String.valueOf lets the check hold whether the reader gives count back as text or as a
		// number.
		assertEquals("3", String.valueOf(json.get("count")));
		List nodeIds = new ArrayList();
		for (Object node : (List) json.get("nodes")) {
			nodeIds.add(((Map) node).get("id"));
		}
		assertEquals(3, nodeIds.size());
		List lines = (List) json.get("lines");
		assertEquals(2, lines.size());
		for (Object line : lines) {
			// Each line names its two ends twice, in from/to and in the l_p_pre_id/l_p_next_id
			// properties; all four values must be ids in the nodes list, so both namings point at
			// the same nodes.
			Map properties = properties((Map) line);
			for (Object end : new Object[] { ((Map) line).get("from"), ((Map) line).get("to"), properties.get("l_p_pre_id"),
					properties.get("l_p_next_id") }) {
				assertTrue(end + " in " + nodeIds, nodeIds.contains(end));
			}
			if ("submit".equals(((Map) line).get("name"))) {
				assertEquals(2, ((List) ((Map) line).get("polydot")).size());
			}
		}
		// The two toJson overloads, by definition and by id, must produce the same text.
		assertEquals(processManager().toJson(def), processManager().toJson(def.getId()));
	}

	@Test
	public void anExportImportedAgainGivesTheSameNodesLinesAndTasks() throws IOException {
		String name = unique("roundtrip");
		S_flow_process_defDomain def = processManager().jsonTo(designer(name));
		// The routes are taken before the export so they can be compared with the routes after
		// re-import.
		List routes = routes(name);
		// Each entry is mainpart, current nodes, recorded events and finished flag: doc-skip
		// reaches no node, runs nothing and is not finished; doc-1 stops at check, runs both
		// events and finishes once its task ends; x-1 stops at check too but is still unfinished
		// after its task ends.
		assertEquals(Arrays.asList("doc-skip[] [] false", "doc-1[check] [action@check, shell@check] true",
				"x-1[check] [action@check, shell@check] false"), routes);
		String exported = processManager().toJson(def);
		// The export keeps the definition's name, so importing it again adds a new version of the
		// same process.
		S_flow_process_defDomain again = processManager().jsonTo(exported);

		assertEquals(Long.valueOf(2), again.getVersion());
		// summary compares by names and sorted order, so the new node and line ids of version 2 do
		// not affect the comparison.
		assertEquals(summary(exported), summary(processManager().toJson(again)));
		// Node check carries a task named review assigned to u1 and u2, and the export keeps it.
		assertTrue(summary(exported).contains("task check review u1,u2"));
		// Starting by name after the re-import must give the same three routes as before it.
		assertEquals(routes, routes(name));
	}

	/**
	 * For each mainpart: where the top definition starts, what its events and shell task did, and
	 * whether ending the task finished it.
	 */
	private List routes(String name) {
		List routes = new ArrayList();
		for (String mainpart : new String[] { "doc-skip", "doc-1", "x-1" }) {
			// Cleared before each start so every entry shows only the events of its own mainpart.
			TestActions.RECORD.clear();
			S_flow_process_instanceDomain process = processManager().start(name, mainpart);
			List nodes = currentNodeNames(process);
			// A start that leaves no current node has no open task to end.
			if (!nodes.isEmpty()) {
				endOpenTask(process);
			}
			// Joining the list toString values gives entries such as "doc-1[check] [action@check,
			// shell@check] true".
			routes.add(mainpart + nodes + " " + TestActions.RECORD + " " + processManager().isFinish(process.getId()));
		}
		return routes;
	}

	@Test
	public void formsAndButtonsAreRenderedFromTheirTemplates() {
		String name = unique("templates");
		// Each placeholder in the task's action_value is filled in when the task is created, once
		// per swimlane.
		deploy(name, start("a") + "<plain name=\"a\"><task name=\"t\" action_type=\"form\" is_must=\"Y\""
				+ " action_value=\"${mainpart_type}/${mainpart_value}/${wc.nodeDefDomain.name}\">"
				+ "<assign type=\"user\" value=\"u1\"/><assign type=\"user\" value=\"u2\"/></task><transition to=\"end\"/></plain>" + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-41");
		for (Object swimlane : openTask(process).getSwimlaneInstanceList()) {
			// With mainpart type doc, value doc-41 and node a, the template renders to
			// "doc/doc-41/a" for both u1 and u2.
			assertEquals("doc/doc-41/a", ((S_flow_swimlane_instanceDomain) swimlane).getForm_value());
		}

		// A transition built only in memory, never inserted, is enough for getHtmlValue, which
		// works from the fields set here.
		S_flow_node_tran_defDomain transition = new S_flow_node_tran_defDomain();
		transition.setId(Long.valueOf(1524));
		transition.setName("pass");
		transition.setHtml("<input value=shuangyinghao${viewName}shuangyinghao onclick=dangyinghaogo(${id})dangyinghao>");
		// The expected text shows ${viewName} filled with the name pass, ${id} with 1524, each
		// shuangyinghao turned into a double quote and each dangyinghao into a single quote.
		assertEquals("<input value=\"pass\" onclick='go(1524)'>", transition.getHtmlValue());
	}

	/**
	 * Flattens an owner's property list of id/value pairs into a map from id to value; if an id
	 * appears twice, the later value replaces the earlier one.
	 */
	private static Map properties(Map owner) {
		Map properties = new HashMap();
		for (Object property : (List) owner.get("property")) {
			properties.put(((Map) property).get("id"), ((Map) property).get("value"));
		}
		return properties;
	}

	/** The nodes, lines and tasks of an export, by name. */
	private static List summary(String exported) {
		Map json = (Map) new JSONReader().read(exported);
		// Node ids mapped to node names, so lines can be listed by node names instead of ids that
		// change between versions.
		Map names = new HashMap();
		List summary = new ArrayList();
		for (Object node : (List) json.get("nodes")) {
			Map properties = properties((Map) node);
			names.put(((Map) node).get("id"), ((Map) node).get("name"));
			// Each node is listed by name and by its n_p_type property.
			summary.add("node " + ((Map) node).get("name") + " " + properties.get("n_p_type"));
			// Only the task in the n_p_t_1 properties is listed; a node without one adds no task
			// entry.
			if (properties.get("n_p_t_1_name") != null) {
				summary.add("task " + ((Map) node).get("name") + " " + properties.get("n_p_t_1_name") + " "
						+ properties.get("n_p_t_1_user_ids"));
			}
		}
		for (Object line : (List) json.get("lines")) {
			// A line end whose id is not among the nodes shows as null in its entry.
			summary.add("line " + ((Map) line).get("name") + " " + names.get(((Map) line).get("from")) + "->"
					+ names.get(((Map) line).get("to")));
		}
		// Sorting removes any dependence on the order of nodes and lines in the export.
		Collections.sort(summary);
		return summary;
	}
}
