/*
 * Base for the XML parsers. It holds the input source, the item list and the channel summary that
 * a subclass fills in. Both StartParser overloads set the source and funnel into DoParser, which
 * runs only the DOM parse and turns any failure into a false result. GetGoodsData and
 * GetSearchData return the field objects themselves, so a later parse changes what an earlier
 * caller holds.
 */
package com.tallemex.pricesearch.XMLParser;

import com.tallemex.pricesearch.data.GoodsInfo;
import com.tallemex.pricesearch.data.SearchInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 파서 베이스 클래스
 */
public abstract class XmlParserLogic extends DefaultHandler 
{
	protected String mXmlFileName;
	protected InputStream mInputStream;
	
	protected ArrayList<GoodsInfo> mTempData = new ArrayList<GoodsInfo>();
	protected SearchInfo mSearchData = new SearchInfo();

	abstract boolean DomXmlParser() throws Exception;
	abstract boolean SaxXmlParser() throws Exception;

	public void ClearData()
	{
		mTempData.clear();
	}
	
	/**
	 * SAX, DOM 실체를 호출하는 함수
	 * @param xmlFileName : XML 파일명
	 * @param clear : 기존 자료는 삭제할지 알려주는 변수
	 * @return XML 사용여부 반환
	 * @throws Exception
	 */
	public synchronized boolean StartParser(String xmlFileName, boolean clear) throws Exception
	{
		mXmlFileName = xmlFileName;
		// The stream is nulled so the file name alone chooses the source.
		mInputStream = null;
		return DoParser(clear);
	}
	
	/**
	 * SAX, DOM 실체를 호출하는 함수
	 * @param inputStream : XML 입력 스트림
	 * @param clear : 기존 자료는 삭제할지 알려주는 변수
	 * @return XML 사용여부 반환
	 * @throws Exception
	 */
	public synchronized boolean StartParser(InputStream inputStream, boolean clear) throws Exception
	{
		mInputStream = inputStream;
		mXmlFileName = "";
		return DoParser(clear);
	}

	/**
	 * XML Parser 작동
	 * @param clear : 기존 자료는 삭제할지 알려주는 변수
	 * @return XML 사용여부 반환
	 */
	public boolean DoParser(boolean clear)
	{
		boolean result = false;
		
		// With clear false, new items are appended, e.g. two parses of 10 valid items each leave
		// 20 entries.
		if (clear)
			mTempData.clear();
		
		// DOM으로 파싱
		try
		{
			// Every Throwable, including parse and number-format errors, is printed and swallowed.
			// The result stays false, and items added before the failure remain.
			result = DomXmlParser();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		System.out.println("StartParser End\n");
		return result;
	}
	
	/**
	 * Node 값에 따른 XML 파서
	 * @param node : DOM 노드
	 * @return Node 문자열
	 */
	protected String GetNodeAllValue(Node node)
	{
		// Returns "" for a null node or one with no children.
		String data = "";

		if (node != null)
		{
			NodeList childNode = node.getChildNodes();
			int count = childNode.getLength();
			
			for(int j = 0; j < count; j++){ 
				// The values of all children are joined, so text split across a text node "A" and
				// a CDATA node "B" comes back as "AB".
				data += childNode.item(j).getNodeValue();
			}
		}
		
		return data;
	}
	
	/**
	 * 파싱한 결과 자료를 반환
	 * @return 파싱한 결과 자료
	 */
	public ArrayList<GoodsInfo> GetGoodsData()
	{
		return mTempData;
	}
	
	/**
	 * 네이버상의 검색 자료를 반환
	 * @return 네이버상의 검색 자료
	 */
	public SearchInfo GetSearchData()
	{
		return mSearchData;
	}
}
