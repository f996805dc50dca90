package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

/**
 * A runnable that shows the builder application's window.
 */

class ShowViewletRunnable implements Runnable
{
    final ActionHost owner;

    ShowViewletRunnable( ActionHost owner ) {
        this.owner = owner;
    }

    public void    run()
    {
        QViewletBuilderApp.getInstance().getWindow().show();
    }
}
