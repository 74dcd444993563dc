/*
 * Turns a SAX event stream into two results: a ReturnMsg holding top-level status fields, and a
 * PageContent holding columns of item rows. startDocument creates both results. startElement picks
 * the current tag and opens new Colum and ItemEntity objects, characters writes the element's
 * accumulated text into the matching field, and endElement files finished rows into the column and
 * columns into the page. The fields tagName, text, colum and itemEntity carry state between these
 * callbacks, so the handler must receive the events of one parse in order. Callers read the
 * results through getPageContent and getReturnMsg once the parse ends.
 */
package com.obdaria.pushingx.weishi.xmlhandler;

import com.obdaria.pushingx.weishi.data.Colum;
import com.obdaria.pushingx.weishi.data.ItemEntity;
import com.obdaria.pushingx.weishi.data.PageContent;
import com.obdaria.pushingx.weishi.data.ReturnMsg;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlreaderHandler extends DefaultHandler {
	/**
	 * Created afresh in startDocument, so before any parse both getters return null.
	 */
	PageContent pageContent;
	ReturnMsg rmsg;
	/**
	 * Stays null until the first column, SearchContent or PageContent element starts; while it is
	 * null, text goes to the ReturnMsg and PageContent fields instead of to items.
	 */
	Colum colum;
	ItemEntity itemEntity;

	/**
	 * Count the rows and columns filed by endElement; a zero at the end of SearchContent or
	 * PageContent means the document had no explicit row or column elements.
	 */
	int columN;
	int rowN;

	/**
	 * Names the element whose text is being read, or is null between elements, so whitespace after
	 * an end tag is ignored by characters.
	 */
	public String tagName; // 扮演一个标识符的角色

	// 获取的方法
	public PageContent getPageContent() {
		return pageContent;
	}

	public ReturnMsg getReturnMsg() {
		return rmsg;
	}

	public void startDocument() throws SAXException {
		rmsg = new ReturnMsg();
		pageContent = new PageContent();
	}

	/**
	 * Tag names are always compared with equalsIgnoreCase, so their case here does not matter.
	 */
	public final String RESULT = "result";
	public final String ERRMSG = "errMsg";
	public final String TOKEN = "token";
	public final String DID = "did";
	public final String LOGINNAME = "LoginName";
	public final String TIMESPAN = "TimeSpan";
	public final String SIGN = "Sign";
	public final String PAGECONTENT = "PageContent";
	public final String ROW = "row";
	public final String TOPIC = "topic";
	public final String TIMEVALUE = "timevalue";
	public final String HREF = "href";
	public final String ITEMNAME = "itemname";
	public final String ITEMVALUE = "itemvalue";
	public final String IMGSRC = "imgsrc";
	public final String SEARCHCONTENT = "SearchContent";
	public final String PLAYCOUNTS = "playcounts";
	public final String SHOWTYPE = "showtype";
	public final String INFOTYPE = "InfoType";
	public final String COLUMNAME = "columname";
	public final String COLUMN = "column";
	public final String DATETIME = "datetime";
	public final String INFOID = "infoid";
	public final String SOURCE="source";
	public final String CHANNEL="Channel";
	public final String CONTENT="content";  //临时锁
	/*
	 * startElement 在每次遇到一个xml元素时发生。 tagname包含元素的名称 attributes包含元素所有的属性
	 * characters 当遇到tagname元素的值时发生，值以数组chars的形式传递过来，参考startIndex和len
	 * endElement 当元素的结束标签被遇到时发生，它必须匹配startElement，并且当它们是嵌套的关系时，它们 的顺序必须一致
	 */
	boolean lockTagname = false;
	/** the element's text so far: a parser may hand it over in several pieces */
	StringBuilder text = new StringBuilder();

	/**
	 * Matching uses localName, which SAX fills in only when the parser is namespace-aware.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// inside content the text of nested elements adds to the content's
		if (!lockTagname)
			text.setLength(0);
		// 锁定tagname

		if (localName.equalsIgnoreCase(CONTENT)) {
			// Inside content, nested tags keep tagName as content and the text is not cleared, so
			// for content holding Hi then a b element with there, the content becomes Hithere
			// rather than there.
			lockTagname = true;
			tagName = localName;
		}
		if (!lockTagname)
			tagName = localName;

		// 开始结点
		if (tagName.equalsIgnoreCase(COLUMN)
				|| tagName.equalsIgnoreCase(SEARCHCONTENT)
				|| tagName.equalsIgnoreCase(PAGECONTENT)) {
			// Each new container starts with one blank ItemEntity, so a container whose fields sit
			// directly inside it, with no row elements, still has an item to fill.
			colum = new Colum();
			itemEntity = new ItemEntity();
		}
		if (tagName.equalsIgnoreCase(ROW))
			itemEntity = new ItemEntity();

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (tagName != null) {
			// The accumulated text is stored on every chunk: if a parser hands over ab and then
			// cd, the field is set to ab and then to abcd, so the last call leaves the full value.
			String data = text.append(ch, start, length).toString();
			// Once any container has started, colum is non-null and later text reaches only the
			// column and its current item, never the ReturnMsg.
			if (colum != null) {
				if (tagName.equalsIgnoreCase(COLUMNAME)
						|| tagName.equalsIgnoreCase("columnname"))
					colum.setColumname(data);
				if (itemEntity != null) {
					if (tagName.equalsIgnoreCase(INFOTYPE)) {
						// parseInt throws NumberFormatException on text that is not a plain
						// integer, and that exception ends the parse.
						itemEntity.setInfotype(Integer.parseInt(data));
					} else if (tagName.equalsIgnoreCase(TOPIC)) {
						itemEntity.setTopic(data);
					} else if (tagName.equalsIgnoreCase(TIMEVALUE)) {
						itemEntity.setTimevalue(data);
					} else if (tagName.equalsIgnoreCase(HREF)) {
						itemEntity.setHref(data);
					} else if (tagName.equalsIgnoreCase(ITEMNAME)) {
						itemEntity.setItemname(data);
					} else if (tagName.equalsIgnoreCase(ITEMVALUE)) {
						itemEntity.setItemvalue(data);
					} else if (tagName.equalsIgnoreCase(IMGSRC)) {
						itemEntity.setImgsrc(data);
					} else if (tagName.equalsIgnoreCase(PLAYCOUNTS)) {
						itemEntity.setPlaycounts(data);
					} else if (tagName.equalsIgnoreCase(SHOWTYPE)) {
						itemEntity.setShowtype(data);
					} else if (tagName.equalsIgnoreCase(DATETIME)) {
						itemEntity.setDatetime(data);
					} else if (tagName.equalsIgnoreCase(INFOID)) {
						itemEntity.setInfoid(data);
					}
					else if(tagName.equalsIgnoreCase(SOURCE)){
						itemEntity.setSource(data);
					}
					else if(tagName.equalsIgnoreCase(CONTENT)){
						itemEntity.setContent(data);
					}
				}
			} else {
				if (rmsg != null) {
					if (tagName.equalsIgnoreCase(RESULT)) {
						rmsg.setResult(data);
					} else if (tagName.equalsIgnoreCase(ERRMSG)) {
						rmsg.setErrMsg(data);
					} else if (tagName.equalsIgnoreCase(TOKEN)) {
						rmsg.setToken(data);
					} else if (tagName.equalsIgnoreCase(DID)) {
						rmsg.setDid(Integer.parseInt(data));
					} else if (tagName.equalsIgnoreCase(LOGINNAME)) {
						rmsg.setLoginName(data);
					} else if (tagName.equalsIgnoreCase(TIMESPAN)) {
						rmsg.setTimeSpan(data);
					} else if (tagName.equalsIgnoreCase(SIGN)) {
						rmsg.setSign(data);
					} else if (tagName.equalsIgnoreCase(INFOTYPE)) {
						rmsg.setInfotype(Integer.parseInt(data));
					} else if (tagName.equalsIgnoreCase(PAGECONTENT)) {
						rmsg.setPageContent(data);
					} else if (tagName.equalsIgnoreCase(INFOID)) {
						rmsg.setInfoid(data);
					}
					else if(tagName.equalsIgnoreCase(CHANNEL)){
						rmsg.setChannel(data);
					}
				}
				// Channel is stored twice: as text in the ReturnMsg and as a number in the
				// PageContent.
				if(pageContent!=null){
					if (tagName.equalsIgnoreCase(CHANNEL)) {
						pageContent.setChannel(Integer.parseInt(data));
					}
				}
			}
		}
	}

	// 结束结点
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Only the end of content itself unlocks, so end tags nested inside it leave tagName
		// unchanged.
		if(localName.equalsIgnoreCase(CONTENT)){
			lockTagname=false;
		}
		if(!lockTagname)
		tagName = null;
		// A row that ends outside any container is dropped, because colum is still null.
		if (localName.equalsIgnoreCase(ROW) && colum != null) {

			colum.rows.add(itemEntity);
			rowN++;
		}
		if (localName.equalsIgnoreCase(COLUMN)) {

			pageContent.colums.add(colum);
			columN++;
		}
		if (localName.equalsIgnoreCase(SEARCHCONTENT)
				|| localName.equalsIgnoreCase(PAGECONTENT)) {
			// With no explicit rows or columns, the single item and column opened at the
			// container's start become the page's only row and column; for example, a PageContent
			// holding topic and href directly yields one column with one row.
			if (rowN == 0) {
				colum.rows.add(itemEntity);
			}
			if (columN == 0) {
				pageContent.colums.add(colum);
			}
		}

	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
