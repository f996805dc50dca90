/*
 * Runnable that shows the builder application's main frame and, if the stored path names an
 * existing regular file, opens it through SingleInstanceGuard.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

//==========================================================
class OpenFileTask implements Runnable
{
	private String path;

	public OpenFileTask(String path)
	{
		this.path = path;
	}

	@Override
	public void run()
	{
		QViewletBuilderApp.getInstance().getMainFrame().show();
		File file = new File(path);
		// Directories and missing paths are skipped, but the frame is still shown.
		if (file.isFile())
		{
			SingleInstanceGuard.openFileInWindow(file);
		}
	}
}
