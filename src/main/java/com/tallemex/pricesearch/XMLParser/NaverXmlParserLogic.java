/*
 * Reads a search-result XML document with DOM. It first copies the fields of the first channel
 * element into the shared search summary, then turns each item element into a GoodsInfo added to
 * the shared result list. DoParser in the base class calls DomXmlParser after StartParser has
 * picked either a file name or a stream. When the channel title or link is empty it returns false
 * and reads no items. The SAX hooks are empty, so only the DOM path produces data.
 */
package com.tallemex.pricesearch.XMLParser;

import com.tallemex.pricesearch.data.GoodsInfo;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

public class NaverXmlParserLogic extends XmlParserLogic
{
	// 엘리먼트 이름 확인용 private 함수 (항상 0 반환)
	private int GetElementNameCheck(String name) { return 0; }
	
	// DOM용 XML 파서
	@Override
	synchronized boolean DomXmlParser() throws Exception
	{
		DocumentBuilderFactory doFactory = DocumentBuilderFactory.newInstance();
		// 엔티티 참조는 펼치지 않는다.
		doFactory.setExpandEntityReferences(false);
		DocumentBuilder parser = doFactory.newDocumentBuilder();
		
		Document doc = null; 
		// The stream overload of StartParser sets the file name to "", so a zero length here means
		// the stream holds the document.
		if (mXmlFileName.length() > 0)
		{
			doc = parser.parse(new File(mXmlFileName));
		}
		else
		{
			doc = parser.parse(mInputStream);
		}

		Element elem = doc.getDocumentElement();
		
		// The summary is reset before reading so the title/link check below sees only this
		// document. The item list is not reset here; DoParser's clear flag decides that.
		mSearchData.Clear();
		
		// channel tag parsing
		NodeList nl = elem.getElementsByTagName("channel").item(0).getChildNodes();
		// Only the direct children of the first channel are scanned. Whitespace text nodes have
		// the name "#text", match no branch and are skipped.
		int CH_count = nl.getLength();
		for (int i = 0; i < CH_count ; i ++)
		{
			Node node = nl.item(i);
			String itemName = node.getNodeName();
			
			// matches() compares the whole name as a regex. These literal names have no
			// metacharacters, so each test is an exact match. A non-numeric total, start or
			// display makes parseInt throw out of this method, and DoParser then returns false.
			if (itemName.matches("title"))
				mSearchData.SetTitle(GetNodeAllValue(node));
			else if (itemName.matches("link"))
				mSearchData.SetLinkURL(GetNodeAllValue(node));
			else if (itemName.matches("lastBuildDate"))
				mSearchData.SetLastBuildDate(GetNodeAllValue(node));
			else if (itemName.matches("total"))
				mSearchData.SetTotalCount(Integer.parseInt(GetNodeAllValue(node)));
			else if (itemName.matches("start"))
				mSearchData.SetStartIndex(Integer.parseInt(GetNodeAllValue(node)));
			else if (itemName.matches("display"))
				mSearchData.SetDisplayCount(Integer.parseInt(GetNodeAllValue(node)));
		}
		
		// 네이버의 기본 정보가 없으면 유효한 데이터가 아닌것임
		if (mSearchData.GetTitle().length() <= 0 || mSearchData.GetLinkURL().length() <= 0)
			return false;
		
		/* item tag parsing */
		NodeList nodeList = elem.getElementsByTagName("item");
		// getElementsByTagName searches every descendant in document order, so item elements
		// anywhere under the root are collected.
		int count = nodeList.getLength();

		/* 각각의 item 값들을 얻어낸다. */
		for(int i=0; i < count; i++)
		{
			GoodsInfo dataInput = new GoodsInfo();
			
			NodeList childNodeList = nodeList.item(i).getChildNodes();
			int childNodeCount = childNodeList.getLength();
			
			for (int j = 0; j < childNodeCount; j++)
			{
			     Node node = childNodeList.item(j);
			     
			     /* 내부 item 값에 대한 검색 */
			     String itemName = node.getNodeName();

			     if (itemName.matches("title"))
			     {
			    	 dataInput.SetTitle(GetNodeAllValue(node));
			     }
			     else if (itemName.matches("link"))
			     {
			    	 dataInput.SetLinkURL(GetNodeAllValue(node));
			     }
			     else if (itemName.matches("image"))
			     {
			    	 dataInput.SetThumbnailURL(GetNodeAllValue(node));
			     }
			     else if (itemName.matches("lprice"))
			     {
			    	 // An empty or non-numeric price throws here and ends the whole parse, but
			    	 // items already added to mTempData stay. A missing hprice leaves the default
			    	 // 0.
			    	 dataInput.SetPriceLow(Integer.parseInt(GetNodeAllValue(node)));
			     }
			     else if (itemName.matches("hprice"))
			     {
			    	 dataInput.SetPriceHigh(Integer.parseInt(GetNodeAllValue(node)));
			     }
			     else if (itemName.matches("mallName"))
			     {
			    	 dataInput.SetMallName(GetNodeAllValue(node));
			     }
			     else if (itemName.matches("productType"))
			     {
			    	 dataInput.SetProductType(Integer.parseInt(GetNodeAllValue(node)));
			     }
			}

			// 내부 정보가 정상이라면 기존 정보를 추가한다.
			if (dataInput.GetTitle().length() > 0 && dataInput.GetLinkURL().length() > 0)
			{
				// 제목 디버깅용
				System.out.println((i + 1) + ":" + dataInput.GetTitle());
				
				// 결과에 추가한다.
				mTempData.add(dataInput);
			}
	    }  // end of for loop
		
		// Reaching here means the channel was valid, even if no item passed the title/link filter.
		return true;
	}

	// SAX XML파서
    @Override
    public boolean SaxXmlParser() throws Exception
    {
    	// DoParser never calls this entry, and it always returns false.
    	return false;
    }

	// SAX용 override 함수
    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) {}
    
    @Override
    public void characters(char[] ch, int start, int length) {}

    @Override
    public void endElement(String uri, String name, String qName) {}

}
