package com.lorrodor.shasta.thumbnails;

import java.util.EventListener;

/**
 * Listens to the changes a {@link BackupLocator} reports.
 */
public interface SelectionListener extends EventListener {

	void pageChanged(SelectionEvent event);
}
