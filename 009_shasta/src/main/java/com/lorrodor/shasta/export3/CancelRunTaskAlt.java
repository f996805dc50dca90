package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class CancelRunTaskAlt implements NodeListener
{
	final ImportXmlAction job;

	CancelRunTaskAlt(ImportXmlAction job)
	{
		this.job = job;
	}

	public void onNodeAdded(DocumentItem document)
	{
		job.execute();
	}

	/** The close or save was cancelled: nothing to run. */
	public void onNodeRemoved(DocumentItem document) {
	}
}
