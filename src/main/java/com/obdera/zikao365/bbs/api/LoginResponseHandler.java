/*
 * Collects the login reply's code, sid and ssouid into a ContentValues that is created at the ret
 * start tag and handed to the ResponseInfo when ret ends.
 */
package com.obdera.zikao365.bbs.api;

import android.content.ContentValues;

import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;

import org.xml.sax.Attributes;

/**
 * 登录解析
 */
final class LoginResponseHandler extends TextHandler {
	LoginResponseHandler(ForumApi api, ResponseInfo callback) {
		super(callback);
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if (localName.equals("ret")) {
			values = new ContentValues();
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equals("ret")) {
			response.setData(values);
		} else if (localName.equals("code")) {
			// code, sid and ssouid must sit inside ret, because values exists only after its start
			// tag. A non-numeric code throws NumberFormatException.
			values.put("code", Integer.parseInt(buffer.toString()));
		} else if (localName.equals("sid")) {
			values.put("sid", buffer.toString());
		} else if (localName.equals("ssouid")) {
			values.put("ssouid", buffer.toString());
		}
	}

	ContentValues values = null;
}
