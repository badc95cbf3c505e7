/*
 * Feeds NaverXmlParserLogic hand-built RSS documents and checks what it accepts and keeps. A
 * channel without both title and link makes StartParser return false, and an item without a title
 * or link is dropped while a complete one keeps its fields.
 */
package com.tallemex.pricesearch.XMLParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NaverXmlParserLogicTest
{
	private final NaverXmlParserLogic mParser = new NaverXmlParserLogic();

	private boolean Parse(String channel, String items) throws Exception
	{
		// Every document carries total 3, start 1 and display 3, whatever items follow.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>" + channel + "<total>3</total><start>1</start><display>3</display>" + items + "</channel></rss>";
		return mParser.StartParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true);
	}

	@Test
	public void replyWithoutChannelTitleOrLinkIsRefused() throws Exception
	{
		assertFalse(Parse("<link>http://host/search</link>", ""));
		assertFalse(Parse("<title>shop</title>", ""));
		assertTrue(Parse("<title>shop</title><link>http://host/search</link>", ""));
		// The total is read from the channel even though the document has no items.
		assertEquals(3, mParser.GetSearchData().GetTotalCount());
	}

	@Test
	public void itemWithoutTitleOrLinkIsSkipped() throws Exception
	{
		assertTrue(Parse("<title>shop</title><link>http://host/search</link>",
			"<item><title>no link</title><lprice>10</lprice><hprice>0</hprice></item>"
			+ "<item><link>http://host/product/2</link><lprice>20</lprice><hprice>0</hprice></item>"
			+ "<item><title>kept</title><link>http://host/product/3</link><image>http://host/image/3.png</image><lprice>30</lprice><hprice>40</hprice><mallName>mall</mallName><productType>2</productType></item>"));
		// Of the three items, only the third has both a title and a link.
		assertEquals(1, mParser.GetGoodsData().size());
		assertEquals("kept", mParser.GetGoodsData().get(0).GetTitle());
		assertEquals(40, mParser.GetGoodsData().get(0).GetPriceHigh());
	}
}
