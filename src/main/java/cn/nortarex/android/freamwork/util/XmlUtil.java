/*
 * Reads code-to-message pairs from an XML resource parser in one forward pass and returns them as
 * a map.
 */
package cn.nortarex.android.freamwork.util;

import android.content.res.XmlResourceParser;

import cn.nortarex.android.freamwork.log.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML 解析
 */
public class XmlUtil {
	private static final String TAG = MyLog.createTag("XmlUtil");

	/**
	 * 解析服务器错误码文件：每个 &lt;message code="..."&gt;消息&lt;/message&gt; 为一项
	 */
	public static Map<String, String> parserServerErrorCode(XmlResourceParser parser) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			String code = null;
			// code holds the attribute of the latest message start tag until the next text event
			// stores the trimmed text and clears it; a later message with the same code replaces
			// the earlier one.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
					code = parser.getAttributeValue(null, "code");
				} else if (event == XmlPullParser.TEXT && code != null) {
					map.put(code, parser.getText().trim());
					code = null;
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e);
		} finally {
			// The parser is closed even after a failure, and entries read before the failure are
			// still returned.
			parser.close();
		}
		return map;
	}
}
