package de.elnobex.timeedition.help;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the help dialog's WebView. Being its WebViewClient, it keeps the links between the
 * help's own pages inside the dialog rather than handing them to a browser.
 */
public class KJHelpWebView extends WebViewClient
{
	public KJHelpWebView(Activity activity, Dialog dialog, WebView webView, Handler handler, boolean feedback)
	{
	}
}
