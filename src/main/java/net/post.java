/*
 * The constructor only stores the pairs and the URL; nothing is sent until doPostUrl. doPostUrl
 * writes the encoded body, reads the whole answer and stores it in result, and doPost just returns
 * that field, so it must be called after doPostUrl.
 */
package net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;

/**
 * One form POST to the shop's server: keys[i]=values[i], URL-encoded UTF-8, one pair per key.
 * doPostUrl sends it and keeps the answer, which doPost returns (null when the request failed).
 */
public class post {
	private String[] keys;
	private String[] values;
	private String url;
	private Context context;
	private String result;

	public post(String[] keys, String[] values, String url, Context context) throws ParseException {
		this.keys = keys;
		this.values = values;
		this.url = url;
		this.context = context;
	}

	/**
	 * This blocks until the answer is read, so run it off the main thread, where Android refuses
	 * network access.
	 */
	public void doPostUrl() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body().getBytes("UTF-8"));
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			is.close();
			// The bytes are decoded only once all have arrived, so a multi-byte UTF-8 character
			// split across two buffers stays whole.
			result = bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure ends here, including an HTTP status of 400 or above, for which
			// getInputStream throws.
			result = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String body() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			// Pairs are joined with '&': keys {"sns","type"} and values {"qq","1"} give
			// sns=qq&type=1. values needs at least keys.length entries; a null value is sent as
			// the text null, and spaces are encoded as '+'.
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(values[i]), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Null before any doPostUrl and after a failed one; otherwise the answer of the latest call.
	 */
	public String doPost() {
		return result;
	}
}
