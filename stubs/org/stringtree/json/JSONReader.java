/*
 * Stand-in for stringtree-json's JSONReader, which no registry here serves. It hands on to
 * Jackson: objects come back as Map, arrays as List, whole numbers as whole numbers.
 */
package org.stringtree.json;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONReader {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public Object read(String string) {
		try {
			return MAPPER.readValue(string, Object.class);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
