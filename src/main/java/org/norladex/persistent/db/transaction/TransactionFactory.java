package org.norladex.persistent.db.transaction;

import java.sql.SQLException;

import org.norladex.persistent.db.exception.PersistentException;
import org.norladex.persistent.db.ibatis.IbatisDao;

/**
 * One transaction on the current thread around the statements run between start and end; end
 * without commit rolls it back. Without one, each statement commits by itself.
 */
public class TransactionFactory {

	public static void startTransaction() {
		try {
			IbatisDao.getDao().getSqlMap().startTransaction();
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}

	public static void commitTransaction() {
		try {
			IbatisDao.getDao().getSqlMap().commitTransaction();
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}

	public static void endTransaction() {
		try {
			IbatisDao.getDao().getSqlMap().endTransaction();
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}
}
