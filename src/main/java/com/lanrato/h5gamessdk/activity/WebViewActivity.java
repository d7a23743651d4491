/*
 * Shows a DWebView page chosen by the launching intent's "url" and "title" extras, with an
 * optional forced orientation ("pagestyle") and a back-button lock ("isForce"). The WebViewClient
 * sends link navigations through processUrlLoading. That method reads query markers in the URL and
 * then either hands the URL to a shared dialog, starts another web screen, passes it to an outside
 * app, or loads it here. Along the way it sets flags that onBackPressed and onResume read later.
 * isGoOutPay links these steps: once an outside app or another screen is opened, the next onResume
 * closes this activity. onDestroy reports a pay result or agreement-closing events, chosen by the
 * original url.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.weidget.webview.IWebUrl;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.utils.AndroidBug5497Workaround;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends Activity implements View.OnClickListener,IWebUrl {

	public static final String TAG = "WebViewActivity";
	private String url = "";
	private String title = "";
	private DWebView webView;

    
    /**
     * True only when the starting url begins with UrlManager's pay URL. It adds a Referer header
     * to loads and makes onDestroy query the pay result.
     */
    public boolean isForPay = false;
    /**
     * Static, so every instance shares it. It is sent as the Referer value on pay loads.
     */
    public static String configReferer = "http://referer.example";
    
	private SDKProgressDialog sdkProgressDialog;
	
	/**
	 * The default of -1, used when the extra is absent, leaves the orientation as declared.
	 */
	private int pagestyle;//1=强制竖屏，0=强制横屏
	/**
	 * When true, the next onResume calls close(). It is set by successful wallet-app launches and
	 * by backclose=1 on sq_new/sq_out links, and cleared by any plain in-page load.
	 */
	private boolean isGoOutPay = false;
	private boolean isLandScreen = true;
	/**
	 * Blocks the back button entirely. Read from the extras, and changeable later through
	 * setForce.
	 */
	private boolean isForce = false;
	/**
	 * Set by a loaded URL containing support_exit_conform=1 and never cleared, so the confirm
	 * dialog stays on for the rest of the activity.
	 */
	private boolean isExitConform = false;
	/**
	 * Set by support_back=1 and never cleared. It lets back step through WebView history before
	 * closing.
	 */
	private boolean isSupportWebViewBack = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagestyle = getIntent().getIntExtra("pagestyle", -1);
		// The orientation is only requested when it differs from the current request. Any value
		// other than 0 or 1 changes nothing.
		if(pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The layout and view ids are resolved at runtime from names that SDKAppManager maps,
		// rather than through generated R fields.
		setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_LAYOUT")));
		AndroidBug5497Workaround.assistActivity(this);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		Logger.d("WebViewActivity init(),url:" + url + ",title:" + title);
		
		Bundle data = getIntent().getExtras();   
        // Without extras, isForce keeps its false default.
        if( data != null){   
        	isForce = data.getBoolean("isForce", false);
        }
        
		webView = (DWebView) findViewById(ResourceMan.getResourceId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW")));
        
        // The pay check uses only this initial url, so later in-page navigations keep the same
        // isForPay value.
        if(!TextUtils.isEmpty(url) && url.startsWith(UrlManager.getInstance().getUrlOfPay())){
        	Logger.i("go pay url");
        	isForPay=true;
        }else{
        	isForPay=false;
        }
        
		// Shown before loading starts. It is dismissed by onProgressChanged at 80% or by close(),
		// and being cancelable lets the user dismiss it with back.
		sdkProgressDialog = new SDKProgressDialog(this);
        sdkProgressDialog.setCancelable(true);
        sdkProgressDialog.show();
        
        // Exposes JsApi to page JavaScript; it receives both this activity and the WebView.
        webView.setJavascriptInterface(new JsApi(this,webView));

        webView.setWebViewClient(new WebViewClient() {
	           
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	            {
	            	Logger.e("[webview] onReceivedSslError");
	                // Cancelling aborts the load on any certificate error. There is no path that
	                // proceeds.
	                handler.cancel();
	            }
			
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	            {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// From M on the overload below handles the error, and its super call comes here.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						handleWebError(errorCode, description, failingUrl);
					}
	            }
	           
	            
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request,
						WebResourceError error) {
					super.onReceivedError(view, request, error);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int errorCode = error.getErrorCode();
			            String description = error.getDescription().toString();
			            String failingUrl = request.getUrl().toString();
						handleWebError(errorCode, description, failingUrl);
					}
				}
	            
				// For failed loads of the listed app schemes, this tries an ACTION_VIEW intent and
				// finishes with a toast if no app takes it. On other URLs it only logs, then
				// follows the version rule below.
				public void handleWebError(int errorCode, String description,
						String failingUrl) {
					Logger.e("[webview] onReceivedError, errorCode: " + errorCode + ","
							+ "description: " + description + ",url: " + failingUrl);
					
			        // Matches only the "://" forms, so a link such as "tel:123" does not reach
			        // this branch.
			        if(failingUrl.startsWith("weixin://") || failingUrl.startsWith("alipays://") || failingUrl.startsWith("alipay://") 
			        		|| failingUrl.startsWith("mailto://") || failingUrl.startsWith("tel://") || failingUrl.startsWith("mqqopensdkapi://")){
			        	Intent intent = null;
						try {
							intent = new Intent();
					        intent.setAction(Intent.ACTION_VIEW);
					        Uri content_url = Uri.parse(failingUrl);
					        intent.setData(content_url);
					        WebViewActivity.this.startActivity(intent);
						} catch (Exception e) {
							CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
							Logger.e("url不能处理，" + failingUrl);
							WebViewActivity.this.finish();
						}
			        }
			        // From M the request-based overload also fires for subresource failures.
			        // Returning here keeps the page open instead of finishing on any failed image
			        // or script.
			        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			        	return;
			        }
			       	WebViewActivity.this.finish();
				}
	   
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	                Logger.i("shouldOverrideUrlLoading url=" + url);
	                return processUrlLoading(view, url);
	            }
	            
	            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req){
	            	Logger.i("shouldOverrideUrlLoading2 be call!");
	            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	                    return true;
	                }
	            	String url = req.getUrl().toString();
	            	Logger.i("shouldOverrideUrlLoading2 url=" + url);
	            	return processUrlLoading(view, url);
	            }
	            
	            // Returns true when the URL was handled here or dispatched elsewhere. It returns
	            // false for an empty URL or after a caught exception, which lets the WebView load
	            // it itself. Markers are checked in a fixed order: w_dialog, sq_new, sq_out, then
	            // pagestyle.
	            private boolean processUrlLoading(WebView view, String url)
	            {
	            	if(TextUtils.isEmpty(url)){
	            		return false;
	            	}
	            	
	                try
	                {
	                    if(url.startsWith("http:") || url.startsWith("https:"))
	                    {
	                    	// Markers are removed with plain replace, and "pagestyle" loses only
	                    	// its key. For example, "a?pagestyle=1&w_dialog=1" becomes "a?=1&".
	                    	if (url.contains("w_dialog=1")) {
		                		Logger.i("processUrlLoading(), process w_dialog style:"+FloatViewManager.webviewDialog);
		                		url = url.replace("sq_new=1", "");
		                		url = url.replace("pagestyle", "");
		                		url = url.replace("backclose=1", "");
		                		url = url.replace("w_dialog=1", "");
		                    	// The dialog is a static field on FloatViewManager, built once on
		                    	// the SDK context's activity and reused later. This activity
		                    	// finishes after handing the URL over.
		                    	if(FloatViewManager.webviewDialog == null){
		                    		FloatViewManager.webviewDialog = new SQWebviewDialog((Activity) SDKAppManager.getInstance().getContext());
		                    		FloatViewManager.webviewDialog.setTitle(getTitle() + "");
		                    		FloatViewManager.webviewDialog.setForce(false);
		                    		FloatViewManager.webviewDialog.show();
		                    	}
		                    	FloatViewManager.webviewDialog.loadUrl(url);
		                    	FloatViewManager.webviewDialog.show();
		                		finish();
		                		return true;
	                		} else if(url.contains("sq_new=1")){
	                			// With backclose=1 this screen closes on return, because onResume
	                			// sees isGoOutPay.
	                			isGoOutPay = url.contains("backclose=1");
	                			Bundle tmp = new Bundle();
	                			// The orientation travels to the new screen as a Bundle extra,
	                			// because the URL itself keeps only "=1" after the replace.
	                			if(url.contains("pagestyle=1")) {
	                				tmp.putInt("pagestyle", 1);
		                		}else if(url.contains("pagestyle=0")) {
		                			tmp.putInt("pagestyle", 0);
		                		}
	                			url = url.replace("sq_new=1", "");
	                			url = url.replace("pagestyle", "");
	                			url = url.replace("backclose=1", "");
	                			// The URL goes out with an empty title, using the SDK's stored
	                			// context as the activity.
	                			UrlManager.getInstance().startWebView((Activity) SDKAppManager.getInstance().getContext(),url,"", tmp);
	            				return true;
	            			} else if(url.contains("sq_out=1")){
	            				Logger.i("[webview] has sq_out=1 , out open,url:" + url);
	            				isGoOutPay = url.contains("backclose=1");
	                			url = url.replace("sq_out=1", "");
	            				url = url.replace("backclose=1", "");
	            				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        	startActivity(i);
	            				return true;
	            			} else if(url.contains("pagestyle=1"))
	            			{
	                			Logger.i("检测到url包含竖屏："+url);
	            				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            			}
	            			else if(url.contains("pagestyle=0"))
	            			{
	                			Logger.i("检测到url包含横屏："+url);
	            				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            			}
	            			// These checks run for every http(s) URL that reaches this point, not
	            			// only for pagestyle ones.
	            			if(url.contains("support_exit_conform=1")){
	            				isExitConform = true;
	            			}
	            			if(url.contains("support_back=1")){
	            				isSupportWebViewBack = true;
	            			}
	                    	// Cleared so that a normal in-page load cannot make onResume close the
	                    	// screen.
	                    	isGoOutPay = false;
	                    	
	                    	// Because isForPay comes from the initial url, every later http(s)
	                    	// load in a pay screen carries the Referer header.
	                    	if(isForPay){
	                        	Logger.i("isForPay , referer:"+configReferer);
	                            Map<String, String> extraHeaders = new HashMap<String, String>();
	                            // The header key differs on Android 4.4.3 and 4.4.4, the releases
	                            // isKitkat matches.
	                            if(isKitkat()){
	                               	extraHeaders.put("Referer ", configReferer);
	                            }else{
	                               	extraHeaders.put("Referer", configReferer);
	                            }
	                        	view.loadUrl(url, extraHeaders);
	                        }else{
	                        	view.loadUrl(url);
	                        }
	                    }else{
	            			// Covers every non-http(s) scheme.
	            			if(url.startsWith("weixin:"))
	            			{
	            				try
	            				{
		            				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            				startActivity(intent);
		            				// Set only after startActivity succeeds, so returning from the
		            				// wallet app closes this screen.
		            				isGoOutPay = true;
	            				}
	            				catch(Exception e)
	            				{
	            					CommonUtils.showToast(WebViewActivity.this, "请先安装微信");
	            					isGoOutPay = false;
	            					finish();
	            				}
	            			}
	            			else if(url.startsWith("alipays:") || url.startsWith("alipay:"))
	            			{
	            				try
	            				{
	            					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            					
	            					startActivity(intent);
	            					isGoOutPay = true;
	            				}
	            				catch(Exception e)
	            				{
	            					// An alipay launch failure only logs. Unlike the weixin path,
	            					// the activity stays open with no toast.
	            					e.printStackTrace();
	            				}
	            			}
	            			else
	            			{
	            				try
	            				{
		            				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            				startActivity(intent);
		            				isGoOutPay = false;
	            				}
	            				catch(Exception e)
	            				{
	            					CommonUtils.showToast(WebViewActivity.this, "请安装相关应用 [" + Uri.parse(url).getScheme() + "]");
	            					Logger.e("url不能处理，" + url);
	            					isGoOutPay = false;
	            					finish();
	            				}
	                    	}
	                    }
	                    
	                    // True on every path without an exception, including the ones that already
	                    // called finish().
	                    return true;
	                }catch(Exception e){
	                	e.printStackTrace();
	                	CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
	                	Logger.e("url不能处理，" + url);
	                	isGoOutPay = false;
	                	finish();
	                }
	                return false;
	            }
	        });
	        
	        webView.setWebChromeClient(new WebChromeClient()
	        {
	            public void onProgressChanged(WebView view, int newProgress)
	            {
	            	// Dismissal starts at 80% rather than 100%, and later progress calls repeat it
	            	// harmlessly.
	            	if(sdkProgressDialog != null && newProgress >= 80)
	            	{
	            		sdkProgressDialog.dismiss();
	            	}
	                super.onProgressChanged(view, newProgress);
	            }
	        });
	        
	        webView.setBackgroundColor(Color.TRANSPARENT);
	        // With an empty url both clients are installed but nothing loads. The progress dialog
	        // stays until the user cancels it.
	        if(StringVerifyUtil.isEmpty(url)){
	        	return;
	        }
	        Logger.d("startWebView url="+url);
    		Map<String, String> extraHeaders = new HashMap<String, String>();
         	extraHeaders.put("Referer", configReferer);
	    	// The initial pay load always uses the plain "Referer" key, with no release check.
	    	if(isForPay){
	    		webView.loadUrl(url, extraHeaders);
	        }else{
	        	webView.loadUrl(url);
	        }
	}
	
	private boolean isKitkat() {
		// Compares the exact release string, so other 4.4 releases do not match.
		return ("4.4.3").equals(Build.VERSION.RELEASE) || ("4.4.4").equals(Build.VERSION.RELEASE);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackPressed() {
		// While isForce is set, back only shows a toast.
		if(isForce){
			CommonUtils.showToast(WebViewActivity.this, "请先完成实名认证");
			return;
		}else{
			// Only after support_back=1 has been seen does back step through WebView history.
			if(isSupportWebViewBack && webView != null && webView.canGoBack()){
				webView.goBack();
				return;
			}
			if (isExitConform) {
				// The negative button is labelled exit and closes the screen. The positive button
				// only dismisses the dialog.
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("确认退出吗？")
						.setNegativeButton(
								"退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										close();
									}
								})
						.setPositiveButton(
								"取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}else {
				close();
			}
		}
	};
	
	/**
	 * Dismisses the progress dialog first. From Lollipop it also clears, stops and destroys the
	 * WebView before finish(); on older versions it only finishes.
	 */
	public void close(){
		if(sdkProgressDialog != null)
    	{
    		sdkProgressDialog.dismiss();
    	}
		if (this.webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.clearHistory();
			this.webView.stopLoading();
			this.webView.destroy();
		}
		finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning after an outside app or a sq_new screen opened with backclose=1 closes this
		// activity.
		if(isGoOutPay){
			close();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The payData query parameter comes from the original url and may be null if absent. It is
		// passed to PayManager unchanged.
		if(isForPay){
			Uri uri = Uri.parse(this.url);
			String payData = uri.getQueryParameter("payData");
			PayManager.getInstance().getPayResult(payData);
		}else if(TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(0))){
			SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_USER_AGREEMENT);
			SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_PRIVACY_POLICY);
		}else if(TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(1))){
			SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_PRIVACY_POLICY);
		}else if(TextUtils.equals(url, AgreementManager.getInstance().getUserAgreementUrl(2))){
			SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLOSE_USER_AGREEMENT);
		}
		Logger.i("webview onDestroy");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("webview onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to ActivityResultManager, whatever its request code.
		ActivityResultManager.getInstance().process(requestCode,resultCode,data);
	}

	/**
	 * Together with setForce, this lets callers read or change the back lock after the activity is
	 * created.
	 */
	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}
}
