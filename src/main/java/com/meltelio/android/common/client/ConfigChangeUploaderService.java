/*
 * Keeps key/value configuration changes in a file-backed queue and sends them one at a time as PUT
 * change_config requests. Each payload is removed only after the server accepts it. onStartCommand
 * adds any change carried by the intent, then calls uploadNext. Adds, uploads and their response
 * callbacks all run as tasks on the static serialExecutor, and each callback chains the next
 * uploadNext. The service stops itself when the queue is empty, when no identity is registered, or
 * after ten uploads in a row have failed.
 */
package com.meltelio.android.common.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;
import com.meltelio.android.common.utils.GsonConverter;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.ThreadedSerialExecutor;
import com.squareup.tape.FileObjectQueue;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used to transmit configuration changes from the client to the server;
 * in case of failure, the same call is kept in a queue and started again later
 * (hopefully, successfully).
 */
public class ConfigChangeUploaderService extends Service {
	public static final String KEY_INSTALLER = "installer";
	public static final String KEY_IGNORE_DATA_USAGE = "ignoreDataUsage";
	public static final String KEY_ATTRIBUTION_ID = "attribution_id";
	public static final String KEY_ACCEPTED_TOS_PP = "accept_tos_pp";
	
	/**
	 * uploading keeps at most one request in flight. failures counts consecutive failed uploads
	 * and is cleared on a success and on each added change.
	 */
	private boolean uploading = false;
	private long failures = 0;
	private FileObjectQueue<Payload> queue;

	@Inject
	RegistrationRepositoryInterface repository;
	@Inject
	Gson gson;
	@Inject Provider<WebApiClient> serverClientProvider;
	private static final ThreadedSerialExecutor serialExecutor = new ThreadedSerialExecutor(Executors.newSingleThreadExecutor());
	
	public static void enqueueConfigChange(Context context, String key, Serializable value) {
		context.startService(new Intent(context, ConfigChangeUploaderService.class)
			.setAction("meltelio.config_uploader.add")
			.putExtra("meltelio.config_uploader.key", key)
			.putExtra("meltelio.config_uploader.value", value));
	}
	
	/**
	 * Starts the service with no action, so only the pending queue is retried.
	 */
	public static void attemptToUpload(Context context) {
		context.startService(new Intent(context, ConfigChangeUploaderService.class));
	}	
	@Override
	public void onCreate() {
		Logger.d("called");
		super.onCreate();
		// Injection has to come before createQueue, which needs the injected Gson.
		DaggerInjector.inject(this);
		queue = createQueue();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.dfmt("intent=%s", intent);
		if (intent != null && "meltelio.config_uploader.add".equals(intent.getAction())) {
			add(intent.getStringExtra("meltelio.config_uploader.key"),
				intent.getSerializableExtra("meltelio.config_uploader.value"));
		}
		uploadNext();
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; // We don't have bindable interfaces.
	}

	@Override
	public void onDestroy() {
		queue.close();
		super.onDestroy();
	}
	
	private void resetFailuresCount() {
		failures = 0;
	}
	
	private synchronized void uploadNext() {
		serialExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (uploading) {
					Logger.d("Already uploading, exiting");
					return;
				}
				
				// peek leaves the head in place, so a failed upload retries the same payload; the
				// payload is removed only in onSuccess.
				final Payload payload = queue.peek();
				if (payload == null) {
					Logger.d("No more uploads, stopping service");
					stopSelf();
					return;
				}
				
				if (!repository.isIdentityRegistered()) {
					Logger.d("No registered identity, stopping service");
					stopSelf();
					return;
				}
				
				// Example: ten failures in a row bring the count to 10 here and stop the service.
				// A later add resets it, so a new change gets ten more attempts.
				if (failures == 10) {
					Logger.w("Can't upload, probably no internet connection, MAX_FAILURES reached, stopping service");
					stopSelf();
					return;
				}
				
				// Set before the async call, so an uploadNext queued in the meantime exits early
				// instead of sending a second request.
				uploading = true;
				
				// checks passed, let's actually upload 
				Logger.dfmt("Uploading key=%s, value=%s", payload.key, payload.value);
				CheckedFuture<byte[], IOException> response =
					serverClientProvider.get()
					.appendAppAction("change_config")
					.appendPid()
					.appendQuery("key", payload.key)
					.setJsonBody(ImmutableMap.of("value", payload.value))
					.doAsync("PUT");
									
				// The callbacks run on serialExecutor, which keeps their state changes ordered
				// with the other tasks.
				Futures.addCallback(response, new FutureCallback<byte[]>() {
	
					@Override
					public void onFailure(Throwable t) {
						uploading = false;
						failures++;
						uploadNext();
					}
	
					@Override
					public void onSuccess(byte[] bytes) {
						queue.remove();
						uploading = false;
						resetFailuresCount();
						uploadNext();
					}}, serialExecutor);
			}});
	}

	private synchronized void add(final String key, final Object value) {
		serialExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Logger.dfmt("key=%s, value=%s", key, value);
				queue.add(new Payload(key, value));
				resetFailuresCount();
			}
		});
	}

	private FileObjectQueue<Payload> createQueue() {
		try {
			FileObjectQueue.Converter<Payload> converter = new GsonConverter<Payload>(gson, Payload.class);
			// The queue file sits in the app's files directory, so pending changes outlive the
			// service.
			File file = new File(getFilesDir(), "config_queue");
			return new FileObjectQueue<Payload>(file, converter);
		} catch (IOException e) {
			throw new RuntimeException("Unable to create file queue.", e);
		}
	}

	private static class Payload  {
		public final String key;
		public final Object value;
		
		/**
		 * Gson can build instances through this constructor; fields present in the JSON then
		 * replace the placeholder values.
		 */
		private Payload() { // needed by Gson
			this("foo", new Object());
		}
		
		public Payload(String key, Object value) {
			this.key = key;
			this.value = value;
		}
	}
}
