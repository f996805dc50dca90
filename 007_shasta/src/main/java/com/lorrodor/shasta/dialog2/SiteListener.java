/*
 * Callbacks told when a site is added or removed, plus a yes-or-no check on entries.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export2.BaseItem;

interface SiteListener {

	void onSiteAdded(BaseItem site);
	void onSiteRemoved(BaseItem site);
	boolean acceptSite(BaseItem entry);
}
