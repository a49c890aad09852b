/*
 * Collects code and msg from the submit reply into a ContentValues that is opened at ret and set
 * as the ResponseInfo data when ret ends.
 */
package com.obdera.zikao365.bbs.api;

import android.content.ContentValues;

import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import org.xml.sax.Attributes;

/**
 * 提交结果解析
 */
final class SubmitHandler extends TextHandler {

	SubmitHandler(ForumApi api, ResponseInfo callback) {
		super(callback);
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if ("ret".equals(localName)) {
			values = new ContentValues();
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equals("ret")) {
			response.setData(values);
		} else if (localName.equals("code")) {
			// code is parsed with Integer.parseInt, so an empty or non-numeric value throws
			// instead of defaulting. Both fields need an enclosing ret.
			values.put("code", Integer.parseInt(buffer.toString()));
		} else if (localName.equals("msg")) {
			values.put("msg", buffer.toString());
		}
	}

	ContentValues values = null;

}
