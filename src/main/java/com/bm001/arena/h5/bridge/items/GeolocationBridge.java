/*
 * Answers H5 geolocation calls from the web view. handler reads an optional withReGeocode flag
 * from the JSON payload, then dispatches on jsApiName to continuous or single location, stopping
 * location, POI keyword search, or opening map screens. Location requests first ask for coarse and
 * fine location permission on the UI thread, and only then call MapLocation.getLocation, answering
 * the page with the location bean or an error code. Map picking returns its answer through a
 * ChooseAddressCallback set on the hosting WebViewActivity, which reads the mFunction field when
 * the choice arrives.
 */
package com.bm001.arena.h5.bridge.items;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.MapSelectLocationActivity;
import com.bm001.arena.map.bean.MapRequestBean;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.bean.ViewLocationBean;
import com.bm001.arena.map.callback.ChooseAddressCallback;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.map.gd_map.NaviRouteActivity;
import com.bm001.arena.map.gd_map.ToastUtils;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.error.ErrorCode;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.json.JSONObject;

public class GeolocationBridge extends BaseBridge implements BridgeHandler {

    /**
     * Activity hosting the web view. It is refreshed at the start of every handler call and is
     * used to request permissions and to start map screens.
     */
    private Activity mActivity;
    /**
     * Callback stored by the latest handler call. The map-pick listener reads it when the choice
     * arrives, not when the picker opens, so a later handler call on this instance changes who
     * gets the answer.
     */
    private CallBackFunction mFunction;

    /**
     * JS API names. Each bridge instance handles the one passed in as jsApiName, and handler's
     * switch matches on it.
     */
    public static final String GEOLOCATION_START = "arena.device.geolocation.start";           // 手机地理位置服务
    public static final String GEOLOCATION_STOP = "arena.device.geolocation.stop";
    public static final String GEOLOCATION_GET = "arena.device.geolocation.get";
    public static final String GEOLOCATION_MAP_VIEW = "arena.biz.map.view";
    public static final String GEOLOCATION_MAP_ROUTE = "arena.biz.map.route";    //在地图上显示规划线路
    public static final String GEOLOCATION_POISEARCH = "arena.device.geolocation.poisearch";          // 手机地理位置服务

    /**
     * Collects the permission subscriptions made by startLocationRequestPermission.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Location helper obtained with the application context. It is shared by the start, stop, get
     * and POI search branches.
     */
    MapLocation mapLocation = MapLocation.getInstance(UIUtils.getContext());

    public GeolocationBridge(TbsBridgeWebView tbsBridgeWebView) {
        super(tbsBridgeWebView);
    }

    public GeolocationBridge(TbsBridgeWebView tbsBridgeWebView, String jsApiName) {
        super(tbsBridgeWebView, jsApiName);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        mActivity = H5BridgeHelper.getActivity(mWebView);
        this.mFunction = function;
        // Re-geocoding stays on unless the payload carries withReGeocode. Empty data or unparsable
        // JSON keeps the default, and the parse error is only logged. For example,
        // {"withReGeocode":false} turns it off, while {} leaves it true.
        boolean withReGeocode = true;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null && jsonObject.has("withReGeocode")) {
                    withReGeocode = jsonObject.optBoolean("withReGeocode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (jsApiName) {
            case GEOLOCATION_START:
                // START passes isContinue true to the location request, and GET passes false. Both
                // answer through the same callback.
                startLocationRequestPermission(true, withReGeocode, function);
                break;
            case GEOLOCATION_STOP:
                // Stop answers success right away. Any exception from stopLocation is reported as
                // LOCATION_ERROR instead.
                try {
                    mapLocation.stopLocation();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("success"));
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                }
                break;
            case GEOLOCATION_GET:
                startLocationRequestPermission(false, withReGeocode, function);
                break;
            case GEOLOCATION_MAP_VIEW:
                // The payload's latitude and longitude seed the picker screen. The pick is
                // answered later through the activity callback, not here.
                ViewLocationBean viewLocationBean = GsonHelper.getInstance().fromJson(data, ViewLocationBean.class);
                showLocationMapView(viewLocationBean, function, mActivity);
                break;
            case GEOLOCATION_MAP_ROUTE:
                // Route display opens NaviRouteActivity with the target coordinates and sends no
                // answer to the page.
                ViewLocationBean routeLocationBean = GsonHelper.getInstance().fromJson(data, ViewLocationBean.class);
                Intent intent = new Intent(mActivity, NaviRouteActivity.class);
                intent.putExtra("latitude", routeLocationBean.getLatitude());
                intent.putExtra("longitude", routeLocationBean.getLongitude());
                mActivity.startActivity(intent);
                break;
            case GEOLOCATION_POISEARCH:
                MapRequestBean mapRequestBean = GsonHelper.getInstance().fromJson(data, MapRequestBean.class);
                String keyword = mapRequestBean.getKeyword();
                String city = mapRequestBean.getCity();
                // Keyword and city from the payload drive the search. A null or empty result list
                // becomes POISEARCH_ERROR; otherwise the whole list is returned.
                mapLocation.searchLocation(keyword, city,null, new PoiSearchCallback() {
                    @Override
                    public void executeCallback(List<ResponseBeanGetLocation> list) {
                        if (list != null && list.size() > 0) {
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(list));
                        } else {
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.POISEARCH_ERROR));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Posted to the UI thread so the permission request is started from the main thread. Once it
     * is granted, location is fetched through mapLocation with the caller's isContinue and
     * withReGeocode.
     */
    private void startLocationRequestPermission(boolean isContinue, boolean withReGeocode, CallBackFunction function) {
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Disposable disposable = new RxPermissions(mActivity).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean granted) throws Exception {
                                // RxPermissions emits one Boolean for both permissions, true only
                                // when all are granted. On denial a toast points to the app
                                // settings and the page gets SECURITY_DEVICE_ERROR; returning
                                // false keeps the subscriber from running.
                                if (!granted) {
                                    ToastUtils.show(UIUtils.getContext(), "需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.SECURITY_DEVICE_ERROR));
                                }
                                return granted;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                mapLocation.getLocation(new LocationCallback() {
                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                        // A null location bean is reported as LOCATION_ERROR;
                                        // otherwise the bean itself is sent as the success value.
                                        if (responseBeanGetLocation != null) {
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(responseBeanGetLocation));
                                        } else {
                                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                                        }
                                    }
                                }, isContinue, withReGeocode);
                            }
                        });
                compositeDisposable.add(disposable);
            }
        });
    }

    private void showLocationMapView(ViewLocationBean viewLocationBean, CallBackFunction function, Context context) {
        Intent intent = new Intent(mActivity, MapSelectLocationActivity.class);
        intent.putExtra("longitude", viewLocationBean.getLongitude());
        intent.putExtra("latitude", viewLocationBean.getLatitude());
        // The pick only reaches the page when the host is a WebViewActivity, because only then is
        // this listener set. Other hosts still open the picker.
        if (mActivity instanceof WebViewActivity) {
            ((WebViewActivity) mActivity).setChooseAddressCallback(new ChooseAddressCallback() {
                @Override
                public void choose(ResponseBeanGetLocation responseBeanGetLocation) {
                    if (responseBeanGetLocation != null) {
                        mFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(responseBeanGetLocation));
                    } else {
                        mFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.LOCATION_ERROR));
                    }
                }
            });
        }
        // Started for a result with request code 1006. The chosen address comes back through the
        // activity's callback, not through this method.
        mActivity.startActivityForResult(intent, 1006);
    }

}
