/*
 * Started service that keeps a file-backed queue of key/value configuration changes and sends them
 * to the server one at a time as PUT change_config requests. Callers use enqueueConfigChange to
 * add an item and trigger sending, or attemptToUpload only to trigger sending; onStartCommand adds
 * any item and then calls uploadNext. The queue, the uploading flag and the failure count are
 * touched inside tasks on the shared serialExecutor, which also receives the request callbacks.
 * The head of the queue is removed only after a successful response. The service stops itself when
 * the queue is empty, when no identity is registered, or after ten failures since the last success
 * or added item.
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

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Uploads configuration changes to the server.
 */
public class ConfigChangeUploader extends Service {
   private static final String ACTION_ADD = "meltelio.config_uploader.add";
   private static final String EXTRA_KEY = "meltelio.config_uploader.key";
   private static final String EXTRA_VALUE = "meltelio.config_uploader.value";

   /**
    * Static, so every instance of the service submits its work to the same executor.
    */
   private static final ThreadedSerialExecutor serialExecutor = ThreadedSerialExecutor.createWithDefaultExecutor();

   @Inject RegistrationRepositoryInterface repository;
   @Inject Provider<WebApiClient> serverClientProvider;
   @Inject Gson gson;

   /**
    * True while a request is in flight, so another uploadNext returns without starting a second
    * request before the callback runs.
    */
   private boolean uploading = false;
   /**
    * Counts consecutive failed uploads. A success or a newly added item resets it, so a fresh
    * change retries even after the service gave up.
    */
   private long failures = 0;
   private static final long MAX_FAILURES = 10;
   private FileObjectQueue<Payload> queue;

   public static void enqueueConfigChange(Context context, String key, Serializable value) {
      context.startService(new Intent(context, ConfigChangeUploader.class)
            .setAction(ACTION_ADD)
            .putExtra(EXTRA_KEY, key)
            .putExtra(EXTRA_VALUE, value));
   }

   public static void attemptToUpload(Context context) {
      context.startService(new Intent(context, ConfigChangeUploader.class));
   }

   @Override public void onCreate() {
      Logger.d("called");
      super.onCreate();
      DaggerInjector.inject(this);
      // Runs after injection because createQueue needs gson. The file named allow_queue is deleted
      // before config_queue is opened.
      removeOldQueue();
      queue = createQueue();
   }

   @Override public int onStartCommand(Intent intent, int flags, int startId) {
      Logger.dfmt("intent=%s", intent);
      // A null intent arrives when the system restarts a START_STICKY service; in that case only
      // uploadNext runs.
      if (intent != null) {
         if (ACTION_ADD.equals(intent.getAction())) {
            String key = intent.getStringExtra(EXTRA_KEY);
            Serializable value = intent.getSerializableExtra(EXTRA_VALUE);
            add(key, value);
         }
      }
      uploadNext();
      // We return START_STICKY so the system restarts us if we crash.
      return START_STICKY;
   }

   @Override public IBinder onBind(Intent intent) {
      return null;
   }

   private void resetFailuresCount() {
      failures = 0;
   }

   private synchronized void uploadNext() {
      serialExecutor.execute(new Runnable() { @Override public void run() {
         if (uploading) {
            Logger.d("Already uploading, exiting");
            return;
         }
         final Payload payload = queue.peek();
         if (payload == null) {
            Logger.d("No more uploads, stopping service");
            stopSelf();
            return;
         }
         if (!repository.getRegisteredIdentity().isPresent()) {
            Logger.d("No registered identity, stopping service");
            stopSelf();
            return;
         }

         // Example: after ten failed PUTs in a row, failures equals 10 and the service stops,
         // while the failed payload stays queued.
         if (failures == MAX_FAILURES) {
            Logger.w("Can't upload, probably no internet connection, MAX_FAILURES reached, stopping service");
            stopSelf();
            return;
         }

         uploading = true;
         Logger.dfmt("Uploading key=%s, value=%s", payload.key, payload.value);
         CheckedFuture<byte[], IOException> result = serverClientProvider.get()
               .appendAppAction("change_config")
               .appendPid()
               .appendQuery("key", payload.key)
               .setJsonBody(ImmutableMap.of("value", payload.value))
               .doAsync("PUT");
         Futures.addCallback(result, new FutureCallback<byte[]>() {
            @Override public void onSuccess(byte[] bytes) {
               // Removing only here leaves a failed payload at the head, so the next attempt
               // retries the same item.
               queue.remove();
               uploading = false;
               resetFailuresCount();
               uploadNext();
            }

            @Override public void onFailure(Throwable throwable) {
               uploading = false;
               failures++;
               // Each failure triggers another attempt right away, so up to MAX_FAILURES requests
               // can run one after another.
               uploadNext();
            }
         }, serialExecutor);
      }});
   }

   private synchronized void add(final String key, final Object value) {
      serialExecutor.execute(new Runnable() { @Override public void run() {
         queue.add(new Payload(key, value));
         resetFailuresCount();
      }});
   }

   private void removeOldQueue() {
      File oldQueueFile = new File(getFilesDir(), "allow_queue");
      if (oldQueueFile.exists()) {
         oldQueueFile.delete();
      }
   }

   private FileObjectQueue<Payload> createQueue() {
      try {
         FileObjectQueue.Converter<Payload> converter = new GsonConverter<Payload>(gson, Payload.class);
         File file = new File(getFilesDir(), "config_queue");
         // The queue lives in the app's files directory, so pending changes outlast the service
         // being stopped or the process dying.
         return new FileObjectQueue<Payload>(file, converter);
      } catch (IOException e) {
         throw new RuntimeException("Unable to create file queue.", e);
      }
   }

   private static class Payload {
      public final String key;
      public final Object value;

      private Payload() {
         this("foo", new Object());
      }

      public Payload(String key, Object value) {
         this.key = key;
         this.value = value;
      }
   }
}
