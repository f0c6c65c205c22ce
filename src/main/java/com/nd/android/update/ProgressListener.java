package com.nd.android.update;

/**
 * Progress of a download (see IProgressListener), under the name the voice downloads use.
 */
public interface ProgressListener extends IProgressListener {
}
