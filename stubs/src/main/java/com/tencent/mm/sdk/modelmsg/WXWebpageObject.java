// Stand-in for the WeChat SDK com.tencent.mm.sdk (a sign-in/share service, not available): a web page to send.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
