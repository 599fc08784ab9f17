/*
 * Log manager whose only behaviour is returning a new built-in engine.
 */
package org.norladex.wf.exe.impl.built;

import org.norladex.wf.WorkflowEngine;
import org.norladex.wf.exe.LogManager;

public class LogManagerImpl implements LogManager {

	public WorkflowEngine getEngine() {
		return new BuiltWorkflowEngine();
	}

}
