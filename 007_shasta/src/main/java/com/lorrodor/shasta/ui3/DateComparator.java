/*
 * Looks both entries up in the history list of the application's current document on every call,
 * so the order reflects that list at sort time; the current document must be a Document2 or the
 * cast fails.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.EntryList;
import com.lorrodor.shasta.view.PreviewBox;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders entries by the timestamp of their records; entries without a record
 * sort first.
 */

class DateComparator implements Comparator <BaseEntry> {

	DateComparator () {
		super ();
	}
	
	public int compare (

		BaseEntry scrap1, 
		BaseEntry scrap2) {
		PreviewBox record1 = null;
		PreviewBox record2 = null;
		Document2 page = (Document2)AppController.getInstance ().getDocument ();
		EntryList registry = page.getHistory ();
		record1 = registry.findEntry (scrap1);
		record2 = registry.findEntry (scrap2);
		// Two entries without records tie, so they keep no defined order among themselves.
		if ((record1 == null) && (record2 == null)) {
			return 0;
		}
		if (record1 == null) {
			return -1;
		}
		if (record2 == null) {
			return 1;
		}
		// Found records need non-null timestamps, since before and after reject a null date; equal
		// dates fall through to 0.
		Date date1 = record1.getTimestamp ();
		Date date2 = record2.getTimestamp ();
		if (date1.before (date2)) {
			return -1;
		}
		if (date1.after (date2)) {
			return 1;
		}
		return 0;
	}
}
