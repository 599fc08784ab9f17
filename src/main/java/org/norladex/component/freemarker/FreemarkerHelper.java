package org.norladex.component.freemarker;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * Renders a FreeMarker template given as text; numbers come out as plain digits, as ids in links need.
 */
public class FreemarkerHelper {

	private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_34);

	static {
		CONFIGURATION.setNumberFormat("computer");
	}

	public static String process(String name, String templateText, Map model) {
		try {
			Template template = new Template(name, new StringReader(templateText), CONFIGURATION);
			StringWriter writer = new StringWriter();
			template.process(model, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("cann't render template[" + name + "]", e);
		}
	}
}
