package com.lorrodor.shasta.document;

import java.io.File;

public class OpeningRunnable implements Runnable
{
	// Fields
	private File file;

	// Constructors
	public OpeningRunnable()
	{
		this.file = null;
	}

	public OpeningRunnable(File file)
	{
		this.file = file;
	}

	// Methods
	public void run()
	{
		// open a file chooser
		if(this.file == null)
		{
			// open file chooser
			DocumentManager.getInstance().openDocument();

			// stop unless the shared flag is set
			if(BaseItem.sharedFlag == 0)
				return;
		}

		// open file effectively
		DocumentManager.getInstance().openFile(this.file);
	}
}
