/*
 * Runs three main methods and checks their effects: the process manager's main through the shared
 * WorkflowEngine.instance it leaves data in, and the lock manager's and transition definition's
 * mains through what they print. printed swaps System.out for a UTF-8 buffer while a main runs and
 * restores the old stream in finally, so a failing main does not leave output redirected.
 */
package org.norladex.wf;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.norladex.wf.engine.def.S_flow_node_tran_defDomain;
import org.norladex.wf.engine.instance.S_flow_node_instanceDomain;
import org.norladex.wf.exe.impl.built.LockManagerImpl;
import org.norladex.wf.exe.impl.built.ProcessManagerImpl;

/**
 * The project's own mains, as the README runs them.
 */
public class MainsTest {

	private static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		// Decoded with the same charset the PrintStream wrote with, so Chinese text survives.
		return bytes.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void processManagerMainDeploysSimpleAndStartsOa() {
		ProcessManagerImpl.main(new String[0]);
		// After main, the oa process has current node instances for mainpart type person.
		List current = WorkflowEngine.instance.getProcessManager().queryCurrentNodeIntanceList("oa", "person", "张三");
		assertFalse(current.isEmpty());
		// The last current node instance in the list must be draft.
		assertEquals("draft", ((S_flow_node_instanceDomain) current.get(current.size() - 1)).getNodeDefDomain().getName());
	}

	@Test
	public void lockManagerMainPrintsTrueThenFalse() {
		// Carriage returns are removed so the check holds on platforms whose line separator is
		// \r\n.
		assertEquals("true\nfalse\n", printed(() -> LockManagerImpl.main(new String[0])).replace("\r", ""));
	}

	@Test
	public void transitionMainPrintsTheRenderedButton() {
		// trim drops the line ending that the main prints after the button.
		assertEquals("<input type=\"button\" name=\"button1\" class=\"Search_button\" value=\"测试\" onclick=\"doAudit('1','测试')\">",
				printed(() -> S_flow_node_tran_defDomain.main(new String[0])).trim());
	}
}
