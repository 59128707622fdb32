/*
 * Serves H5 utility calls: opening a remote page through ARouter, picking photos or video,
 * scanning codes, and downloading a network image to save or share it. Photo and scan results come
 * back asynchronously through listeners set on the hosting WebViewActivity before the picker or
 * scanner starts. Those listeners answer through the callBackFunction field stored by the latest
 * handler call. Downloads go through BizNetworkHelp; the save path writes the stream to a file
 * under DCIM and registers it with the media store before answering.
 */
package com.bm001.arena.h5.bridge.items;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.callback.ScanCodeListener;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.h5.bean.GoToRemoteUrl;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.callback.PhotoResultListerCallback;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.task.IHTTPDownloadTaskCallback;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.photo.ImgHelp;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.luck.picture.lib.PictureSelector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码、拍照选图、网络图片下载与分享、打开远程地址等
 */
public class UtilBridge extends BaseBridge implements BridgeHandler {

	/**
	 * JS API names that handler's switch matches against the jsApiName this instance was built
	 * with.
	 */
	public static final String SCAN_QRCODE = "arena.biz.util.scan";        //手机开放二维码扫描功能
	public static final String PHOTO = "arena.biz.util.photo";        // 照相和获取相册文件

	public static final String DOWNLOAD_IMG = "arena.biz.util.downloadImg";       // 下载并保存网络图片文件
	public static final String DOWNLOAD_IMG_SHARE = "arena.biz.util.downloadImgAndShare";       //下载并分享网络图片文件

	public static final String OPENLINK = "arena.biz.util.openLink";       //打开远程地址

	/**
	 * Host activity and callback, both refreshed on every handler call. The photo and scan
	 * listeners read callBackFunction when their result arrives.
	 */
	private Activity mActivity;
	private CallBackFunction callBackFunction;



	public UtilBridge(TbsBridgeWebView tbsBridgeWebView) {
		super(tbsBridgeWebView);
	}

