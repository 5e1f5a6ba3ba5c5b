/*
 * Checks that OrderedProperties keeps keys in the order the file gives them, appends keys put
 * later at the end, reads escaped values, and writes back its comment lines and entries in that
 * same order.
 */
package com.borland.primetime.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OrderedPropertiesTest {

	@Test
	public void keepsTheOrderOfTheFileAndItsCommentsWhenSaved() throws Exception {
		OrderedProperties props = new OrderedProperties();
		props.load(new ByteArrayInputStream("# settings\nzeta=1\nalpha=two\nmid=\\ x\n".getBytes("ISO-8859-1")));
		props.put("added", "3");

		List<Object> keys = Collections.list(props.keys());
		assertEquals(List.of("zeta", "alpha", "mid", "added"), keys);
		assertEquals(" x", props.getProperty("mid"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.save(out, null);
		String nl = System.lineSeparator();
		assertEquals("# settings" + nl + "zeta=1" + nl + "alpha=two" + nl + "mid=\\u0020x" + nl + "added=3" + nl,
				out.toString("ISO-8859-1"));
	}
}
