/*
 * Runs against the database that IbatisDao is configured with, and leaves its rows there. Each
 * test inserts its own calendars, which helpers give distinct names and then reload by id.
 */
package org.norladex.persistent.db;

import static org.junit.Assert.*;

import org.junit.Test;
import org.norladex.persistent.db.exception.PersistentException;
import org.norladex.persistent.db.transaction.TransactionFactory;
import org.norladex.wf.engine.def.S_flow_calendarDomain;
import org.norladex.wf.engine.def.S_flow_scriptDomain;

/**
 * The rules of the persistence layer the engine rests on.
 */
public class PersistentObjectTest {

	/**
	 * Shared by all tests in the run, so each calendar name is unique within it.
	 */
	private static int count;

	/**
	 * Inserts at once, so the returned object already has its id.
	 */
	private static S_flow_calendarDomain calendar(String imp_type) {
		S_flow_calendarDomain calendar = new S_flow_calendarDomain();
		calendar.setName("calendar" + (++count));
		calendar.setImp_type(imp_type);
		calendar.insert();
		return calendar;
	}

	private static S_flow_calendarDomain load(Long id) {
		S_flow_calendarDomain calendar = new S_flow_calendarDomain();
		calendar.setId(id);
		calendar.load();
		return calendar;
	}

	@Test
	public void insertAlwaysWritesANewRowAndSysdateColumns() {
		S_flow_scriptDomain script = new S_flow_scriptDomain();
		script.setContent("1+1");
		script.insert();
		Long first = script.getId();
		// The test expects insert to set only the id back into the object, so an SQL-written date
		// shows only after a load.
		assertNull(script.getCreate_date());
		script.insert();
		// Inserting the same object again takes a new id rather than updating.
		assertNotEquals(first, script.getId());

		script.setId(first);
		script.load();
		assertNotNull(script.getCreate_date());
		assertEquals("1+1", script.getContent());
	}

	@Test
	public void updateWritesNonNullFieldsAndUpdateNullWritesAll() {
		S_flow_calendarDomain calendar = calendar("week");
		S_flow_calendarDomain change = new S_flow_calendarDomain();
		change.setId(calendar.getId());
		change.setImp_value("5");
		// change has only its id and imp_value set, so update leaves imp_type as it was.
		change.update();
		assertEquals("week", load(calendar.getId()).getImp_type());

		// Now every field is written, and the null imp_type overwrites "week".
		change.updateNull();
		S_flow_calendarDomain loaded = load(calendar.getId());
		assertNull(loaded.getImp_type());
		assertEquals("5", loaded.getImp_value());
	}

	@Test
	public void loadsNeedExactlyOneLiveRow() {
		S_flow_calendarDomain calendar = calendar("twin");
		S_flow_calendarDomain twin = calendar("twin");
		S_flow_calendarDomain example = new S_flow_calendarDomain();
		example.setImp_type("twin");
		try {
			// Two rows match on imp_type, so loadEqual must throw.
			example.loadEqual();
			fail();
		} catch (PersistentException e) {
		}
		// Once one row is deleted, the match is unique.
		twin.delete();
		example.loadEqual();
		assertEquals(calendar.getId(), example.getId());
		try {
			load(twin.getId());
			fail();
		} catch (PersistentException e) {
		}
		twin.update();
		assertEquals("twin", load(twin.getId()).getImp_type());
	}

	@Test
	public void aTransactionCommitsOrRollsBackItsStatementsTogether() {
		TransactionFactory.startTransaction();
		Long id;
		try {
			id = calendar("rolled back").getId();
		} finally {
			// Ending without a commit rolls back the insert, so the load below must fail.
			TransactionFactory.endTransaction();
		}
		try {
			load(id);
			fail();
		} catch (PersistentException e) {
		}
		TransactionFactory.startTransaction();
		try {
			id = calendar("committed").getId();
			// The commit comes before end, so the row survives the endTransaction in finally.
			TransactionFactory.commitTransaction();
		} finally {
			TransactionFactory.endTransaction();
		}
		assertEquals("committed", load(id).getImp_type());
	}
}
