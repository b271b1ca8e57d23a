/*
 * POSTs either a URL-encoded form or a multipart body built from HttpSendAttachmentParam. open
 * configures each connection and read collects the reply. Both send paths write the body and close
 * the output stream before read, which returns the UTF-8 text of a 200 response or null for any
 * other status. Every exception is logged and also turns into null, so callers see the same null
 * for network errors and server errors.
 */
package cn.nortarex.android.freamwork.util;

import cn.nortarex.android.freamwork.dto.HttpSendAttachmentParam;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * HTTP 请求：表单 POST 与附件上传，返回响应报文；失败时为 null
 */
public class HttpConnectionManager {
	private static final String TAG = MyLog.createTag("HttpConnectionManager");

	private static final String CHARSET = "UTF-8";

	/**
	 * 以 UTF-8 表单 POST 参数（键值对的 Map）
	 */
	public static String sendHttpRequest(String url, Object params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
					// Adds the separator before every pair except the first.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=');
					body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue().toString(), CHARSET));
				}
			}
			HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(CHARSET));
			out.close();
			return read(conn);
		} catch (Exception e) {
			MyLog.e(TAG, url + ": " + e, e);
			return null;
		}
	}

	/**
	 * 以 multipart/form-data POST 文本与文件
	 */
	public static String sendAttachments(String url, MultipartEntity entity) {
		try {
			// The entity supplies its own Content-Type, including the multipart boundary that
			// writeTo uses between parts.
			HttpURLConnection conn = open(url, entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			return read(conn);
		} catch (Exception e) {
			MyLog.e(TAG, url + ": " + e, e);
			return null;
		}
	}

	/**
	 * Text parts are UTF-8 strings and files become file parts, each keyed by form field name; a
	 * failure while building the entity returns null without sending anything.
	 */
	public static String sendAttachment(String url, HttpSendAttachmentParam param) {
		MultipartEntity entity = new MultipartEntity();
		try {
			if (param.getParams() != null) {
				for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(CHARSET)));
				}
			}
			if (param.getAttachments() != null) {
				for (Map.Entry<String, File> entry : param.getAttachments().entrySet()) {
					entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, url + ": " + e, e);
			return null;
		}
		return sendAttachments(url, entity);
	}

	private static HttpURLConnection open(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AppEnvironmentConfig.HTTP_CONNECTION_TIMEOUT);
		conn.setReadTimeout(AppEnvironmentConfig.HTTP_SOKET_READER_TIMEOUT);
		conn.setRequestMethod("POST");
		// setDoOutput is what allows getOutputStream; the body has to be written before read asks
		// for the response code.
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// getResponseCode sends the request if it has not gone out yet and blocks until the status
		// line arrives.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			MyLog.w(TAG, conn.getURL() + " 返回 " + code);
			conn.disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		for (int n; (n = in.read(bytes)) != -1;) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		conn.disconnect();
		return new String(buffer.toByteArray(), CHARSET);
	}
}
