/*
 * Exposes two @JavascriptInterface methods to page scripts. Each forwards the string unchanged to
 * the listener given at construction, which must not be null.
 */
package com.qw.fish.webview;

import android.webkit.JavascriptInterface;

public class JSCallNative {

	// 调用安卓方法别名
	public static final String JSCALL_CLASS = "JSCallPhone";

	private JSCallListener mListener;


	public JSCallNative(JSCallListener listener) {
		mListener = listener;
	}

	@JavascriptInterface
	public void onH5WebViewCommonFunc(String message) {
		mListener.onH5WebViewCommonFunc(message);
	}

	@JavascriptInterface
	public void onH5GameExit(String message) {
		mListener.onH5GameExit(message);
	}

	public interface JSCallListener {
		void onH5WebViewCommonFunc(String message);
		void onH5GameExit(String message);
	}

}
