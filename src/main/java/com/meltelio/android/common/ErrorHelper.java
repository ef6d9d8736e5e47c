package com.meltelio.android.common;

import com.google.common.base.Throwables;
import com.meltelio.android.common.utils.Logger;

/**
 * Applies one error policy per build. Internal builds rethrow the exception, with checked ones
 * wrapped in RuntimeException by Throwables.propagate. Public builds either only log it or queue
 * it for upload through BugSenseHelper.
 */
public class ErrorHelper {
	private final BugSenseHelper bugSenseHelper;
	private final boolean internalVersion;

	public ErrorHelper(BugSenseHelper bugSenseHelper, boolean internalVersion) {
		this.bugSenseHelper = bugSenseHelper;
		this.internalVersion = internalVersion;
	}

	public void keepSilentInPublicReleases(Exception exception) {
		if (internalVersion) {
			throw Throwables.propagate(exception);
		} else {
			Logger.e(exception);
		}
	}

	public void uploadInPublicReleases(Exception exception) {
		if (internalVersion) {
			throw Throwables.propagate(exception);
		} else {
			bugSenseHelper.uploadException(exception);
		}
	}
}
