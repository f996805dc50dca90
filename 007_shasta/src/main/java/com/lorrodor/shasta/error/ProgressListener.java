/*
 * Callback interface that CallTransport.fireProgress calls for each step of writing the body.
 */
package com.lorrodor.shasta.error;

import java.util.EventListener;

public interface ProgressListener extends EventListener
{

    public abstract void onProgress(ProgressEvent progressevent);
}
