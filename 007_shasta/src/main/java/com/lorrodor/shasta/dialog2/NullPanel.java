package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.site.BaseItem;

import javax.swing.JPanel;

class NullPanel extends JPanel implements SiteListener {

	public NullPanel() {
	}

	public void onSiteAdded(BaseItem siteItem) {
		// ignore
	}


	public boolean acceptSite(BaseItem item) {
		return true;
	}

	/**
	 * A site is to be removed.
	 * @param item item to remove
	 */
	public void onSiteRemoved(BaseItem item) {
	}
}
