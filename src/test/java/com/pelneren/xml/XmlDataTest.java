package com.pelneren.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.xml.NameUpdateParser;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A given parser read through XMLParser: text with an entity reaches the setter whole, and the
 * indentation between elements does not overwrite the values read.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlDataTest {

	/**
	 * A real rename answer run through NameUpdateParser end to end, on a Robolectric Android
	 * runtime.
	 */
	@Test
	public void renameAnswerIsParsed() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<renameContentResult code=\"0\">\n"
				+ "  <message>Renamed</message>\n"
				+ "  <content>\n"
				+ "    <dir/>\n"
				+ "    <id>d42</id>\n"
				+ "    <name>Tom &amp; Jerry</name>\n"
				+ "    <size>2048</size>\n"
				+ "    <share>1</share>\n"
				+ "  </content>\n"
				+ "</renameContentResult>\n";
		// The cast holds only while NameUpdateParser returns a ResultData; any other type fails
		// here with ClassCastException.
		ResultData data = (ResultData) new NameUpdateParser(
				new ByteArrayInputStream(xml.getBytes("UTF-8"))).parse();

		assertEquals(0, data.getCode());
		assertEquals("Renamed", data.getMessage());
		SpaceFile file = (SpaceFile) data.getResult();
		assertEquals("d42", file.getId());
		assertEquals("Tom & Jerry", file.getName());
		assertEquals(2048, file.getSize());
		assertTrue(file.isDectionary());
		assertTrue(file.isShare());
	}
}
