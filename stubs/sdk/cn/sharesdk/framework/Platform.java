// Stand-in for ShareSDK's Platform (social-share library, not served by any registry): share()
// sends nothing and reports the params it was given to the listener's onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The map handed on holds exactly what was set on the params (title, text, url, imageUrl,
	 * imagePath, titleUrl, shareType).
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.map));
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> map = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			map.put("shareType", shareType);
		}

		public void setTitle(String title) {
			map.put("title", title);
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public void setUrl(String url) {
			map.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			map.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			map.put("imagePath", imagePath);
		}

		public void setTitleUrl(String titleUrl) {
			map.put("titleUrl", titleUrl);
		}
	}
}
