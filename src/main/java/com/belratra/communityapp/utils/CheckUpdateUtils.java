/*
 * Checks a server for a newer app version, asks the user whether to update, then downloads and
 * opens the APK while showing progress in a status-bar notification. checkUpdateApk sends the
 * request. CheckHandler compares the returned Version with the stored versionName and checks that
 * the file name stays under UrlConstant.localPath. It then stores VersionType, apkName and
 * serverPath before CheckUpdateDialog opens. The positive button either installs a matching local
 * file or calls DownNewApk, whose callbacks set msg.what and pass the shared msg to handler, which
 * rebuilds notification 0. The handler and dialog both dereference context, so the no-argument
 * constructor leaves them without one.
 */
package com.belratra.communityapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_AsyncHttpClient;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.http.UrlConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdateUtils {
	/**
	 * One shared client from getInstance, not a new client per checker.
	 */
	private BH_AsyncHttpClient bh_Client = BH_AsyncHttpClient.getInstance();
	/**
	 * When this is "1", the activity is finished after either dialog button, which forces the
	 * update.
	 */
	private String VersionType;
	/**
	 * Built in the dialog's positive handler; the over and fail cases later launch it or wrap it,
	 * so a download must start from that handler.
	 */
	private Intent intent;
	private String apkName;
	/**
	 * Full download URL: the server's AppUrl followed by apkName.
	 */
	private String serverPath;
	/**
	 * Installed version; any string difference from the server's Version counts as an update, not
	 * only a higher one.
	 */
	private String versionName;
	private Notification notification;
	private Notification.Builder builder;
	private Context context;
	private NotificationManager manager;
	private RemoteViews contentView;
	/**
	 * One Message is reused for every state change; handler reads only its what field, because
	 * handleMessage is called directly and runs at once on the caller's thread.
	 */
	private Message msg = new Message();
	/**
	 * Percentage from 0 to 100, written by onLoading and truncated to int for the progress bar.
	 */
	private double progress;
	private final int update_progress = 0;// 更新进度
	private final int satrt = 1;
	private final int over = 2;
	private final int fail = 3; // 下载失败
	/**
	 * Every case ends in notify with ID 0, so each state replaces the one notification. manager is
	 * fetched here, and sendNotification relies on the satrt message having set it first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 更新UI
			try {
				switch (msg.what) {
				case update_progress:
					// The double is truncated, so 42.7 shows as 42 on the bar, while the text view
					// shows 42.7%.
					contentView.setProgressBar(R.id.pb, 100, (int) progress,
							false);
					notification.contentView = contentView;
					break;
				// Builds the notification without a content view; sendNotification attaches
				// contentView when onStart runs.
				case satrt:
					builder = new Notification.Builder(context)
							.setTicker("正在下载更新").setSmallIcon(R.drawable.down);// 通知图标
					notification = builder.setContentIntent(null)
							.setContentTitle("正在下载更新").build();
					break;
				case over:
					// Opens the installer at once, and also attaches the same intent as a
					// PendingIntent so tapping the notification opens it again.
					context.startActivity(intent);
					builder = new Notification.Builder(context).setTicker(
							"下载完成").setSmallIcon(R.drawable.down);// 通知图标
					contentView.setTextViewText(R.id.down_tv, "下载完成");
					contentView.setTextViewText(R.id.Percentage, "100%");
					contentView.setProgressBar(R.id.pb, 100, 100, false);
					notification = builder.setContentIntent(
							PendingIntent.getActivity(context, 0, intent, 0))
							.setContentTitle("下载完成").build();

					notification.contentView = contentView;
					break;
				case fail:
					builder = new Notification.Builder(context)
							.setTicker("下载失败，请重试！").setSmallIcon(R.drawable.down);
					contentView.setTextViewText(R.id.down_tv, "下载失败，请重试！");
					notification = builder.setContentIntent(
							PendingIntent.getActivity(context, 0, intent, 0))
							.setContentTitle("下载失败，请重试！").build();
					notification.contentView = contentView;
					break;

				}
				manager.notify(0, notification);
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CheckUpdateUtils(Context mContext) {
		this.context = mContext;
	}

	public CheckUpdateUtils() {

	}

	/*
	 * 发送版本检测请求
	 */
	public void checkUpdateApk(String version, String apptype,
			String clienttype, String url) {
		versionName = version;
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("apptype", apptype);
		bundle.putString("clienttype", clienttype);
		pitem.setJsonEntity(bundle);
		pitem.setAction("upgrade");
		// versionName is stored before sending because CheckHandler compares against it when the
		// asynchronous response arrives.
		bh_Client.bhGet(context, url, pitem, new CheckHandler());
	}

	// 下载apk
	public void DownNewApk(String url, String path) {
		try {
			// The satrt step must come before the download so that notification and manager exist
			// when onStart calls sendNotification.
			msg.what = satrt;
			handler.handleMessage(msg);
			FinalHttp fh = new FinalHttp();
			fh.download(url, path, new AjaxCallBack<File>() {
						@Override
						public void onStart() {// 开始下载
							super.onStart();
							sendNotification();
							contentView.setTextViewText(R.id.apkname, apkName);
						}

						@Override
						public void onLoading(long count, long current) {// 下载中
							super.onLoading(count, current);
							try {
								DecimalFormat df = new DecimalFormat("0.0");
								// For example, count 2,000,000 and current 500,000 give 25.0; if
								// count is 0, the division yields Infinity or NaN.
								double percent = (double) current / count * 100;
								progress = percent;
								contentView.setTextViewText(R.id.Percentage,
										df.format(percent) + "%");
								msg.what = update_progress;
								handler.handleMessage(msg);// 更新UI
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(File t) {// 下载成功
							super.onSuccess(t);
							try {
								msg.what = over;
								handler.handleMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							msg.what = fail;
							handler.handleMessage(msg);// 更新UI
							Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_LONG)
									.show();// 失败提示
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog is not cancelable, so the user must press one of the two buttons.
	 */
	private void CheckUpdateDialog() {
		new AlertDialog.Builder(context)
				.setTitle("版本检测")
				.setMessage("检测到有新的版本，是否更新？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 强制更新
						if (VersionType.equals("1")) {
							((Activity) context).finish();
						}
					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_VIEW);
								// mkdir creates only the last directory level.
								File folder = new File(UrlConstant.localPath);// 下载路径
								if (!folder.exists()) {
									folder.mkdir();
								}
								final File file = new File(
										UrlConstant.localPath + apkName);
								// An existing file is checked against the server's size on a new
								// thread, because Android forbids network access on the main
								// thread.
								if (file.exists()) {
									new Thread() {
										public void run() {
											Looper.prepare();
											try (FileInputStream fileInputStream = new FileInputStream(
														file)) {
												// available() is used as the local size; a
												// 5,242,880-byte file with Content-Length 5,242,880
												// installs directly, and a Content-Length of -1
												// (unknown) always causes a fresh download.
												long localSize = fileInputStream
														.available();
												URL url = new URL(
														serverPath);
												HttpURLConnection conn = (HttpURLConnection) url
														.openConnection();
												conn.connect();
												long fileSize = conn
														.getContentLength();
												conn.disconnect();
												if (localSize == fileSize) {
													intent.setDataAndType(
															Uri.fromFile(file),
															"application/vnd.android.package-archive");
													context.startActivity(intent);
													// Nothing to download: no loop is needed.
													Looper.myLooper().quit();
												} else {
													// The old file is removed and the download writes to
													// the same path, so the intent's Uri still points at
													// it.
													file.delete();
													DownNewApk(serverPath,
															UrlConstant.localPath
																	+ apkName);
													// The data is set right after the download starts,
													// ahead of the over message that launches the
													// intent.
													intent.setDataAndType(
															Uri.fromFile(file),
															"application/vnd.android.package-archive");
												}
												// 强制更新
												if (VersionType.equals("1")) {
													((Activity) context)
															.finish();
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
											Looper.loop();
										};
									}.start();
								} else {
									// No local copy exists, so the download starts straight away.
									DownNewApk(serverPath,
											UrlConstant.localPath + apkName);
									intent.setDataAndType(
											Uri.fromFile(file),
											"application/vnd.android.package-archive");
									// 强制更新
									if (VersionType.equals("1")) {
										((Activity) context).finish();
									}
								}
							}
						}).setCancelable(false).show();
	}

	/**
	 * Resolves both paths canonically so names with ".." or separators cannot reach outside the
	 * folder; if localPath were "/sdcard/app", the name "../x.apk" gives "/sdcard/x.apk" and
	 * returns false. The appended separator keeps "/sdcard/app2" from matching, and an IOException
	 * also returns false.
	 */
	private boolean isInLocalPath(String name) {
		try {
			File base = new File(UrlConstant.localPath).getCanonicalFile();
			File target = new File(UrlConstant.localPath + name)
					.getCanonicalFile();
			return target.getPath().startsWith(
					base.getPath().endsWith(File.separator) ? base.getPath()
							: base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * 发送Notification通知
	 */
	public void sendNotification() {
		try {
			// contentView is created only here; the progress and text updates in handler and
			// onLoading depend on onStart having run this first.
			contentView = new RemoteViews(context.getPackageName(),
					R.layout.notify_view);
			contentView.setProgressBar(R.id.pb, 100, 0, false);
			// 发送消息到通知栏
			notification.contentView = contentView;
			manager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接口异步返回
	private class CheckHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int i, Header[] headers, String s,
				BaseModel mode) {
			// A null model is treated as a network error, and nothing else happens.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						JSONArray dataArray = new JSONArray(mode.getData());
						// Only the first entry is read; an empty array makes opt return null, and
						// the resulting exception is caught below as a data error.
						JSONObject jsonObject = (JSONObject) dataArray.opt(0);
						String Version = jsonObject.getString("Version");
						if (!versionName.equals(Version)) {
							String name = jsonObject.getString("VersionName");
							// An unsafe file name stops the update before any state is stored or
							// the dialog opens.
							if (!isInLocalPath(name)) {
								Log.i("", "返回解析Json格式数据有误数据解析出错");
								Toast.makeText(context, "数据出错",
										Toast.LENGTH_SHORT).show();
								return;
							}
							VersionType = jsonObject.getString("VersionType");
							apkName = name;
							serverPath = jsonObject.getString("AppUrl")
									+ apkName;
							CheckUpdateDialog();
						}
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A non-1 code shows the server's own message.
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

		/**
		 * A failed request shows nothing to the user.
		 */
		@Override
		public void onFailure(int i, Header[] headers, Throwable throwable,
				String s, Throwable throwable1) {

		}
	}
}
