/*
 * Strips HTML to plain text with regexes, then lets Html.fromHtml decode entities.
 */
package com.dorrolor.utils;

import android.text.Html;

/**
 * 字符串工具
 */
public class strUtil {
	/**
	 * 去掉HTML标签，转成纯文本(实体如&amp;nbsp;一并转换)
	 */
	public static String Html2Text(String inputString) {
		if (inputString == null) {
			return "";
		}
		// Example: "a<br/>b&amp;c</p>" becomes a, a line break and b&c after the final trim.
		String text = inputString
				.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
				.replaceAll("(?is)<style[^>]*?>.*?</style>", "")
				.replaceAll("(?i)<br\\s*/?>", "\n")
				.replaceAll("(?i)</p\\s*>", "\n")
				.replaceAll("<[^>]*>", "");
		// 把实体字符转回普通字符
		text = Html.fromHtml(text.replace("\n", "<br>")).toString();
		return text.replace('\u00a0', ' ').trim();
	}
}
