/*
 * A Runnable whose run calls onOk on the dialog held by the given DialogHolder.
 */
package com.lorrodor.shasta.ui3;

class RefreshTask implements Runnable
{
    final DialogHolder owner;

    RefreshTask(DialogHolder dialogHolder)
    {
        owner = dialogHolder;
    }

    @Override
    public void run()
    {
        owner.dialog.onOk();
    }

}
