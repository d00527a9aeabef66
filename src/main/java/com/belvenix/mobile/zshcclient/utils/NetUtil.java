/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the body as a UTF-8 string,
 * a Bitmap or an HttpEntity. Every request goes through openConnection, which escapes the URL with
 * encodeUrl and sets both timeouts. readString turns any non-200 reply into null, and the public
 * methods also turn every exception into null. Multipart uploads use CustomMultipartEntity, whose
 * writeTo wraps the connection stream in a CountingOutputStream. The listener thus sees the
 * running byte count while the body is sent.
 */
package com.belvenix.mobile.zshcclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvenix.mobile.zshcclient.sdk.Constants;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 网络请求工具，使用HttpURLConnection，编码UTF-8，超时Constants.WAIT_HTTP。
 * 请求失败（异常或返回码不是200）时返回null
 */
public class NetUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * URL中可以原样保留的ASCII符号（字母数字之外）。'#'也编码，评论等参数中的'#'不会被当作锚点截掉
	 */
	private static final String URL_KEEP = "-._~:/?[]@!$&'()*+,;=";

	/**
	 * Upper-case digits used by encodeUrl for its %XX escapes.
	 */
	private static final String HEX = "0123456789ABCDEF";

	public static String http_get_string(String url) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			return readString(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Disconnected in finally, so the connection is closed whether reading succeeded,
				// failed or returned null.
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，参数经URL编码后接在url后面
	 */
	public static String http_get_string(String url, List<NameValuePair> pairList) {
		return http_get_string(url + (url.indexOf('?') < 0 ? "?" : "&") + encodePairs(pairList));
	}

	/**
	 * 以表单形式POST参数
	 */
	public static String http_post_string(String url, List<NameValuePair> pairList) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before the connection opens. The fixed length is its byte count,
			// not its char count, so multi-byte UTF-8 text is measured correctly.
			byte[] body = encodePairs(pairList).getBytes(UTF_8);
			conn = openConnection(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readString(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST一个multipart实体，写出时实体的监听器报告进度
	 */
	public static String http_post_string(String url, CustomMultipartEntity entity) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			long length = entity.getContentLength();
			// A negative length means the size is unknown. The connection then uses its default
			// mode, which buffers the body first, so progress counts bytes written into that
			// buffer.
			if (length >= 0) {
				conn.setFixedLengthStreamingMode(length);
			}
			OutputStream out = conn.getOutputStream();
			// Progress callbacks run on this thread while the entity writes.
			entity.writeTo(out);
			out.close();
			return readString(conn);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap http_get_bitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * @return 响应的实体，内容流由调用方读取并关闭
	 */
	public static HttpEntity http_get_entity(String url) {
		try {
			// On success the connection is left open, because the entity's content stream still
			// reads from it.
			HttpURLConnection conn = openConnection(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(conn.getInputStream());
			entity.setContentLength(conn.getContentLengthLong());
			entity.setContentType(conn.getContentType());
			return entity;
		} catch (Exception e) {
			return null;
		}
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(Constants.WAIT_HTTP);
		conn.setReadTimeout(Constants.WAIT_HTTP);
		return conn;
	}

	/**
	 * 读取返回的内容，返回码不是200时为null
	 */
	private static String readString(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return new String(bos.toByteArray(), UTF_8);
	}

	private static String encodePairs(List<NameValuePair> pairList) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : pairList) {
				// The separator goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder encodes a space as '+'. Its UnsupportedEncodingException is an
				// IOException, and since UTF-8 is always supported, the rethrow is not expected.
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * 像浏览器一样把URL中不能直接出现的字符（空格、中文等）按UTF-8编码为%xx，
	 * 保留URL的分隔符和已有的%xx
	 */
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			// An existing %XX escape is copied unchanged, so an already encoded URL is not encoded
			// twice. A '%' without two hex digits after it is escaped itself, so "%zz" becomes
			// "%25zz".
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(url, i, i + 3);
				i += 3;
			} else if (c < 128 && (Character.isLetterOrDigit(c) || URL_KEEP.indexOf(c) >= 0)) {
				sb.append(c);
				i++;
			} else {
				// 代理对的两个char一起编码
				int end = (Character.isHighSurrogate(c) && i + 1 < url.length()) ? i + 2 : i + 1;
				// Example: 'é' is two UTF-8 bytes and becomes "%C3%A9", and a space becomes "%20".
				for (byte b : url.substring(i, end).getBytes(UTF_8)) {
					// (b >> 4) & 0xF gives the high nibble even for a negative byte, because the
					// mask drops the sign-extended bits.
					sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
				}
				i = end;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return "0123456789abcdefABCDEF".indexOf(c) >= 0;
	}

	/**
	 * 写出时报告已写字节数的multipart实体
	 */
	@SuppressWarnings("deprecation")
	public static class CustomMultipartEntity extends MultipartEntity {

		private final ProgressListener listener;

		public CustomMultipartEntity(ProgressListener listener) {
			// 与浏览器一样，文件名等按UTF-8写出
			super(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
			this.listener = listener;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// Each call wraps the stream in a fresh counter, so a second write counts from 0
			// again.
			super.writeTo(new CountingOutputStream(outstream, listener));
		}

		/**
		 * 上传进度监听
		 */
		public interface ProgressListener {
			/**
			 * @param num 到目前为止已写出的字节数，总数为实体的getContentLength()
			 */
			void transferred(long num);
		}

		/**
		 * Counts the bytes that pass through and reports the running total after each write. The
		 * listener is called without a null check.
		 */
		private static class CountingOutputStream extends FilterOutputStream {

			private final ProgressListener listener;
			private long transferred;

			CountingOutputStream(OutputStream out, ProgressListener listener) {
				super(out);
				this.listener = listener;
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes the whole chunk to the wrapped stream at once; FilterOutputStream's
				// default would send it byte by byte through write(int).
				out.write(b, off, len);
				transferred += len;
				// The listener gets the cumulative total once per chunk, not the size of each
				// chunk.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		}
	}
}
