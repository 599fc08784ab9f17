/*
 * Builds one shared iBATIS client the first time getDao is called, then serves every statement
 * through it. A custom class loader answers each resource name ending in ".domain" with the XML
 * that SqlMapBuilder.build writes for the named class, and reads all other names as normal
 * resources. After the client is built, a check on the database runs the schema script once. The
 * query and update methods turn each SQLException into an unchecked PersistentException.
 */
package org.norladex.persistent.db.ibatis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.norladex.persistent.db.exception.PersistentException;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

/**
 * The one DAO over the iBATIS SqlMapClient built from wf-sql-map-config.xml. A sqlMap resource
 * named after a domain class with the suffix ".domain" is the map SqlMapBuilder writes for that
 * class. On its first connection to a database without the workflow tables it runs wf-schema.sql.
 */
public class IbatisDao {

	private static final String CONFIG = "wf-sql-map-config.xml";
	private static final String SCHEMA = "wf-schema.sql";
	private static final String DOMAIN = ".domain";

	private static IbatisDao dao;

	private SqlMapClient sqlMap;

	/**
	 * Synchronized so that two threads calling this first at the same moment cannot build two
	 * clients, nor run the schema check twice.
	 */
	public static synchronized IbatisDao getDao() {
		if (dao == null) {
			dao = new IbatisDao();
		}
		return dao;
	}

	private IbatisDao() {
		// Installed before the client is built, because the config file and the sqlMap resources
		// it names are read through Resources during buildSqlMapClient.
		Resources.setDefaultClassLoader(new ClassLoader(IbatisDao.class.getClassLoader()) {
			public InputStream getResourceAsStream(String name) {
				if (!name.endsWith(DOMAIN)) {
					return super.getResourceAsStream(name);
				}
				try {
					// The suffix is cut off to give the class name, so "a.b.FooDomain.domain"
					// loads class a.b.FooDomain. The class is loaded through the parent loader and
					// initialized.
					Class domainClass = Class.forName(name.substring(0, name.length() - DOMAIN.length()), true, getParent());
					return new ByteArrayInputStream(SqlMapBuilder.build(domainClass).getBytes(StandardCharsets.UTF_8));
				} catch (ClassNotFoundException e) {
					// An unknown class makes the resource look absent, the same as any missing
					// file.
					return null;
				}
			}
		});
		try {
			sqlMap = SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsStream(CONFIG));
			// Runs only after the client exists, since its connection comes from the client's data
			// source.
			createSchema();
		} catch (IOException e) {
			throw new PersistentException(e);
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}

	private void createSchema() throws SQLException, IOException {
		Connection conn = sqlMap.getDataSource().getConnection();
		try {
			// Only this one table is checked: if it exists, the script is skipped, however many
			// other tables are missing.
			ResultSet tables = conn.getMetaData().getTables(null, null, "S_FLOW_LOCK", null);
			boolean empty = !tables.next();
			tables.close();
			if (empty) {
				// Statements are cut at every semicolon, so a statement in the script must not
				// contain one. Blank pieces, such as the text after the final semicolon, are
				// skipped below.
				String[] sqls = new String(Resources.getResourceAsStream(SCHEMA).readAllBytes(), StandardCharsets.UTF_8).split(";");
				Statement st = conn.createStatement();
				for (int i = 0; i < sqls.length; i++) {
					if (sqls[i].trim().length() > 0) {
						st.execute(sqls[i]);
					}
				}
				st.close();
				// With auto-commit on, each execute has already committed.
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
			}
		} finally {
			// The connection is returned even when a statement in the script fails.
			conn.close();
		}
	}

	public SqlMapClient getSqlMap() {
		return sqlMap;
	}

	public Object queryForObject(String id, Object param) {
		try {
			return sqlMap.queryForObject(id, param);
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}

	public List queryForList(String id, Object param) {
		try {
			return sqlMap.queryForList(id, param);
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}

	/**
	 * Returns null when the statement finds no row; any numeric column type is accepted.
	 */
	public Long queryForLong(String id, Object param) {
		Number result = (Number) queryForObject(id, param);
		return result == null ? null : Long.valueOf(result.longValue());
	}

	/**
	 * A missing result counts as 0.
	 */
	public int count(String id, Object param) {
		Number result = (Number) queryForObject(id, param);
		return result == null ? 0 : result.intValue();
	}

	/**
	 * Returns the affected row count, which is 0 when no row matches.
	 */
	public int update(String id, Object param) {
		try {
			return sqlMap.update(id, param);
		} catch (SQLException e) {
			throw new PersistentException(e);
		}
	}
}
