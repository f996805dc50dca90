package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.site.BaseItem;

class DefaultPanel extends NullPanel implements SiteListener {
	/**
	 * Constructor.
	 */
	private DefaultPanel() {
	}

	/**
	 * A site is to be removed.
	 * @param siteItem item 
	 */
	@Override
	public void onSiteRemoved(BaseItem siteItem) {
		super.onSiteRemoved(siteItem);
	}

}
