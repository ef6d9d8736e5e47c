/*
 * Abstract base experiment whose handle() hook does nothing by default.
 */
package com.meltelio.android.common.service.experiment;

@SuppressWarnings("UnusedDeclaration")
abstract public class Experiment {
    protected void handle() { }
}