	public UtilBridge(TbsBridgeWebView tbsBridgeWebView, String jsApiName) {
		super(tbsBridgeWebView, jsApiName);
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		mActivity = H5BridgeHelper.getActivity(mWebView);
		callBackFunction = function;
		switch (jsApiName) {
			case OPENLINK:
				GoToRemoteUrl goToRemoteUrl = GsonHelper.getInstance().fromJson(data, GoToRemoteUrl.class);
				// Opens the remote URL in a new web view screen through the /h5/webView route,
				// passing its name and the exit-button flag. The page gets no callback.
				ARouter.getInstance().build("/h5/webView")
						.withBoolean("isRemoteUrl", true)
						.withString("loadFileUrl", goToRemoteUrl.getRemoteUrl())
						.withString("intentName", goToRemoteUrl.getRemoteName())
						.withBoolean("mOpenExistBtn", goToRemoteUrl.isOpenExitBtn())
						.navigation();
				break;
			case PHOTO:
				try {
					NewPhotoParams newPhotoParams = GsonHelper.getInstance().fromJson(data, NewPhotoParams.class);
					// The clip default depends on the raw text. If the key "clip" appears nowhere,
					// clipping is forced on, so {} clips while {"clip":false} does not.
					if (data.indexOf("\"clip\"") == -1) {
						newPhotoParams.setClip(true);
					}
					boolean isClip = newPhotoParams.isClip();
					// A video limit of 0, which is also what a missing field yields, is replaced
					// by 9999 before configuring the picker.
					int videoMaximumDuration = newPhotoParams.getVideoMaximumDuration() == 0 ? 9999 : newPhotoParams.getVideoMaximumDuration();
					PictureSelectorConfig.initPhotoVideoConfig(mActivity, newPhotoParams.getPhotoType(), isClip, videoMaximumDuration, false);
					((WebViewActivity) mActivity).setPhotoResultLister(new PhotoResultListerCallback() {
						@Override
						public void result(int requestCode, int resultCode, Intent data, Activity activity) {
							switch (requestCode) {
								case PictureSelectorConfig.CHOOSE_REQUEST:
									if (callBackFunction != null) {
										// 图片、视频、音频选择结果回调
										List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
										answerSelectedMedia(selectList, newPhotoParams, callBackFunction);
									}
									break;
								default:
									break;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SCAN_QRCODE:
				((WebViewActivity) mActivity).setScanCodeListener(new ScanCodeListener() {
					@Override
					public void scan(String content) {
						if (callBackFunction != null) {
							callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(content));
						}
					}
				});
				// Starts the HMS scanner with request code 1 and default analyzer options.
				ScanUtil.startScan(mActivity, 1, new HmsScanAnalyzerOptions.Creator().create());
				break;
			case DOWNLOAD_IMG:
				try {
					ShareInfo shareInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
					// Downloads the image asynchronously. The error path hops to the UI thread
					// before answering "fail".
					BizNetworkHelp.getInstance().downloadAsyncHttp(shareInfo.getImage(), new IHTTPDownloadTaskCallback() {
						@Override
						public void error(String msg) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (function != null) {
										function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
									}
								}
							});
						}

						@Override
						public void finish(InputStream in) {
							// A null stream ends here with no answer to the page.
							if (in == null) {
								return;
							}
							File sdFile = null;
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;
							try {
								// Files go to DCIM/bmplus, named with the current milliseconds
								// plus .jpg; an existing file of that name is deleted and
								// recreated.
								String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
										+ File.separator + "bmplus";
								File appDir = new File(dir);
								if (!appDir.exists()) {
									appDir.mkdir();
								}
								sdFile = new File(dir, System.currentTimeMillis() + ".jpg");
								if (sdFile.exists()) { // 判断是否存在此文件
									sdFile.delete(); // 如果存在，先删掉再重新创建
								}
								sdFile.createNewFile();
								fos = new FileOutputStream(sdFile, false);
								bos = new BufferedOutputStream(fos);

								int len;
								// Copies in 4096-byte chunks until read returns 0 or -1.
								byte[] buf = new byte[2048 * 2];
								while ((len = in.read(buf)) > 0) {
									bos.write(buf, 0, len);
								}
								bos.close();

								// save to DCIM
								Activity activity = H5BridgeHelper.getActivity(mWebView);
								// Inserts a copy into the media store and broadcasts a media scan
								// of the saved file, then answers "ok" on the UI thread.
								MediaStore.Images.Media.insertImage(activity.getContentResolver(), sdFile.getPath(), sdFile.getName(), null);
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(sdFile);
								intent.setData(uri);
								activity.sendBroadcast(intent);

								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (function != null) {
											function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
										}
									}
								});
							} catch (IOException e) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (function != null) {
											function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
										}
									}
								});
							} finally {
								try {
									if (bos != null) {
										bos.close();
									}
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					if (function != null) {
						function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
					}
				}
				break;
			case DOWNLOAD_IMG_SHARE:
				try {
					ShareInfo shareInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
					BizNetworkHelp.getInstance().downloadAsyncHttp(shareInfo.getImage(), new IHTTPDownloadTaskCallback() {
						@Override
						public void error(String msg) {
							if (function != null) {
								function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
							}
						}

						@Override
						public void finish(InputStream in) {
							// The stream is decoded to a bitmap and passed to
							// UMShareHandler.sharedImage with empty text. Success is answered
							// straight away on the download callback's thread, and a null stream
							// sends no answer.
							if (in != null) {
								Bitmap bitmap = BitmapFactory.decodeStream(in);
								UMShareHandler shareHandler = new UMShareHandler(H5BridgeHelper.getActivity(mWebView));

								shareHandler.sharedImage("", bitmap);
								if (function != null) {
									function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					if (function != null) {
						function.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Answers with the first selected item only. filePath is the original path when returnOriginal
	 * is set, otherwise the compressed path. base64 is filled only when returnType is 1 and
	 * originals are not requested; in every other case it is an empty string. For example,
	 * returnType 1 with returnOriginal false gives the compressed path plus that file's base64. An
	 * empty selection or null params sends nothing.
	 */
	private void answerSelectedMedia(List<LocalMedia> selectList, NewPhotoParams newPhotoParams, CallBackFunction callBackFunction) {
		JSONObject jsonObject = new JSONObject();
		if (selectList.size() > 0) {
			LocalMedia media = selectList.get(0);
			if (newPhotoParams != null) {
				try {
					String realPath = newPhotoParams.isReturnOriginal() ? media.getPath() : media.getCompressPath();
					// The media's mime type is sent as the "type" field, as an int.
					int mimeType = media.getMimeType();
					String base64 = "";
					if (newPhotoParams.getReturnType() == 1 && !newPhotoParams.isReturnOriginal()) {
						base64 = ImgHelp.imgToBase64(media.getCompressPath());
					}
					jsonObject.put("filePath", realPath);
					jsonObject.put("base64", base64);
					jsonObject.put("type", mimeType);
					if (callBackFunction != null) {
						callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(jsonObject.toString()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
