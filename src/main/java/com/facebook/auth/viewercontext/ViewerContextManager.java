package com.facebook.auth.viewercontext;

/**
 * Interface to manage the {@link ViewerContext} for the current request being performed.
 */
public interface ViewerContextManager {
    /**
     * Getter method for the ViewerContext.
     *
     * @return viewerContext for the request
     */
    ViewerContext getViewerContext();

    /**
     * Getter method for the ViewerContext of the logged-in user.
     *
     * @return viewerContext for the logged-in user.
     */
    ViewerContext getLoggedInUserViewerContext();

    /**
     * Getter method for the ViewerContext that can be transferred between threads.
     *
     * @return viewerContext for the request
     */
    ViewerContext getViewerContextForTransferBetweenThreads();

    /**
     * Getter method for the original ViewerContext of a request. This is
     * different than getViewerContext(), which can be impacted by calling
     * pushViewerContext().
     *
     * @return requestViewerContext for the request
     */
    ViewerContext getOriginalViewerContext();

    /**
     * Getter method for the overridden ViewerContext.
     *
     * @return overridden viewerContext.
     */
    ViewerContext getOverriddenViewerContext();

    /**
     * Setter method for overridden ViewerContext.
     */
    void setOverriddenViewerContext(ViewerContext viewerContext);

    /**
     * Pushes the ViewerContext onto the stack. Pushing a new ViewerContext will result in
     * getViewerContext
     * returning the pushed ViewerContext until popViewerContext is
     * called.  Prefer calling this method with a try-with-resources construct.
     *
     * @return a PushedViewerContext that callers can call close on to remove
     *  the pushed ViewerContext
     */
    PushedViewerContext pushViewerContext(ViewerContext newViewerContext);

    /**
     * Pops the ViewerContext from the stack. Pushing a new ViewerContext will
     * result in getViewerContext returning the pushed ViewerContext
     * until popViewerContext is called.
     */
    void popViewerContext();

    /**
     * Extra key for carrying an overridden ViewerContext; the "orca" string is the literal key, so
     * renaming it would break any reader or writer that uses it.
     */
    public static final String VIEWER_CONTEXT_EXTRA =
        "com.facebook.orca.auth.OVERRIDDEN_VIEWER_CONTEXT";
}
