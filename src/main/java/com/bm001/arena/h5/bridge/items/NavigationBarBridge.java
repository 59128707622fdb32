/*
 * Applies navigation-bar requests from the H5 page to the hosting WebViewActivity, dispatching on
 * jsApiName. The title call parses a SetNavigationTitleParam and passes its title and text color
 * to the activity. The menu call only parses a SetMenuParam, and no branch answers through the
 * callback.
 */
package com.bm001.arena.h5.bridge.items;

import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.h5.bean.SetMenuParam;
import com.bm001.arena.h5.bean.SetNavigationTitleParam;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.tbs.CallBackFunction;

public class NavigationBarBridge extends BaseBridge implements BridgeHandler{

	public static final String SET_NAVIGATION = "arena.biz.navigation.setActionBar";	//设置标题栏样式
	public static final String SET_NAVIGATION_TITLE = "arena.biz.navigation.setTitle";	//设置标题
	public static final String SET_NAVIGATION_MENU = "arena.biz.navigation.setMenu";	//设置导航栏菜单

	public NavigationBarBridge(TbsBridgeWebView tbsBridgeWebView){
		super(tbsBridgeWebView);
	}

	public NavigationBarBridge(TbsBridgeWebView tbsBridgeWebView, String jsApiName){
		super(tbsBridgeWebView, jsApiName);
	}

	@Override
	public void handler(String data, CallBackFunction function) {

		// The cast requires the web view to be hosted in a WebViewActivity; any other host throws
		// ClassCastException here.
		WebViewActivity webViewActivity = (WebViewActivity) H5BridgeHelper.getActivity(mWebView);
		if (SET_NAVIGATION_MENU.equals(jsApiName)) {
			SetMenuParam setMenuParam = GsonHelper.getInstance().fromJson(data, SetMenuParam.class);
		} else if (SET_NAVIGATION_TITLE.equals(jsApiName)) {
			SetNavigationTitleParam setNavigationTitleParam = GsonHelper.getInstance().fromJson(data, SetNavigationTitleParam.class);
			webViewActivity.setTitle(setNavigationTitleParam.getTitle(),setNavigationTitleParam.getTextColor());
		}
	}
}
