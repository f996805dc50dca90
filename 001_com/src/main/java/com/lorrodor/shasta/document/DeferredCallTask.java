/*
 * Holds a key and value so a later run() can pass them to the DocumentManager's fireUpdate.
 */
package com.lorrodor.shasta.document;

final class DeferredCallTask implements Runnable
{
    private Object key, value;

    public DeferredCallTask(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public void run()
    {
        DocumentManager.getInstance().fireUpdate(key, value);
    }
}
