package com.facebook.analytics2.logger;

import android.content.Context;
import android.support.v4.util.Pools;

import com.facebook.crudolib.params.ParamsCollectionPool;

import java.util.concurrent.TimeUnit;

/**
 * Main class for the event logging library.
 * The API consists of an {@link Analytics2Logger.Builder} to set up the logger and
 * {@link EventBuilder} to log events.
 */
public class Analytics2Logger {
  /**
   * Default size of the event builder pool.
   */
  private static final int DEFAULT_EVENT_BUILDER_POOL_SIZE = 6;

  /**
   * Used when the builder's maxEventsPerBatch is left unset.
   */
  private static final int DEFAULT_MAX_EVENTS_PER_BATCH = 50;
  /**
   * Normal-priority defaults: 5 and 30 minute delays, 0, and 2 minutes, converted to milliseconds.
   */
  private static final UploadSchedulerParams DEFAULT_NORMAL_PRI_UPLOADER_PARAMS =
      new UploadSchedulerParams(
          TimeUnit.MINUTES.toMillis(5),
          TimeUnit.MINUTES.toMillis(30),
          0,
          TimeUnit.MINUTES.toMillis(2));

  /**
   * High-priority defaults are all zero.
   */
  private static final UploadSchedulerParams DEFAULT_HIGH_PRI_UPLOADER_PARAMS =
      new UploadSchedulerParams(0, 0, 0, 0);

  /**
   * Shared builder returned for sampled-out events; it is built with false, unlike pooled
   * builders.
   */
  private static final EventBuilder NOOP_EVENT_BUILDER = new EventBuilder(false);

  final Pools.Pool<EventBuilder> mEventBuilderPool;
  final AppBackgroundedProvider mAppBackgroundedProvider;
  final SamplingPolicy mSamplingPolicy;
  final ProcessPolicy mProcessPolicy;
  final ParamsCollectionPool mParamsCollectionPool;
  final NetworkTypeProvider mNetworkTypeProvider;
  final SessionManager mSessionManager;
  final EventProcessorManager mEventProcessorManager;

  /**
   * Context, uploader, app info provider, device ID provider, session manager and sampling policy
   * are required, and a NullPointerException is thrown if any is missing. The other settings may
   * be null or fall back to defaults.
   */
  Analytics2Logger(Builder builder) {
    mEventBuilderPool = resolveEventBuilderPool(builder.mEventBuilderPool);
    mAppBackgroundedProvider = builder.mAppBackgroundedProvider;
    mSamplingPolicy = resolveNotNull(builder.mSamplingPolicy);
    mProcessPolicy = builder.mProcessPolicy;
    mParamsCollectionPool = ParamsCollectionPool.newDefaultInstance();
    mNetworkTypeProvider = builder.mNetworkTypeProvider;
    mSessionManager = resolveNotNull(builder.mSessionManager);

    mEventProcessorManager =
        new EventProcessorManager(
            resolveNotNull(builder.mContext),
            resolveNotNull(builder.mUploader),
            builder.mEventListenerNormalPri,
            builder.mEventListenerHighPri,
            builder.mSamplingPolicyUpdater,
            resolveHandlerThreadFactory(builder.mHandlerThreadFactory),
            new BatchFixedMetadataHelper(
                mParamsCollectionPool,
                resolveNotNull(builder.mAppInfoProvider),
                resolveNotNull(builder.mDeviceIdProvider)),
            mSessionManager,
            mParamsCollectionPool,
            resolveNotNullWithDefault(
                builder.mNormalPriUploadSchedulerParams, DEFAULT_NORMAL_PRI_UPLOADER_PARAMS),
            resolveNotNullWithDefault(
                builder.mHighPriUploadSchedulerParams, DEFAULT_HIGH_PRI_UPLOADER_PARAMS),
            resolveNotNullWithDefault(builder.mMaxEventsPerBatch, DEFAULT_MAX_EVENTS_PER_BATCH).intValue());
  }

  private static Pools.Pool<EventBuilder> resolveEventBuilderPool(
      Pools.Pool<EventBuilder> builderPool) {
    if (builderPool == null) {
      // The default pool keeps up to 6 builders and is synchronized, so it can be shared across
      // threads.
      return new Pools.SynchronizedPool<>(DEFAULT_EVENT_BUILDER_POOL_SIZE);
    }
    return builderPool;
  }

