/*
 * SAX handler that appends every character chunk to buffer, because SAX may split one text node
 * across several calls, and holds a ResponseInfo for subclasses to fill.
 */
package com.obdera.zikao365.bbs.network;

import org.xml.sax.helpers.DefaultHandler;

public class TextHandler extends DefaultHandler {
	protected ResponseInfo response;
	protected StringBuffer buffer = null;

	public TextHandler(ResponseInfo responseInfo) {
		this.buffer = new StringBuffer();
		this.response = responseInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.buffer.append(ch, start, length);
	}
}
