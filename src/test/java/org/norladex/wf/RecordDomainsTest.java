/*
 * Exercises saving, changing, reading back and deleting the workflow record domains against the
 * database shared by all tests, using the deploy and task helpers of the base class. The opinion
 * test first deploys a one-task process and starts it with the key doc-30, because an opinion
 * takes its process name and mainpart from its task. Every check reads records back through found,
 * which requires selectEqual to return exactly one match. Unique names keep that match single even
 * though other tests write to the same tables.
 */
package org.norladex.wf;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.norladex.persistent.db.PersistentObject;
import org.norladex.wf.engine.def.S_flow_calendarDomain;
import org.norladex.wf.engine.def.S_flow_content_defDomain;
import org.norladex.wf.engine.def.S_flow_content_templateDomain;
import org.norladex.wf.engine.def.S_flow_swimlane_delegateDomain;
import org.norladex.wf.engine.instance.S_flow_content_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_logDomain;
import org.norladex.wf.engine.instance.S_flow_process_instanceDomain;
import org.norladex.wf.engine.instance.S_flow_task_ins_opinionDomain;
import org.norladex.wf.engine.instance.S_flow_task_ins_opinion_fileDomain;
import org.norladex.wf.engine.instance.S_flow_task_instanceDomain;
import org.norladex.wf.exception.WorkflowException;

/**
 * The record domains: opinions and their files, calendars, contents, delegates and logs.
 */
public class RecordDomainsTest extends WorkflowTestSupport {

	@Test
	public void anOpinionTakesItsProcessAndMainpartFromItsTask() {
		String name = unique("opinion");
		deploy(name, start("a") + node("a", "end", "u") + END);
		S_flow_process_instanceDomain process = processManager().start(name, "doc-30");
		S_flow_task_ins_opinionDomain opinion = new S_flow_task_ins_opinionDomain();
		// Inserting an opinion with no task must raise WorkflowException; fail() is reached only
		// if the insert succeeds.
		try {
			opinion.insert();
			fail();
		} catch (WorkflowException e) {
		}
		// A fresh task domain holding only the open task's id is enough; the insert derives the
		// process name from it.
		S_flow_task_instanceDomain task = new S_flow_task_instanceDomain();
		task.setId(openTask(process).getId());
		opinion.setTaskInstanceDomain(task);
		// This value is expected to be replaced: the assertions below expect doc-30, the key
		// passed to start, not the caller's text.
		opinion.setMainpart_value("set by the caller");
		opinion.setContent("agreed");
		opinion.insert();
		assertEquals(name, opinion.getProc_def_name());
		assertEquals("doc-30", opinion.getMainpart_value());

		opinion.setContent("agreed twice");
		opinion.update();
		// After the update the mainpart is still doc-30, so update keeps the derived value.
		S_flow_task_ins_opinionDomain found = found(opinion);
		assertEquals("agreed twice", found.getContent());
		assertEquals("doc-30", found.getMainpart_value());
		// The new opinion shows up in the open task's opinion list, which holds exactly one entry.
		assertEquals(1, openTask(process).getOpinionList().size());

		S_flow_task_ins_opinion_fileDomain file = new S_flow_task_ins_opinion_fileDomain();
		file.setOpinionDomain(found);
		file.setFile_name("scan.pdf");
		file.insert();
		assertEquals("scan.pdf", ((S_flow_task_ins_opinion_fileDomain) found.getFileList().get(0)).getFile_name());
		// The file is deleted before its opinion, and both must then no longer be found.
		file.delete();
		opinion.delete();
		assertEquals(0, file.selectEqual().size());
		assertEquals(0, opinion.selectEqual().size());
	}

	@Test
	public void recordsAreSavedUpdatedFoundAndSoftDeleted() {
		S_flow_calendarDomain calendar = new S_flow_calendarDomain();
		calendar.setName(unique("calendar"));
		calendar.insert();
		calendar.setImp_value("workdays");
		calendar.update();
		assertEquals("workdays", found(calendar).getImp_value());
		calendar.delete();
		assertEquals(0, calendar.selectEqual().size());

		S_flow_content_templateDomain template = new S_flow_content_templateDomain();
		template.setName(unique("template"));
		// The second insertOrUpdate must change the same template rather than add one, as the
		// content read back through the content definition shows.
		template.insertOrUpdate();
		template.setContent("Dear ${name}");
		template.insertOrUpdate();
		S_flow_content_defDomain content = new S_flow_content_defDomain();
		content.setTemplateDomain(template);
		content.setSubject("notice");
		content.insert();
		assertEquals("Dear ${name}", found(content).getTemplateDomain().getContent());
		S_flow_content_instanceDomain instance = new S_flow_content_instanceDomain();
		instance.setContentDomain(content);
		instance.setContent("Dear Ann");
		instance.insert();
		assertEquals("notice", found(instance).getContentDomain().getSubject());
		// Only the template is deleted; the content definition and content instance that refer to
		// it are left in place.
		template.delete();
		assertEquals(0, template.selectEqual().size());

		S_flow_swimlane_delegateDomain delegate = new S_flow_swimlane_delegateDomain();
		delegate.setAssign_value(unique("boss"));
		delegate.setDelegate_value("deputy");
		delegate.insert();
		assertEquals("deputy", found(delegate).getDelegate_value());
		delegate.delete();
		assertEquals(0, delegate.selectEqual().size());

		S_flow_logDomain log = new S_flow_logDomain();
		log.setType(unique("log"));
		log.setDescription("started");
		log.insert();
		log.setDescription("ended");
		// updateNull is used for the log instead of update; the changed description must still be
		// read back.
		log.updateNull();
		assertEquals("ended", found(log).getDescription());
	}

	/**
	 * Relies on selectEqual to find the record, fails unless exactly one record comes back, and
	 * returns it with an unchecked cast to the caller's type.
	 */
	private static <T extends PersistentObject> T found(T domain) {
		List list = domain.selectEqual();
		assertEquals(1, list.size());
		return (T) list.get(0);
	}
}
