/*
 * Attaches a binding annotation to a binding's key and returns the same builder, so the target and
 * scope can be set next. Validation runs only when BuildConstants.isInternalBuild() is true. The
 * annotation type must carry Guice's @BindingAnnotation. If it also carries TargetType, the bound
 * raw type must be assignable to one of the classes it lists.
 */
package com.facebook.inject.binder;

import com.facebook.common.build.BuildConstants;
import com.facebook.inject.Binding;
import com.facebook.inject.TargetType;
import com.google.inject.BindingAnnotation;
import com.google.inject.Key;

import java.lang.annotation.Annotation;

public class AnnotatedBindingBuilderImpl<T> extends LinkedBindingBuilderImpl<T> implements AnnotatedBindingBuilder<T> {

  public AnnotatedBindingBuilderImpl(Binding<T> binding) {
    super(binding);
  }

  @Override
  public LinkedBindingBuilder<T> annotatedWith(Class<? extends Annotation> annotationType) {
    if (BuildConstants.isInternalBuild()) {
      checkAnnotation(annotationType);
    }
    // The key is rebuilt from the existing type literal plus the new annotation, so calling
    // annotatedWith twice keeps only the last annotation.
    mBinding.setKey(Key.get(mBinding.getKey().getTypeLiteral(), annotationType));
    return this;
  }

  @Override
  public LinkedBindingBuilder<T> annotatedWith(Annotation annotation) {
    if (BuildConstants.isInternalBuild()) {
      checkAnnotation(annotation.annotationType());
    }
    mBinding.setKey(Key.get(mBinding.getKey().getTypeLiteral(), annotation));
    return this;
  }

  private void checkAnnotation(Class<? extends Annotation> annotationType) {
    if (!annotationType.isAnnotationPresent(BindingAnnotation.class)) {
      throw new IllegalArgumentException(
          "annotatedWith must be called with a BindingAnnotation: "
          + annotationType.getSimpleName()
          + " is not annotated with @BindingAnnotation"
      );
    }

    TargetType targetTypeAnnotation = annotationType.getAnnotation(TargetType.class);
    // An annotation without TargetType places no limit on the bound type.
    if (targetTypeAnnotation == null) {
      return;
    }
    boolean foundCompatibleType = false;
    Class<?>[] allowedTargets = targetTypeAnnotation.value();
    Class<?> actualTarget = mBinding.getKey().getTypeLiteral().getRawType();

    for (Class<?> allowed : allowedTargets) {
      // Subtypes pass: a TargetType listing Number accepts a binding of Integer but rejects
      // String.
      if (allowed.isAssignableFrom(actualTarget)) {
        foundCompatibleType = true;
        break;
      }
    }

    if (!foundCompatibleType) {
      throw new IllegalArgumentException(
          "Attempted to bind class "
          + actualTarget.getSimpleName()
          + " with annotation "
          + annotationType.getSimpleName()
          + ", which does not allow this target type."
      );
    }
  }
}
