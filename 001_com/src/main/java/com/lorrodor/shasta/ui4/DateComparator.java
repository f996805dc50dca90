/*
 * Orders items by the date of the setting that the current document's history holds for each one.
 * An item with no setting sorts before one that has a setting, and two items with no setting
 * compare equal.
 */
package com.lorrodor.shasta.ui4;

import java.util.Comparator;
import java.util.Date;

final class DateComparator implements Comparator<com.lorrodor.shasta.ui7.AbstractItem> {

	public int compare(com.lorrodor.shasta.ui7.AbstractItem aone, com.lorrodor.shasta.ui7.AbstractItem atwo) {
		// The document is fetched from the manager singleton on every comparison. The cast means a
		// document that is not a Document2 throws ClassCastException.
		com.lorrodor.shasta.view.Document2 doc = (com.lorrodor.shasta.view.Document2) com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
		com.lorrodor.shasta.view.History history = doc.getHistory();

		com.lorrodor.shasta.view.ViewletSetting one = history.findSetting(aone);
		com.lorrodor.shasta.view.ViewletSetting two = history.findSetting(atwo);

		if (one == null && two == null) {
			return 0;
		}
		else if (one == null) {
			return -1;
		}
		else if (two == null) {
			return 1;
		}

		Date datea = one.getDate();
		Date dateb = two.getDate();

		if (datea.before(dateb)) {
			return -1;
		}

		if (datea.after(dateb)) {
			return 1;
		}

		return 0;
	}

	private DateComparator() {
		super();
	}

	DateComparator(PanelBuilder panelBuilder) {
		this();
	}
}
