/*
 * Shows a web page as a full-screen overlay: a WebView sits above a black bottom toolbar of five
 * icon buttons, and the whole tree is attached to a window through WindowHolder. intoBrowser
 * builds and attaches the UI only while no WebviewHolder exists, so a second call while the
 * browser is open only records the new url. Toolbar clicks are routed by each icon's string tag to
 * back, forward, reload, share or quit, and the back key pressed on the WebView quits directly.
 * quit releases the WebView, detaches the root view and clears the three UI fields, so a later
 * intoBrowser builds everything again.
 */
package com.robot.voice.lib.robotchart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.robot.voice.lib.utils.BitmapUtils;
import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.utils.WindowUtils;
import com.robot.voice.lib.view.WebviewHolder;
import com.robot.voice.lib.view.WindowHolder;

/**
 * One instance acts as the click listener for all five toolbar icons and as the key listener of
 * the WebView, so both input paths reach the same navigation methods.
 */
public class SimpleBrowser  implements View.OnClickListener, View.OnKeyListener {
    /**
     * Root RelativeLayout built by initUi; it is non-null from intoBrowser until quit clears it.
     */
    private ViewGroup viewGroup;
    /**
     * Its null or non-null state is the open/closed flag that intoBrowser and quit both test.
     */
    WebviewHolder webviewHolder;
    WindowHolder windowHolder;
    /**
     * Written on every intoBrowser call, including calls ignored because the browser is already
     * open.
     */
    private String url;
    View fullScreenView;
    private Activity activity;

    public SimpleBrowser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the view tree but does not attach it anywhere; intoBrowser attaches viewGroup after
     * this returns and then loads the page.
     */
    private void initUi(){
        viewGroup = new RelativeLayout(activity);
        viewGroup.setLayoutParams( new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.MATCH_PARENT ,  RelativeLayout.LayoutParams.MATCH_PARENT));
        WebView webView =new  WebView(activity);
        // Generated ids give the views unique ids; the toolbar's id is what the ABOVE rule for the
        // WebView refers to further down.
        webView.setId(View.generateViewId());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        webviewHolder=new WebviewHolder(webView);
        // Holder settings are applied before the key listener and the web and chrome clients are
        // installed on the same WebView.
        webviewHolder.initSetting();
        webView.setOnKeyListener(this);
        // The client gets a reference to this browser, so it can call back into this instance.
        webviewHolder.getWebView().setWebViewClient(new BrowserWebViewClient(this));
        webviewHolder.getWebView().setWebChromeClient(new BrowserWebChromeClient());