  private static Class<? extends HandlerThreadFactory> resolveHandlerThreadFactory(
      Class<? extends HandlerThreadFactory> threadFactoryClass) {
    if (threadFactoryClass == null) {
      // Will use a configuration which results the default thread
      return DefaultHandlerThreadFactory.class;
    }
    return threadFactoryClass;
  }

  /**
   * Throws without a message, so the stack trace is the only sign of which builder setting was
   * missing.
   */
  private static <T> T resolveNotNull(T obj) {
    if (obj == null) {
      throw new NullPointerException();
    }
    return obj;
  }

  private static <T> T resolveNotNullWithDefault(T obj, T theDefault) {
    if (obj == null) {
      return theDefault;
    }
    return obj;
  }

  /**
   * Acquires an event builder to log an event.
   * After logging the event via {@link EventBuilder#log()}, the builder must not be
   * referenced anymore, as it will be recycled again to represent another event.
   *
   * Unless the event should be skipped per the sampling policy, the returned
   * event builder instance is unique and must be used to log exactly one event via
   * {@link EventBuilder#log()}.
   *
   * If the event should be skipped, the return value is a shared reference which happens to
   * satisfy the signature.
   *
   * NOTE: do not add additional parameters to this method; it's time to move to
   * config instance such as {@link Analytics2EventConfig}!
   */
  public EventBuilder acquireEventBuilder(Analytics2EventConfig config) {
    return acquireEventBuilderLegacy(
        config.moduleName,
        config.eventName,
        config.isCoreEvent,
        config.eventLogType,
        config.deliverImmediately);
  }

  /**
   * DO NOT USE. Prefer {@link #acquireEventBuilder(Analytics2EventConfig)}.
   */
  @Deprecated
  public EventBuilder acquireEventBuilderLegacy(
      String moduleName,
      String eventName,
      boolean isCoreEvent,
      EventLogType eventLogType,
      boolean deliverImmediately) {
    // Sampling is checked before a builder is taken from the pool, so skipped events never use the
    // pool.
    if(!mSamplingPolicy.shouldLog(eventName, isCoreEvent)) {
      return NOOP_EVENT_BUILDER;
    }
    return doAcquireEventBuilder(
        moduleName, eventName, eventLogType, deliverImmediately);

  }

  /**
   * DO NOT USE. Acquires an event builder without consulting the sampling policy.
   */
  @Deprecated
  public EventBuilder acquireEventBuilderLegacyUnsampled(
      String moduleName,
      String eventName,
      EventLogType eventLogType,
      boolean deliverImmediately) {
    // Skips the sampling policy entirely.
    final EventBuilder eventBuilder =
        doAcquireEventBuilder(moduleName, eventName, eventLogType, deliverImmediately);
    // The return value is ignored; only the call's own effect matters here.
    eventBuilder.isSampled();
    return eventBuilder;
  }


  private EventBuilder doAcquireEventBuilder(
      String moduleName,
      String eventName,
      EventLogType eventLogType,
      boolean deliverImmediately) {
    // A new builder is made when the pool is empty; a builder is only returned to the pool if
    // EventBuilder does so itself.
    EventBuilder eventBuilder = mEventBuilderPool.acquire();
    if (eventBuilder == null) {
      eventBuilder = new EventBuilder(true);
    }

    // Each acquired builder is bound to this logger and the event before it is handed out.
    eventBuilder.acquire(this, moduleName, eventName, eventLogType, deliverImmediately);

    return eventBuilder;
  }

  /**
   * Builder for {@link Analytics2Logger}.
   */
  public static class Builder {
    final Context mContext;
    Pools.Pool<EventBuilder> mEventBuilderPool;
    AppBackgroundedProvider mAppBackgroundedProvider;
    AppInfoProvider mAppInfoProvider;
    DeviceIdProvider mDeviceIdProvider;
    NetworkTypeProvider mNetworkTypeProvider;
    SessionManager mSessionManager;
    EventListener mEventListenerNormalPri;
    EventListener mEventListenerHighPri;
    SamplingPolicy mSamplingPolicy;
    ProcessPolicy mProcessPolicy;
    Class<? extends SamplingPolicyConfig> mSamplingPolicyUpdater;
    Class<? extends HandlerThreadFactory> mHandlerThreadFactory;
    Class<? extends Uploader> mUploader;

