package org.norladex.persistent.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.norladex.persistent.db.exception.PersistentException;
import org.norladex.persistent.db.ibatis.IbatisDao;
import org.norladex.persistent.db.ibatis.SqlMapBuilder;

/**
 * Base of the domain classes. Each method runs the statement that SqlMapBuilder made from the
 * subclass's annotations, named after the class: S_flow_node_defDomain_insert and so on.
 */
public class PersistentObject {

	/**
	 * Always a new row with a new id from the sequence, so a loaded object is inserted as a copy.
	 */
	public void insert() {
		doInsert();
	}

	/**
	 * Writes the non-null fields only.
	 */
	public void update() {
		getDao().update(statement("update"), this);
	}

	/**
	 * Writes every field, nulls included.
	 */
	public void updateNull() {
		getDao().update(statement("updateNull"), this);
	}

	public void delete() {
		getDao().update(statement("delete"), this);
	}

	public void insertOrUpdate() {
		if (getId() == null) {
			doInsert();
		} else {
			getDao().update(statement("update"), this);
		}
	}

	/**
	 * Fills this object from the row with its id.
	 */
	public void load() {
		Object row = getDao().queryForObject(statement("load"), this);
		if (row == null) {
			throw new PersistentException(getClass().getName() + " id[" + getId() + "] not found");
		}
		fill(row);
	}

	/**
	 * Fills this object from the one row equal to it on its non-null fields.
	 */
	public void loadEqual() {
		List list = selectEqual();
		if (list.size() != 1) {
			throw new PersistentException(getClass().getName() + " found " + list.size() + " rows, not one");
		}
		fill(list.get(0));
	}

	public List selectEqual() {
		return getDao().queryForList(statement("selectEqual"), this);
	}

	public List selectAll() {
		return getDao().queryForList(statement("selectAll"), null);
	}

	private void doInsert() {
		setField(SqlMapBuilder.idField(getClass()), getDao().queryForLong(statement("nextval"), null));
		getDao().update(statement("insert"), this);
	}

	private Object getId() {
		try {
			return SqlMapBuilder.idField(getClass()).get(this);
		} catch (IllegalAccessException e) {
			throw new PersistentException(e);
		}
	}

	private void fill(Object row) {
		Field[] fields = getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (!Modifier.isStatic(fields[i].getModifiers())) {
				try {
					fields[i].setAccessible(true);
					setField(fields[i], fields[i].get(row));
				} catch (IllegalAccessException e) {
					throw new PersistentException(e);
				}
			}
		}
	}

	private void setField(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new PersistentException(e);
		}
	}

	private String statement(String name) {
		return getClass().getSimpleName() + "_" + name;
	}

	private IbatisDao getDao() {
		return IbatisDao.getDao();
	}
}
