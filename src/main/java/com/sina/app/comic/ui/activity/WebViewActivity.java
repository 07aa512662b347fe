/*
 * Shows a web page in a WebView under a toolbar, with a progress bar. start puts the URL in the
 * "webUrl" extra. initData calls initView, which reads that extra, sets up the toolbar and calls
 * initWebView to configure settings, start the load and attach clients. The WebViewClient and
 * WebChromeClient then drive the progress bar's visibility and value, and set the toolbar title
 * from the page title. The WebView is destroyed when the toolbar home item is pressed and again in
 * onDestroy.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

public class WebViewActivity extends BaseActivity {

    /**
     * The four bound views are filled by WebViewActivity_ViewBinding and set back to null by its
     * unbind. The callbacks below therefore check progressBar and mToolbarTitle for null before
     * using them.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Kept as a field so onPageFinished can read and change the image-loading setting after
     * initWebView returns.
     */
    private WebSettings webSettings;

    /**
     * Toolbar title that onReceivedTitle uses when a page reports an empty or null title.
     */
    private String defaultTitle = "加壹";

    // 当前程序所加载的链接
    private String url = "";

    /**
     * Launches this activity with the URL under the extra key "webUrl", which is the key initView
     * reads back.
     */
    public static final void start(Context context, String url) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
        initView();
    }

    /**
     * Returns null, whereas WeekendTopActivity returns its simple class name.
     */
    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Called only from initView, after the views are bound and url has been read from the intent,
     * so the load uses the requested address.
     */
    private void initWebView() {
        webSettings = webView.getSettings();
        /**
         * WebView 支持 js相关
         */
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is switched on just above. This line also lets scripts open windows without a
        // user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 是否支持手势缩放
         */
        webSettings.setSupportZoom(true);
        /**
         * 支持缩放
         */
        webSettings.setBuiltInZoomControls(true);
        /**
         * 是否显示缩放按钮
         */
        webSettings.setDisplayZoomControls(false);
        // Chooses rendering by platform. On KitKat and later, a hardware layer is used and images
        // load immediately. On older releases, a software layer is used and images are held back
        // until onPageFinished turns loading on again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /**
             * 硬件加速器的使用
             */
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // 旧版本先不加载图片，页面加载完成后再开启
            webSettings.setLoadsImagesAutomatically(false);
        }
        // A wide viewport together with overview mode lays the page out at its viewport width and
        // zooms out so it fits the screen width on first display.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        /**
         *激活DomStorage API，DomStorage的作用就是能让在加载网页时，用webview本地的HTML5 DomStorage(sessionStorage和localStorage)缓存,开启dom缓存关键的一步
         */
        webSettings.setDomStorageEnabled(true);
        /**
         *自动保存表单
         */
        webSettings.setSaveFormData(true);
        /**
         *激活支持多窗口
         */
        webSettings.setSupportMultipleWindows(true);
        /**
         *开启 Application Caches 功能
         */
        webSettings.setAppCacheEnabled(true);
        /**
         *设置缓存模式
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollbarOverlay(true);
        //隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // Removes the overscroll glow or bounce at the page edges.
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Gives the WebView focus so it receives key and input events.
        webView.requestFocus();

        // Starts loading url. If the extra was missing or empty, this is still the field's initial
        // value.
        webView.loadUrl(url);

        // The page-level callbacks show the progress bar when loading starts and hide it on finish
        // or error. Each checks progressBar for null, because onDestroy clears that field.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Re-enables image loading in the pre-KitKat case where initWebView turned it off.
                // Where it is already on, the check skips the call.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 如果start方法被调用，表示此页面正在加载中
                // 显示加载的进度条
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //加载错误，隐藏进度条
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // If the URL is non-empty and getHitTestResult returns null, the URL is loaded in this
            // same WebView and true is returned so the default handling is skipped. Otherwise the
            // superclass decides.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //return true表示拦截
                //false表示不拦截
                WebView.HitTestResult result = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && result == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // A value of 100 or more hides the bar. Anything lower shows the bar again if
                    // it was hidden, then sets its value. For example, progress 40 after a
                    // finished page makes the bar visible again at 40.
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mToolbarTitle != null) {
                    if (!StringUtils.isEmpty(title)) {
                        mToolbarTitle.setText(title);
                    } else {
                        mToolbarTitle.setText(defaultTitle);
                    }
                }
            }
        });
    }


    /**
     * Stops and destroys the WebView before the superclass teardown. It then hides progressBar and
     * sets it to null, so any client callback that arrives later sees null and skips the bar.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar home item destroys the WebView and finishes the activity, returning true to mark
     * the item handled. Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //响应Toolbar返回主界面
        if (id == android.R.id.home) {
            webView.destroy();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the toolbar with an empty title, which onReceivedTitle fills in later. A missing or
     * empty "webUrl" extra leaves url unchanged. This must complete before initWebView, which
     * loads url.
     */
    public void initView() {
        setupToolbar(mToolbar, "");
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("webUrl");
        if(!StringUtils.isEmpty(webUrl)){
            url = webUrl;
        }
        initWebView();
    }
}