    Integer mMaxEventsPerBatch;
    UploadSchedulerParams mNormalPriUploadSchedulerParams;
    UploadSchedulerParams mHighPriUploadSchedulerParams;

    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("context");
      }
      // Keeps the application context, so no Activity is held for the logger's lifetime.
      mContext = context.getApplicationContext();
    }

    /**
     * @param pool Event builder pool that is used to reuse event builder instances.
     * @return the builder for chaining.
     */
    public Builder eventBuilderPool(Pools.Pool<EventBuilder> pool) {
      mEventBuilderPool = pool;
      return this;
    }

    /**
     * @param appBackgroundedProvider App backgrounded provider.
     * @return the builder for chaining.
     */
    public Builder appBackgroundedProvider(AppBackgroundedProvider appBackgroundedProvider) {
      mAppBackgroundedProvider = appBackgroundedProvider;
      return this;
    }

    /**
     * @param uploader Uploader that uploads the batches.
     * @return the builder for chaining.
     */
    public Builder uploader(Class<? extends Uploader> uploader) {
      mUploader = uploader;
      return this;
    }

    /**
     * @param appInfoProvider Provides app details
     * @return the builder for chaining.
     */
    public Builder appInfoProvider(AppInfoProvider appInfoProvider) {
      mAppInfoProvider = appInfoProvider;
      return this;
    }

    /**
     * @param deviceIdProvider Provides device ID.
     * @return the builder for chaining.
     */
    public Builder deviceIdProvider(DeviceIdProvider deviceIdProvider) {
      mDeviceIdProvider = deviceIdProvider;
      return this;
    }

    /**
     * @param networkTypeProvider Provides network type
     * @return the builder for chaining.
     */
    public Builder networkTypeProvider(NetworkTypeProvider networkTypeProvider) {
      mNetworkTypeProvider = networkTypeProvider;
      return this;
    }

    public Builder sessionManager(SessionManager sessionManager) {
      mSessionManager = sessionManager;
      return this;
    }

    /**
     * @param listener Listener for NORMAL priority events.
     * @return the builder for chaining.
     */
    public Builder eventListenerNormalPri(EventListener listener) {
      mEventListenerNormalPri = listener;
      return this;
    }

    /**
     * @param listener Listener for HIGH priority events.
     * @return the builder for chaining.
     */
    public Builder eventListenerHighPri(EventListener listener) {
      mEventListenerHighPri = listener;
      return this;
    }

    /**
     * @param samplingPolicy sampling policy.
     * @return the builder for chaining.
     */
    public Builder samplingPolicy(SamplingPolicy samplingPolicy) {
      mSamplingPolicy = samplingPolicy;
      return this;
    }

    /**
     * @param processPolicy process policy.
     * @return the builder for chaining.
     */
    public Builder processPolicy(ProcessPolicy processPolicy) {
      mProcessPolicy = processPolicy;
      return this;
    }

    /**
     * @param samplingPolicyUpdater Runner of actions that update the sampling policies.
     * @return the builder for chaining.
     */
    public Builder samplingPolicyUpdater(Class<? extends SamplingPolicyConfig> samplingPolicyUpdater) {
      mSamplingPolicyUpdater = samplingPolicyUpdater;
      return this;
    }

    /**
     * @param handlerThreadFactory a configuration of thread which will be used to post handlers.
     * If not set, {@link DefaultHandlerThreadFactory} is used.
     * @return the builder for chaining.
     */
    public Builder handlerThreadFactory(
        Class<? extends HandlerThreadFactory> handlerThreadFactory) {
      mHandlerThreadFactory = handlerThreadFactory;
      return this;
    }

    /**
     * Maximum number of events per batch.
     *
     * Defaults to 50 if not provided.
     *
     * @param maxEventsPerBatch the maximum number of events per batch.
     * @return the builder for chaining.
     */
    public Builder maxEventsPerBatch(int maxEventsPerBatch) {
      // Stored as an Integer so that null can mean unset, which selects the default of 50.
      mMaxEventsPerBatch = maxEventsPerBatch;
      return this;
    }

    /**
     * Scheduling parameters for normal priority events.
     * @see UploadSchedulerParams
     * @return the builder for chaining.
     */
    public Builder normalPriUploadSchedulerParams(UploadSchedulerParams params) {
      mNormalPriUploadSchedulerParams = params;
      return this;
    }

    /**
     * Scheduling parameters for high priority events.
     * @see UploadSchedulerParams
     * @return the builder for chaining.
     */
    public Builder highPriUploadSchedulerParams(UploadSchedulerParams params) {
      mHighPriUploadSchedulerParams = params;
      return this;
    }

    public Analytics2Logger build() {
      return new Analytics2Logger(this);
    }
  }
}