        // Toolbar height is 41.3 dp converted to pixels; these params are replaced when the
        // toolbar is added to viewGroup with the RelativeLayout params built further down, which
        // use the same height.
        LinearLayout linearLayout = new LinearLayout( activity.getApplicationContext());
        linearLayout.setId(View.generateViewId());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , WindowUtils.dip2px(activity, 41.3f) ));
        linearLayout.setBackgroundColor(Color.parseColor("#ff000000"));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView leftImage = new ImageView( activity.getApplicationContext());
        // onClick parses this tag as an integer and switches on it, so each icon's tag must stay a
        // decimal string that matches its case.
        leftImage.setTag("1");
        leftImage.setId(View.generateViewId());
        // The icon bitmap is built by BitmapUtils from an embedded encoded image string rather
        // than from a resource.
        leftImage.setImageBitmap(BitmapUtils.convertStringToIcon("iVBORw0KGgoAAAANSUhEUgAAABAAAAAcCAYAAABoMT8aAAAABHNCSVQICAgIfAhkiAAAAQhJREFU\n" +
                "OI2d1KFLg1EUhvGzr2ysLXxJyxZncH1gNIpgtDiWVsSkf4BJo1gsRstAxCA2BZEV0wwrKxODyLAo\n" +
                "DA0+C7vi65LnvOmW3wM33Fuw4IBLM6tGYAm4I82Lc2DA7/Y9uAa8Ct724GXgXfCWB68Cn4LXPHhT\n" +
                "4ARoenBH8Buw5MG7godAzYOPBD8AZQ8+E3wNZB58IfjcAyvAveDjf+MU6CX4BbRd2MwyM1tI528z\n" +
                "G3kDBtSBJ7nCTiRSAR4lchiJZMCtRE7dkRS6kkg3GjmRyA1QjEQOJNIH8khkTyLPwGIkos96DDQi\n" +
                "kXX+biUSac5FNiKRBvAhkVYkUgVGPwV3IEVyZr/VyxSnpswVQff5BgAAAABJRU5ErkJggg=="));
        // All five icons use WRAP_CONTENT width with weight 1, so the toolbar's spare width is
        // split equally among them; this one is 18.6 dp tall and centred vertically.
        LinearLayout.LayoutParams leftImgLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , WindowUtils.dip2px(activity, 18.6f));
        leftImgLp.weight=1 ;
        leftImgLp.gravity=Gravity.CENTER_VERTICAL;
        leftImage.setLayoutParams(leftImgLp);
        linearLayout.addView(leftImage);
        leftImage.setOnClickListener(this);


        ImageView rightImage = new ImageView( activity.getApplicationContext());
        rightImage.setTag("2");
        rightImage.setId(View.generateViewId());
        rightImage.setImageBitmap(BitmapUtils.convertStringToIcon("iVBORw0KGgoAAAANSUhEUgAAABAAAAAcCAYAAABoMT8aAAAABHNCSVQICAgIfAhkiAAAAP5JREFU\n" +
                "eNqdlSFrQmEUhsXisBlus+xGDa4LJjEOYdGimCximj/ApFEsFqNlMIZh2BRELCYNKysTg8iwKOgs\n" +
                "n69wYa+2837wtO954HDvuTfknFuCQUg97v9MwIMSaFDkC3hKpEqRLfCVSJEie5BSIs8U+QM5JZIG\n" +
                "RwoVlEgS7ChSUSI++KbIqxKJgjlF2kokDIYU6atv7DtFPtRIhyJTEFMiZXAOIjMlkAWnILCyyjUa\n" +
                "YQUSFrlF8tI0Py73SB5fH61FfiP50yJGwIjkrkX2wILkpkWOgzXJdYv8BH6lNcbljLs9eYv8cien\n" +
                "LXKJxMN1DPXH8gMeleXYBF8dT1nxC/Az3NgB6nQSAAAAAElFTkSuQmCC"));
        LinearLayout.LayoutParams rightImgLp= new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT
                , WindowUtils.dip2px(activity, 18.6f));
        rightImgLp.weight=1 ;
        rightImgLp.gravity=Gravity.CENTER_VERTICAL;
        rightImage.setLayoutParams(rightImgLp);
        linearLayout.addView(rightImage);
        rightImage.setOnClickListener(this);


        ImageView refreshImage = new ImageView( activity.getApplicationContext());
        refreshImage.setTag("3");
        refreshImage.setId(View.generateViewId());
        refreshImage.setImageBitmap(BitmapUtils.convertStringToIcon("iVBORw0KGgoAAAANSUhEUgAAABsAAAAeCAYAAADdGWXmAAAABHNCSVQICAgIfAhkiAAAAgtJREFU\n" +
                "SIm9ljFrFFEUhc/bKMQ1iEo2JNhYCDEW2U7UJo1NEEERFBErRVAQDYFA0hksLMQfIAgRxNZgIQii\n" +
                "ElFUBLEQI2ggCgHJapEljZJ8FrkPLuvMZic744HlzZx77/neg92ZlTIIeAC8A7qyzG1IwCJr+gJs\n" +
                "/x/AJwacBbqzzG5qETAgaUhSr6Q/ZvdLeg+cCiG8yrTjFMg5YIbmutUu5ADwtiH0KTDa4N8Ggps7\n" +
                "DYxmAY24sAW7r1jtoHkANxNmV632EtixHmjMgaaAckM96kbK/GGgZj1zpP1EgGMubCyhHoCLwNV1\n" +
                "NtwDzFvOm6SGLgeabBbWioBeYMXyrjUW71vhdbsgl3nEHWB3NPc4c29eMMt+Zrl3ojFuxos8QZZ9\n" +
                "yLKXgM0CPphxIm+YAb9a/nBJ0qD5M0XAJD22tVqyi2VJtYJgC7b2RdhiCIGCYHVbt0ZYOa0zB0UG\n" +
                "8aICdBYEq9haK0lakhQkDRQEq9o6L+CefTWv500BysBvy98n4Kjd/CoANmHZH6PRAfxMe9q3CVu2\n" +
                "3LPePO6ej7tyAk1b3uekYvzXNAdsaxM07jY/mNTQAXyzhlmgf4OgSQe60Kyxz04WNZIBMgQ8d7NX\n" +
                "WhnaAjx0Q5+Ay8B+oMf17QSqwBngkeuvAydb3WQMuwT84F/V7ZOku35DWYGdwHk76feE8Bprb+MJ\n" +
                "4qu/if4C2bkInc54PFgAAAAASUVORK5CYII="));
        // The refresh and share icons are 20 dp tall, while the other three are 18.6 dp.
        LinearLayout.LayoutParams refreshImgLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , WindowUtils.dip2px(activity, 20f));
        refreshImgLp.weight=1 ;
        refreshImgLp.gravity=Gravity.CENTER_VERTICAL;
        refreshImage.setLayoutParams(refreshImgLp);
        linearLayout.addView(refreshImage);
        refreshImage.setOnClickListener(this);


        ImageView shareImage = new ImageView( activity.getApplicationContext());
        shareImage.setTag("4");
        shareImage.setId(View.generateViewId());
        shareImage.setImageBitmap(BitmapUtils.convertStringToIcon("iVBORw0KGgoAAAANSUhEUgAAABwAAAAeCAYAAAA/xX6fAAAABHNCSVQICAgIfAhkiAAAAoRJREFU\n" +
                "SImtlktIVUEcxr+5amGKJGkLNwlBqKiZQgSSEC56uQgutAipMAhcaG2CoKBtkBAoUkGtokW0apFQ\n" +
                "RNGiJ1ZEBJlUPspSCgqx0shfizOHhuGca3jnv5nH/7vfb15n5hoFDGCDpEOSmiSVS5qWNCzpgjHm\n" +
                "c0iWgH2kxyzQLkkmEKxN0j3bXJDUL2lCUr2kw460LgRPwJidyThQ7eVagJ82/yQEbJuzdK0pmgOx\n" +
                "IASw13qlHgqgNAZm8iZKU7YszKEpiCshgDFoDbA9RdOZNwWoAAaBOWcPZ4AGT9cO/LH5u8ZLFknq\n" +
                "kFQtaVHSpKQbxph5T9ct6bSkspTxXJL0XtImSVnbtyCpxjXpBD4kfLRTwF6ryQJvvPwwsBloBqaT\n" +
                "v3teA3UurNsTPAIee33PvfY00OvNvBQ4AVwDbgNXgSP+XqxzTEaJbo04twV4ljDiAaA8ZTlzB3DG\n" +
                "mvwC1ibkVwHfrOYF0LIskI2MpGZb7zfGzPgCY8wPSX22OWqMeZovsMjWX+XQjdiyNh9YDPxu69kc\n" +
                "ug5bjucLFNDjHIadCflWJ98VArgS+OqYngLqgQbguHc6HwA7/sOzCqgBKtME64HJhOOfFjeBpgSf\n" +
                "LuA+sGh188AQsCsJWgacJ7pZ4vgEnAMagb4E8CBQbH8/sMQgT6bNtoBoSRuBQi+3EbjuGY0Bl532\n" +
                "QzvTNqK38q2T273UdqQNag8wkjCLOwnaYqIbDGD5pxzIAEeBd9bsN1CVot0aj2jZQMfsoPWayKEp\n" +
                "iYEhXvzYY3UOTUkAThRArbOHPSmas8GW1BoOOdD9Xu6Yk7sYClgBfHSMvxC98rNO30tgRRCghVYC\n" +
                "t/j3LzuOOeAK9oL4CwBo6sWbYuAzAAAAAElFTkSuQmCC"));
        LinearLayout.LayoutParams shareImgLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , WindowUtils.dip2px(activity, 20f));
        shareImgLp.weight=1 ;
        shareImgLp.gravity=Gravity.CENTER_VERTICAL;
        shareImage.setLayoutParams(shareImgLp);
        linearLayout.addView(shareImage);
        shareImage.setOnClickListener(this);


        ImageView closeImage = new ImageView( activity.getApplicationContext());
        closeImage.setTag("5");
        closeImage.setId(View.generateViewId());
        closeImage.setImageBitmap(BitmapUtils.convertStringToIcon("iVBORw0KGgoAAAANSUhEUgAAABwAAAAcCAYAAAByDd+UAAAABHNCSVQICAgIfAhkiAAAAUtJREFU\n" +
                "SIm1lrFOQjEUhhtWfT7ewVGiMOhgSIAQGZjUxEljiImQaIKJkJg4+BSOMDi6sX4sij+F25zb9na7\n" +
                "7Tn/l/bvPT0OqAMLoOkqHMAFcO2APv+jURFsw3DAAfAi0FZmWFe073VhKgu9TLAr0RztC5hJQDsj\n" +
                "7CkU+JHqqXeMU0uCelrq9nqw3WMMJKqnZ8acyyhYATToqefZY2mYCM1F6LwgZigxk2iYCL6L4Km3\n" +
                "pp49J8NEWI/36Heuk+SZAfoqgLcsnhmgN2yPQZn8WgRz6X1/RWjYBjCQnX0XXaRcsJ4AboFDYCJz\n" +
                "xzlh+p+NvDUtg0kF/08w/MS4ndvbTYFpbQxWfeAzyVO2K8jYmKM7tT9txD4xLuJps3hm0LC1K1jb\n" +
                "Ahs03K5Qti2wQfe3KymeGaDq6Yl/jA85YQLd3F4H/AAr4K4KmEDnwGoNDr8Itm3Tfm4AAAAASUVO\n" +
                "RK5CYII="));
        LinearLayout.LayoutParams closeImgLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , WindowUtils.dip2px(activity, 18.6f));
        closeImgLp.weight=1 ;
        closeImgLp.gravity=Gravity.CENTER_VERTICAL;
        closeImage.setLayoutParams(closeImgLp);
        linearLayout.addView( closeImage);
        closeImage.setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT
                ,  WindowUtils.dip2px(activity, 41.3f));
        // Pins the toolbar to the bottom edge of the root layout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewGroup.addView(linearLayout, layoutParams);
        RelativeLayout.LayoutParams webLayout =new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills only the space above the toolbar; the rule needs the toolbar's
        // generated id, and the toolbar is added to the root first.
        webLayout.addRule(RelativeLayout.ABOVE, linearLayout.getId());
        viewGroup.addView(webView,webLayout);

    }

    /**
     * Does nothing when the WebView has no forward history.
     */
    public  void goForward(){
        if(webviewHolder.getWebView().canGoForward()){
            MLog.d("simple browser goForward" );
            webviewHolder.getWebView().goForward();
        }
    }

    /**
     * Steps back through the page history, and closes the browser once there is no earlier page,
     * so tapping back on the first page closes it.
     */
    public  void goback(){
        MLog.d("simple browser goback" );
        if(webviewHolder.getWebView().canGoBack()){
            webviewHolder.getWebView().goBack();
        }else{
            quit();
        }
    }

    /**
     * The null check on webviewHolder makes this a no-op while a browser is open; otherwise it
     * builds the UI, creates and inits the window holder, adds the root view, and only then loads
     * the url.
     */
    public void intoBrowser(String url) {
        this.url=url;
        if (null == webviewHolder) {
            MLog.i("intoBrowser  url : " + url);
            initUi();
            windowHolder = new WindowHolder();
            windowHolder.init(activity);
            windowHolder.addView(viewGroup, null);
            webviewHolder.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // For example, the refresh icon's tag "3" becomes 3 and selects reload; a tag with no
        // matching case falls through the switch and does nothing.
        int tag = Integer.valueOf((String)  v.getTag());
        switch (tag){
            case 1:
                //后退
                this.goback();
                break;
            case 2:
                //前进
                this.goForward();
                break;
            case 3:
                //刷新
                this.reload();
                break;
            case 4:
                //分享
                this.share(null);
                break;
            case 5:
                //退出
                this.quit();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MLog.i("SimpleBrowser webview on key back");
            quit();
            return true;
        }
        return false;
    }



    /**
     * The webviewHolder guard makes repeated calls harmless, such as a toolbar close followed by a
     * back key. The WebView is released before the root view is detached from the window, and
     * clearing all three fields lets a later intoBrowser rebuild from scratch.
     */
    public void quit(){
        MLog.d("simple browser quit" );
        if(null!=webviewHolder) {
            webviewHolder.release();
            windowHolder.removeView(viewGroup);
            viewGroup = null;
            windowHolder = null;
            webviewHolder = null;
        }

    }

    /**
     * Closes the browser like quit, then also drops the activity reference held since
     * construction.
     */
    public   void quitBrowser(){
        MLog.i("quitBrowser");
        this.quit();
        this.activity=null;
    }

    /**
     * Reloads whatever page the WebView currently shows, which can differ from the url first
     * passed to intoBrowser.
     */
    public void reload(){
        MLog.d("simple browser reload" );
        webviewHolder.getWebView().reload();
    }

    /**
     * The text shared is the WebView's current URL, read at call time, sent as a plain-text
     * ACTION_SEND intent.
     */
    public void share(String str){
        MLog.d("simple browser share cur url : " +  webviewHolder.getWebView().getUrl() );
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The NEW_TASK flag is set on the inner send intent, and that intent is then wrapped in a
        // system chooser titled with the share label.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,   webviewHolder.getWebView().getUrl());
        activity.startActivity(Intent.createChooser(shareIntent, "分享"));
    }
}
