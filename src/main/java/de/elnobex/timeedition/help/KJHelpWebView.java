package de.elnobex.timeedition.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the help dialog's WebView. The help's own pages open inside the dialog; any other
 * link leaves the help and goes to the app that handles it.
 */
public class KJHelpWebView extends WebViewClient
{
	private static final String HELP_PAGES = "file:///android_asset/help/";

	private final Activity activity;

	/**
	 * The dialog, its WebView, the handler and the feedback flag are not needed for this.
	 */
	public KJHelpWebView(Activity activity, Dialog dialog, WebView webView, Handler handler, boolean feedback)
	{
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith(HELP_PAGES))
		{
			return false;
		}
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		return true;
	}
}
