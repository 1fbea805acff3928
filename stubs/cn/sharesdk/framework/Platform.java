/*
 * 替身（stand-in）：代替 ShareSDK 的 Platform 与 Platform.ShareParams。
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public String getName() {
		return getClass().getSimpleName();
	}

	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		/**
		 * Drops the URL; ShareSDK's ShareParams keeps it.
		 */
		public void setImageUrl(String imageUrl) {
		}
	}
}
