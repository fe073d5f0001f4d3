/*
 * Holds four server configuration page addresses, for release, preview, translation and x86
 * builds, as public static fields that any code can reassign at run time.
 */
package org.weltedex.gamehack;

public final class ServerUrls {
	/**正式版的服务器地址配置*/
	public static String releaseUrl = "http://www.toolhelper.example/url/ax/release.html";
	/**测试版的服务器地址配置*/
	public static String previewUrl = "http://www.toolhelper.example/url/ax/preview.html";
	/**动态翻译版服务器配置*/
	public static String transUrl = "http://www.toolhelper.example/url/ax/ax-trans.html";
	/**x86的服务器配置*/
	public static String x86Url = "http://www.toolhelper.example/url/ax/ax-x86.html";
}
