/*
 * Runs a script domain's content in a fresh BeanShell interpreter with the workflow context bound
 * as "context", and returns the evaluated value.
 */
package org.norladex.wf.engine.util;

import bsh.EvalError;
import bsh.Interpreter;

import org.norladex.wf.engine.WorkflowContext;
import org.norladex.wf.engine.def.S_flow_scriptDomain;
import org.norladex.wf.exception.WorkflowException;

public final class ScriptHelper {

	public static Object execute(S_flow_scriptDomain scriptDomain, WorkflowContext wc) {
		Interpreter interpreter = new Interpreter();
		try {
			interpreter.set("context", wc);
			return interpreter.eval(scriptDomain.getContent());
		} catch (EvalError e) {
			// Script errors surface as an unchecked WorkflowException.
			throw new WorkflowException(e);
		}
	}

}
