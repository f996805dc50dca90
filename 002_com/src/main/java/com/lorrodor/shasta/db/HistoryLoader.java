package com.lorrodor.shasta.db;

import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Loads the viewlet history of the start page: the viewlet statistics of
 * every complete server account, then shows them on the page (as the
 * left-out 003 panels.HistoryLoader does for its StartPage).
 */
class HistoryLoader extends Thread {
	final StartPage startPage;
	final List<SettingItem> entries;
	final List<QViewletStatInfo> results;
	Exception error;

	HistoryLoader(StartPage startPage) {
		super(HistoryLoader.class.getName());
		this.startPage = startPage;
		this.entries = new ArrayList<SettingItem>(AppContext.getInstance().getEntries());
		this.results = new ArrayList<QViewletStatInfo>();
	}

	@Override
	public void run() {
		try {
			for (SettingItem entry : entries) {
				if (entry instanceof AbstractConfigEntry && ((AbstractConfigEntry) entry).isComplete()) {
					Collections.addAll(results, fetchStats((AbstractConfigEntry) entry));
				}
			}
		} catch (Exception e) {
			error = e;
		}
		SwingUtilities.invokeLater(new ShowResultsTask(this));
	}

	private QViewletStatInfo[] fetchStats(AbstractConfigEntry account) throws Exception {
		ViewletCentralClient client = null;
		try {
			client = new ViewletCentralClient();
			client.login(account.getName(), account.getValue(), account.getPath(), account.isEnabled());
			return client.getViewletStats();
		} finally {
			if (client != null && client.isLoggedIn()) {
				try {
					client.logout();
				} catch (Exception e) {
				}
			}
		}
	}
}
