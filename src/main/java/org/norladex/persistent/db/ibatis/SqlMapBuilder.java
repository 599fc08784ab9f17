/*
 * Turns one annotated domain class into iBATIS SQL map XML in two passes. The first pass walks the
 * declared fields once and sorts each field into one of three kinds. A many-to-one field becomes a
 * foreign-key column plus a _by_ lookup statement. A one-to-many field becomes a nested select
 * keyed on the id. A plain String, Number or Date field becomes a column. The second pass turns
 * the collected columns into the insert, update, updateNull and selectEqual SQL. Every statement
 * id starts with the class's simple name, and this is how PersistentObject and the relations of
 * other classes find them.
 */
package org.norladex.persistent.db.ibatis;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norladex.persistent.db.find.annotation.model.SSDomain;
import org.norladex.persistent.db.find.annotation.model.SSId;
import org.norladex.persistent.db.find.annotation.model.SSManyToOne;
import org.norladex.persistent.db.find.annotation.model.SSOneToMany;
import org.norladex.persistent.db.find.annotation.model.SSPrimaryKey;
import org.norladex.persistent.db.find.annotation.model.SSProperty;

/**
 * Writes the iBATIS SQL map of one domain class from its annotations: the result map that carries
 * its relations, and the statements PersistentObject runs, each named after the class.
 */
public class SqlMapBuilder {

