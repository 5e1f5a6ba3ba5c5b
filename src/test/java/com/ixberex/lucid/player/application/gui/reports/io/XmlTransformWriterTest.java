/*
 * Runs XmlTransformWriter.transform on the classpath resources report.xml and report.xsl and
 * checks the HTML it writes. It then feeds a malformed report and checks that the failure arrives
 * as an IOException whose cause is the parse error.
 */
package com.ixberex.lucid.player.application.gui.reports.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import electric.xml.ParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class XmlTransformWriterTest {

	@Test
	public void turnsTheReportIntoHtmlWithTheStylesheet() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream xml = getClass().getResourceAsStream("report.xml");
				InputStream xsl = getClass().getResourceAsStream("report.xsl")) {
			XmlTransformWriter.transform(xml, xsl, out);
		}

		// Every run of whitespace is collapsed to one space, so the list-item assertion matches
		// however the stylesheet breaks lines between the two li elements.
		String html = out.toString("UTF-8").replaceAll("\\s+", " ");
		assertTrue(html, html.contains("<p>Key: keys/a&amp;b</p>"));
		assertTrue(html, html.contains("<p>Leaf shape: ovate</p>"));
		assertTrue(html, html.contains("<li>Acacia dealbata &lt;silver wattle&gt;</li> <li>Ulmus glabra &ndash; wych elm</li>"));
	}

	@Test
	public void anUnparsableReportGivesAnIOExceptionCarryingTheParseError() throws Exception {
		// The selectedFeatures element is never closed, so parsing fails at the closing report
		// tag, which the cause's message must name.
		InputStream xml = new ByteArrayInputStream("<report><selectedFeatures></report>".getBytes("UTF-8"));
		try (InputStream xsl = getClass().getResourceAsStream("report.xsl")) {
			XmlTransformWriter.transform(xml, xsl, new ByteArrayOutputStream());
			fail("no exception");
		} catch (IOException e) {
			assertEquals(ParseException.class, e.getCause().getClass());
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("</report>"));
		}
	}
}
