/*
 * Downloads files over HTTP GET on background threads, shows each download's progress in its own
 * notification, and opens the downloaded file with the package-archive type. Callers use the
 * static downloadNewFile, which relies on the context, notification manager and handler that
 * onCreate stores, so the service must be created first. Worker threads write the file under bhapk
 * on external storage and post messages to MyHandler, which runs on the looper onCreate ran on.
 * The download and notifications maps, keyed by notification id, are shared by both sides and
 * emptied by the handler on success or error.
 */
package com.belratra.communityapp.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bh.bhhttplib.http.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	  /**
	   * Message what codes posted by worker threads and handled by MyHandler; each posted message
	   * carries the notification id in arg1.
	   */
	  private static final int DOWNLOAD = 3;
    private static final int DOWNLOAD_SUCCESS = 2;
	private static final int NETWORK_ERROR = 4;
	/**
	 * Set in onCreate; downloadNewFile uses it for the network check, toasts and notifications, so
	 * it is null until the service is created.
	 */
	public static Context context;
	private static MyHandler myHandler;
	private static NotificationManager nm;
	/** Each download's notification, under its id; its contentView shows the progress. */
	private static Map<Integer, Notification> notifications = new ConcurrentHashMap<Integer, Notification>();
	/**
	 * Shared by every download: when true, each running loop stops at its next chunk, deletes its
	 * partial file and sends no success message.
	 */
	private static boolean cancelUpdate = false;
	/**
	 * At most five downloads transfer at once; further ones wait in the pool's queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Last reported percent per notification id; an entry also marks the id as busy, so
	 * downloadNewFile ignores a repeat id until the handler removes it after success or error.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer,Integer> download = new ConcurrentHashMap<Integer, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; work comes in through the static downloadNewFile.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Looper.myLooper() is the looper of the thread running onCreate, so every handler
		// message, toast and notification update runs there.
		myHandler = new MyHandler(Looper.myLooper(), this);
		context = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void downloadNewFile(String url ,int notification_id,String module_name) {

		// With no network only a toast is shown and nothing is recorded, so the call can simply be
		// repeated.
		if (!Utils.networkStatusOK(context)) {
			Toast.makeText(context, "网络连接不可用，请检查~~~",
					Toast.LENGTH_SHORT).show();
		} else {
			if(!download.containsKey(notification_id)){
				Notification notification = new Notification.Builder(context).setTicker("正在下载： "+ module_name).setSmallIcon(R.drawable.ic_launcher).build();
				// FLAG_NO_CLEAR keeps the user from dismissing it; the handler cancels it on
				// success or error.
				notification.flags = Notification.FLAG_NO_CLEAR;
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						com.belratra.communityapp.activity.R.layout.notification_item);
				remoteViews.setImageViewResource(com.belratra.communityapp.activity.R.id.iv, R.drawable.ic_launcher);
				Intent intent = new Intent(context, TabActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(context, notification_id,
						intent, 0);
				notification.contentView = remoteViews;
				// Both maps are filled before downFile is queued, because the worker reads
				// download.get(id) and notifications.get(id) on its first progress step.
				notifications.put(notification_id, notification);
				download.put(notification_id, 0);
				nm.notify(notification_id, notification);
				downFile(url, notification_id, module_name);
			}
		}
	}

	private static void downFile(final String url, final int notification_id, final String module_name) {
		executorService.execute(new Runnable() {
			public void run() {
				File tempFile = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					response = client.execute(get);
					// A non-200 status ends the task before any file is created.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						Message message = myHandler.obtainMessage(NETWORK_ERROR, module_name+"下载失败：网络异常！");
						message.arg1 = notification_id;
						myHandler.sendMessage(message);
						return;
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File rootFile = new File(Environment
								.getExternalStorageDirectory(), "/bhapk");
						if (!rootFile.exists()) {
							if (!rootFile.isDirectory()) {
								rootFile.mkdir();
							}
						}

						// The name is the URL text after its last slash, e.g. .../files/app.apk is
						// saved as app.apk in bhapk; an existing file of that name is deleted and
						// replaced.
						tempFile = new File(Environment
								.getExternalStorageDirectory(),
								"/bhapk/" + url
										.substring(url.lastIndexOf("/"), url.length()));
						Log.i("Log.i", "tempFile== " + tempFile.getName());

						Log.i("tempFile----->",tempFile+"");
						if(tempFile.exists()){
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						BufferedOutputStream bfos = new BufferedOutputStream(
								fileOutputStream);
						byte[] buffer = new byte[1024];
						int read;
						long count = 0;
						while ((read = bis.read(buffer)) != -1) {


							if (cancelUpdate) {
								break;
							}
							bfos.write(buffer, 0, read);
							count += read;
							// Percent of the Content-Length, e.g. 51200 of 102400 bytes gives 50.
							int precent = (int) (((double)count/length)*100);
							// Progress is reported only when the whole percent is at least one
							// above the last stored value, so at most about 100 updates per
							// download, each after a 500 ms pause of this worker; 100 steps add
							// about 50 seconds.
							if (precent - download.get(notification_id) >= 1) {
								Thread.sleep(500);
								// The progress bar is set here on the worker thread; the percent
								// text is set later by the handler from the stored value.
								notifications.get(notification_id).contentView.setProgressBar(com.belratra.communityapp.activity.R.id.pb, 100, precent, false);
								download.put(notification_id, precent);
								Message message = myHandler.obtainMessage(DOWNLOAD,precent);
								Bundle bundle = new Bundle();
								bundle.putString("name",module_name);

								message.setData(bundle);
								message.arg1 = notification_id;
								myHandler.sendMessage(message);
							}
						}
						bfos.flush();
						bfos.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						bis.close();
					}

					// A cancelled download deletes its partial file and posts nothing.
					if (!cancelUpdate) {
						Message message = myHandler.obtainMessage(DOWNLOAD_SUCCESS,tempFile);
						message.arg1 = notification_id;
						Bundle bundle = new Bundle();
						bundle.putString("name",module_name);
						message.setData(bundle);
						myHandler.sendMessage(message);
					}else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					// Every failure deletes the partial file and posts NETWORK_ERROR with its own
					// toast text, so the handler frees the id and cancels the notification,
					// letting the same id be downloaded again.
					if(tempFile != null && tempFile.exists()){
						tempFile.delete();
					}
					Message message = myHandler.obtainMessage(NETWORK_ERROR, module_name+"下载失败：网络异常！");
					message.arg1 = notification_id;
					myHandler.sendMessage(message);
				} catch (IOException e) {
					if(tempFile != null && tempFile.exists()){
						tempFile.delete();
					}
					Message message = myHandler.obtainMessage(NETWORK_ERROR, module_name+"下载失败：文件传输异常");
					message.arg1 = notification_id;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					if(tempFile != null && tempFile.exists()){
						tempFile.delete();
					}
					Message message = myHandler.obtainMessage(NETWORK_ERROR, module_name+"下载失败,"+e.getMessage());
					message.arg1 = notification_id;
					myHandler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Turns worker messages into notification updates, toasts and the install step; its context is
	 * the service passed in onCreate.
	 */
	class MyHandler extends Handler {
		private Context context;
		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			// Looked up by arg1 before the switch; the success and progress branches use it.
			Notification notification = notifications.get(msg.arg1);
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				PendingIntent contentIntent1 = PendingIntent.getActivity(DownloadService.this, msg.arg1,
						new Intent(DownloadService.this, TabActivity.class), 0);
				// The completed text is posted, then both map entries are removed and the
				// notification cancelled right away, before the file is opened for install.
				notification.contentView.setTextViewText(com.belratra.communityapp.activity.R.id.state, msg.getData().getString("name")+"下载完成");
				notification.contentView.setTextViewText(com.belratra.communityapp.activity.R.id.progress, "100%");
				nm.notify(msg.arg1, notification);
				download.remove(msg.arg1);
				notifications.remove(msg.arg1);
				nm.cancel(msg.arg1);
				Instanll((File)msg.obj, context);
				break;
			case DOWNLOAD:
				PendingIntent contentIntent2 = PendingIntent.getActivity(DownloadService.this, msg.arg1,
						new Intent(DownloadService.this, TabActivity.class), 0);
				notification.contentView.setTextViewText(com.belratra.communityapp.activity.R.id.state,"正在下载："+ msg.getData().getString("name"));
				// The shown percent comes from the download map, which the worker updates before
				// sending, not from msg.obj.
				notification.contentView.setTextViewText(com.belratra.communityapp.activity.R.id.progress, String.valueOf(download.get(msg.arg1))+"%");
				nm.notify(msg.arg1, notification);
				break;
			// Shows a toast and frees the id but, unlike NETWORK_ERROR, leaves the notification
			// and its map entry.
			case 0:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				download.remove(msg.arg1);
				break;
			case NETWORK_ERROR:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				download.remove(msg.arg1);
				notifications.remove(msg.arg1);
				nm.cancel(msg.arg1);
				break;

			default:
				break;
			}
		}
	}

	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 非 Activity 的 Context 启动 Activity 需要 NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the APK MIME type lets the system package installer open the downloaded
		// file.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
