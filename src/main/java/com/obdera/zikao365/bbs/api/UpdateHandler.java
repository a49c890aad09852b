/*
 * Reads the update-check reply into a PageInfo that is created at res and set as the ResponseInfo
 * data when res ends; info becomes the message.
 */
package com.obdera.zikao365.bbs.api;

import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.network.TextHandler;
import com.obdera.model.PageInfo;

import org.xml.sax.Attributes;

/**
 * 更新信息解析
 */
final class UpdateHandler extends TextHandler {
	UpdateHandler(ForumApi api, ResponseInfo callback) {
		super(callback);
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		buffer.delete(0, buffer.length());
		if ("res".equals(localName)) {
			update = new PageInfo();
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("res".equals(localName)) {
			response.setData(update);
		} else if ("info".equals(localName)) {
			response.setMessage(buffer.toString());
		} else if ("verCode".equals(localName)) {
			// Fields go into PageInfo as coded, all as raw strings: verCode to page, verName to
			// content, forceUpdate to url and apkPath to name. Each must appear inside res.
			update.setPage(buffer.toString());
		} else if ("verName".equals(localName)) {
			update.setContent(buffer.toString());
		} else if ("forceUpdate".equals(localName)) {
			update.setUrl(buffer.toString());
		} else if ("apkPath".equals(localName)) {
			update.setName(buffer.toString());
		}
	}

	PageInfo update;

}