	/**
	 * Only fields declared in the class itself are searched, not those of superclasses, and the
	 * first annotated one wins. It is made accessible so that PersistentObject can read and set
	 * the private id.
	 */
	public static Field idField(Class domainClass) {
		Field[] fields = domainClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isAnnotationPresent(SSPrimaryKey.class)) {
				fields[i].setAccessible(true);
				return fields[i];
			}
		}
		throw new IllegalArgumentException(domainClass.getName() + " has no @SSPrimaryKey");
	}

	public static String build(Class domainClass) {
		String name = domainClass.getSimpleName();
		SSDomain domain = (SSDomain) domainClass.getAnnotation(SSDomain.class);
		SSId ssId = (SSId) domainClass.getAnnotation(SSId.class);
		String table = domain.table();
		// The condition ends up inside XML text, so "<" is escaped. For example, "a<b" becomes "
		// and (a&lt;b)". An empty condition adds nothing.
		String condition = "".equals(domain.condition()) ? "" : " and (" + domain.condition().replaceAll("<", "&lt;") + ")";
		String id = idField(domainClass).getName();
		String param = " parameterClass=\"" + domainClass.getName() + "\"";
		String result = " resultMap=\"" + name + "\"";

		// columns: {column, property path, jdbc type, sql value or null, updatable}
		List columns = new ArrayList();
		StringBuilder resultMap = new StringBuilder("<resultMap id=\"" + name + "\" class=\"" + domainClass.getName() + "\">\n");
		StringBuilder byColumn = new StringBuilder();
		Field[] fields = domainClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			Class type = field.getType();
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			SSManyToOne manyToOne = field.getAnnotation(SSManyToOne.class);
			SSOneToMany oneToMany = field.getAnnotation(SSOneToMany.class);
			if (manyToOne != null) {
				// The column takes its value from a property path such as "procInstanceDomain.id",
				// is typed NUMERIC, and is always updatable.
				columns.add(new Object[] { manyToOne.column(), manyToOne.parameter(), "NUMERIC", null, Boolean.TRUE });
				// The related object is loaded through the target class's _ref statement, with
				// this row's column value passed as #value#.
				resultMap.append(result(field.getName(), manyToOne.column(), type.getSimpleName() + "_ref"));
				// Gives, for example, S_flow_process_variableDomain_by_proc_instance_id. This is
				// the statement a one-to-many in another class names by default.
				byColumn.append(select(name + "_by_" + manyToOne.column(), "", result, "select * from " + table
						+ " where " + manyToOne.column() + "=#value#" + condition + " order by " + id));
			} else if (oneToMany != null) {
				String select = oneToMany.select();
				if ("".equals(select)) {
					// For example, className "x.y.Foo" with column "bar" gives "Foo_by_bar", the
					// lookup written into Foo's own map. The id column is passed to it as the
					// value.
					select = oneToMany.className().substring(oneToMany.className().lastIndexOf('.') + 1) + "_by_" + oneToMany.column();
				}
				resultMap.append(result(field.getName(), id, select));
			} else if (type == String.class || Number.class.isAssignableFrom(type) || Date.class.isAssignableFrom(type)) {
				SSProperty property = field.getAnnotation(SSProperty.class);
				columns.add(new Object[] { field.getName(), field.getName(), jdbcType(type),
						property == null ? null : property.value(), Boolean.valueOf(property == null || property.update()) });
				resultMap.append(result(field.getName(), field.getName(), null));
			}
		}
		resultMap.append("</resultMap>\n");

		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		StringBuilder update = new StringBuilder("update " + table + " set " + id + "=#" + id + "#");
		StringBuilder updateNull = new StringBuilder(update);
		StringBuilder equal = new StringBuilder("select * from " + table + " where 1=1" + condition);
		for (int i = 0; i < columns.size(); i++) {
			Object[] column = (Object[]) columns.get(i);
			// For example, "#name:VARCHAR#". selectEqual always compares against this field
			// placeholder, even where an SQL value replaces it on writes.
			String field = "#" + column[1] + ":" + column[2] + "#";
			String value = column[3] != null ? (String) column[3] : field;
			names.append(i == 0 ? "" : ",").append(column[0]);
			values.append(i == 0 ? "" : ",").append(value);
			equal.append(" <isNotNull prepend=\"and\" property=\"" + column[1] + "\"> " + column[0] + "=" + field + "</isNotNull>");
			// The id, and any column whose @SSProperty says update=false, are left out of both
			// updates. The set clause already starts with "id=#id#", so it is never empty.
			if (column[1].equals(id) || !((Boolean) column[4]).booleanValue()) {
				continue;
			}
			String set = "," + column[0] + "=" + value;
			updateNull.append(set);
			// A column written from an SQL expression is set on every update, because its value
			// does not depend on the field being null.
			if (column[3] != null) {
				update.append(set);
			} else {
				update.append("<isNotNull property=\"" + column[1] + "\">" + set + "</isNotNull>");
			}
		}
		String byId = " where " + id + "=#" + id + "#";

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE sqlMap PUBLIC \"-//ibatis.apache.org//DTD SQL Map 2.0//EN\" \"http://ibatis.apache.org/dtd/sql-map-2.dtd\">\n"
				+ "<sqlMap>\n");
		xml.append(resultMap);
		// The id comes from the sequence named in @SSId, read through dual.
		xml.append("<select id=\"" + name + "_nextval\" resultClass=\"long\">select " + ssId.seq() + ".nextval from dual</select>\n");
		xml.append(statement("update", name + "_insert", param, "insert into " + table + " (" + names + ") values (" + values + ")"));
		xml.append(statement("update", name + "_update", param, update + byId));
		xml.append(statement("update", name + "_updateNull", param, updateNull + byId));
		xml.append(statement("update", name + "_delete", param, "delete from " + table + byId));
		// The condition also applies here, so a row that fails it loads as not found.
		xml.append(select(name + "_load", param, result, "select * from " + table + byId + condition));
		xml.append(select(name + "_selectEqual", param, result, equal + " order by " + id));
		xml.append(select(name + "_selectAll", "", result, "select * from " + table + " where 1=1" + condition + " order by " + id));
		// This lookup has no condition, so a related row is fetched even when the class's
		// condition would exclude it.
		xml.append(select(name + "_ref", "", result, "select * from " + table + " where " + id + "=#value#"));
		xml.append(byColumn);
		xml.append("</sqlMap>\n");
		return xml.toString();
	}

	/**
	 * A null select gives a plain column mapping; otherwise the property is filled by running that
	 * statement.
	 */
	private static String result(String property, String column, String select) {
		return "<result property=\"" + property + "\" column=\"" + column + "\""
				+ (select == null ? "" : " select=\"" + select + "\"") + "/>\n";
	}

	private static String select(String id, String param, String result, String sql) {
		return statement("select", id, param + result, sql);
	}

	/**
	 * Builds one element, for example <update id="Foo_delete" parameterClass="...">sql</update>.
	 */
	private static String statement(String kind, String id, String attributes, String sql) {
		return "<" + kind + " id=\"" + id + "\"" + attributes + ">" + sql + "</" + kind + ">\n";
	}

	/**
	 * A String maps to VARCHAR and any Date subclass to TIMESTAMP. Everything else that reaches
	 * here is a Number and maps to NUMERIC.
	 */
	private static String jdbcType(Class type) {
		if (type == String.class) {
			return "VARCHAR";
		}
		if (Date.class.isAssignableFrom(type)) {
			return "TIMESTAMP";
		}
		return "NUMERIC";
	}
}
