/*
 * Calendar manager whose only behaviour is returning a new built-in engine.
 */
package org.norladex.wf.exe.impl.built;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.exe.CalendarManager;

public class CalendarManagerImpl implements CalendarManager {

	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}

}
