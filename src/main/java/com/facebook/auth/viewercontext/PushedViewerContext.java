package com.facebook.auth.viewercontext;

import java.io.Closeable;

/**
 * Interface for the ViewerContext that was pushed to the manager.
 * Calling close on this interface removes the pushed ViewerContext.
 */
public interface PushedViewerContext extends Closeable {
  /**
   * No-op handle for when nothing was pushed, so callers can close it unconditionally in
   * try-with-resources.
   */
  static PushedViewerContext NOT_PUSHED = new PushedViewerContext() {
    @Override
    public void close() {
      return;
    }
  };
  void close();
}
