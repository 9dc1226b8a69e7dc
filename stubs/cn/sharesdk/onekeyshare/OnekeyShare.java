// Stand-in for ShareSDK's one-key share: shows Android's ACTION_SEND chooser with the title, text and URL.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/** The name of the one platform the stand-in shares to: the system share chooser. */
	public static final String PLATFORM_NAME = "AndroidShare";

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String siteUrl;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/** The text is sent with the URL after it (unless the text already holds it); the title is the subject. */
	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		if (callback != null) {
			callback.onShare(new Platform(PLATFORM_NAME), params);
		}
		String link = url != null ? url : titleUrl != null ? titleUrl : siteUrl;
		String body = params.getText() == null ? "" : params.getText();
		if (link != null && !body.contains(link)) {
			body = body.length() > 0 ? body + " " + link : link;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
