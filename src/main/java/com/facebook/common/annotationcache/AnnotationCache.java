package com.facebook.common.annotationcache;

import com.google.common.base.Optional;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * An AnnotationCache singleton class to cache both getAnnotation results
 * (specified by <annotated element, annotation class>) and getParameterAnnotation results
 * (specified by <constructor>).
 */
public class AnnotationCache {
  /**
   * Shared instance returned by get(); its caches and counters are process-wide.
   */
  private static final AnnotationCache sInstance = new AnnotationCache();

  private final Table<AnnotatedElement, Class<? extends Annotation>, Optional<Annotation>> mCache;
  private final Map<AnnotatedElement, Annotation[][]> mParameterCache;
  private int mCacheHits;
  private int mCacheMisses;

  AnnotationCache() {
    mParameterCache = Maps.newHashMap();
    mCache = HashBasedTable.create();
  }

  public static AnnotationCache get() {
    return sInstance;
  }

  /**
   * Look up an Annotation from the cache, calling AnnotatedElement.getAnnotation() if not found.
   */
  @SuppressWarnings("unchecked")
  public synchronized <A extends Annotation> A getAnnotation(
      AnnotatedElement annotatedElement,
      Class<A> annotationClass) {
    Annotation ret;
    // A null Optional means the pair was never looked up; an absent Optional records that the
    // element lacks the annotation, so misses are cached too.
    Optional<Annotation> annotation = mCache.get(annotatedElement, annotationClass);
    if (annotation != null) {
      mCacheHits++;
      ret = annotation.orNull();
    } else {
      // Reflection runs only on the first lookup of each element and annotation class pair.
      A annotationNonGeneric = annotatedElement.getAnnotation(annotationClass);
      mCache.put(annotatedElement, annotationClass, Optional.fromNullable(annotationNonGeneric));
      mCacheMisses++;
      ret = annotationNonGeneric;
    }
    return (A) ret;
  }

  /**
   * Check if an Annotation exists in the cache, computing it first if necessary.
   */
  public synchronized boolean hasAnnotation(
      AnnotatedElement annotatedElement,
      Class<? extends Annotation> annotationClass) {
    // Goes through getAnnotation, so a check also fills the cache and counts a hit or miss.
    return getAnnotation(annotatedElement, annotationClass) != null;
  }

  /**
   * Look up a Annotation[][] from the constructor parameter cache, computing it first if
   * absent.
   * Note that this is not interchangeable with the getAnnotation cache above.
   */
  public synchronized Annotation[][] getParameterAnnotations(Constructor<?> ctor) {
    // The returned array is stored and shared, so every later caller receives the same instance.
    Annotation[][] ret = mParameterCache.get(ctor);
    if (ret != null) {
      mCacheHits++;
    } else {
      ret = ctor.getParameterAnnotations();
      mParameterCache.put(ctor, ret);
      mCacheMisses++;
    }
    return ret;
  }

  /**
   * Hits and misses from both caches are pooled into the same two counters.
   */
  synchronized int getCountAnnotatedElementsCached() {
    // Counts distinct elements looked up, including ones whose lookups found nothing.
    return mCache.rowMap().size();
  }

  synchronized int getCountAnnotationsCached() {
    return mCache.size();
  }

  synchronized int getCacheHits() {
    return mCacheHits;
  }

  synchronized int getCacheMisses() {
    return mCacheMisses;
  }
}
