package com.meltelio.android.common.utils;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Optional;

/**
 * Looks up views by id under a root view or an activity, cast to the type the caller expects.
 * getView returns null for a missing id; getViewOptional returns absent.
 */
public class ViewUtil {

    private final View root;

    private ViewUtil(View root) {
        this.root = root;
    }

    public static ViewUtil create(View root) {
        return new ViewUtil(root);
    }

    public static ViewUtil create(Activity activity) {
        // The decor view holds the whole window, so ids outside the content view are found too.
        return new ViewUtil(activity.getWindow().getDecorView());
    }

    public <T extends View> T getView(int id) {
        return ViewUtil.<T>getView(root, id);
    }

    public <T extends View> Optional<T> getViewOptional(int id) {
        return ViewUtil.<T>getViewOptional(root, id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View root, int id) {
        // Unchecked: a view of another type fails with ClassCastException where the caller assigns
        // it, not here.
        return (T) root.findViewById(id);
    }

    public static <T extends View> T getView(Activity activity, int id) {
        return ViewUtil.<T>getView(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> Optional<T> getViewOptional(View root, int id) {
        // Absent only for a missing id. A view of the wrong type still fails at the caller.
        return Optional.fromNullable(ViewUtil.<T>getView(root, id));
    }

    public static <T extends View> Optional<T> getViewOptional(Activity activity, int id) {
        return ViewUtil.<T>getViewOptional(activity.getWindow().getDecorView(), id);
    }
}
