package com.pelneren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelneren.smartcity.cloud.VCard;
import com.pelneren.smartcity.cloud.VCardProtocol;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The helper rules the jobs rest on: update checks, the parsers' numbers, the stored sort strings,
 * the rename and share checks, the plugin's mobile parameter, the RSS item's icon and text and the
 * backup's contact cards.
 * They need no service, so the plain Application stands for Booter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

	@Test
	public void versionsCompareByNumberedParts() {
		assertTrue(StringHelper.compareVersion("1.10", "1.9"));
		assertTrue(StringHelper.compareVersion("2.0.1", "2.0"));
		assertFalse(StringHelper.compareVersion("2.0", "2.0.0"));
		assertFalse(StringHelper.compareVersion("1.9", "1.10"));
	}

	@Test
	public void badNumbersGiveTheDefault() {
		assertEquals(12, StringHelper.toInt("12", 0));
		assertEquals(3, StringHelper.toInt("x", 3));
		assertEquals(0L, StringHelper.toLong(null, 0L));
	}

	@Test
	public void sortStringsSplitBackIntoTheirIds() {
		String sort = StringHelper.listToString(new ArrayList<String>(Arrays.asList("news:p1:p2:", "life:p3:")));
		assertEquals("news:p1:p2:;life:p3:;", sort);
		ArrayList<String> ids = new ArrayList<String>();
		SimpleStringSplitter groups = new SimpleStringSplitter(sort, ';');
		while (groups.hasNext()) {
			SimpleStringSplitter group = new SimpleStringSplitter(groups.next(), ':');
			group.next();
			while (group.hasNext()) {
				ids.add(group.next());
			}
		}
		assertEquals(Arrays.asList("p1", "p2", "p3"), ids);
	}

	@Test
	public void namesNumbersAndMobileParameter() throws Exception {
		assertTrue(StringHelper.checkIllegalChar("holiday2012"));
		assertFalse(StringHelper.checkIllegalChar("a/b"));
		assertTrue(StringHelper.isPhoneNumber("13800000000"));
		assertFalse(StringHelper.isPhoneNumber("2380000000"));
		assertEquals(6, StringHelper.getCharacterNum("ab城市"));

		String hex = StringHelper.desedeEncoder("13800000000", "portal");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] key = Arrays.copyOf("portal".getBytes("UTF-8"), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		assertEquals("13800000000", new String(cipher.doFinal(data), "UTF-8"));
	}

	@Test
	public void rssDescriptionGivesIconAndText() {
		String description = "<p>Rain <b>today</b>&nbsp;&amp; tomorrow</p><script>x()</script>"
				+ "<img alt='' src='http://portal.example:8080/a.jpg?w=1&amp;h=2'><IMG SRC=\"b.jpg\">"
				+ "<br/>Wind &#21271;";
		assertEquals("http://portal.example:8080/a.jpg?w=1&h=2", HtmlParser.getFirstImgLink(description));
		assertEquals("Rain today & tomorrow\nWind 北", HtmlParser.getText(description));
		assertNull(HtmlParser.getFirstImgLink("<p>no picture</p>"));
	}

	@Test
	public void contactCardsKeepTheirLettersLinesAndFaxNumbers() {
		VCard card = new VCard();
		card.setDisplayName("Zoë Li");
		card.setHomeAddress("1 Lake Road\nHangzhou");
		card.setFaxNumber(new ArrayList<String>(Arrays.asList("057188880000")));
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		VCardProtocol.saveVCard(dir + "/cards.vcf", new ArrayList<VCard>(Arrays.asList(card)));
		VCard back = VCardProtocol.paseerVCF(dir, "cards.vcf").get(0);
		assertEquals("Zoë Li", back.getDisplayName());
		assertEquals("1 Lake Road\nHangzhou", back.getHomeAddress());
		assertEquals(Arrays.asList("057188880000"), back.getFaxNumber());
		assertNull(back.getOfficeNumber());
	}
}
