/*
 * Stand-in for stringtree-json's JSONWriter, which no registry here serves. It hands on to
 * Jackson to write maps, lists and plain values as JSON text.
 */
package org.stringtree.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONWriter {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public String write(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
