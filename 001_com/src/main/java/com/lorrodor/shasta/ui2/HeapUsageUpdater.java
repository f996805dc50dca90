package com.lorrodor.shasta.ui2;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.MessageFormat;

/**
 * Shows the share of the maximum heap in use on the status bar's
 * clickable label.
 */
class HeapUsageUpdater implements Runnable {
	final RefreshThread owner;

	HeapUsageUpdater(final RefreshThread delegate) {
		this.owner = delegate;
	}

	public void run() {
		final MemoryUsage mu = ManagementFactory.getMemoryMXBean()
			.getHeapMemoryUsage();
		final float pct = (float)(mu.getUsed() / 0x100000L) / (mu.getMax() / 0x100000L);
		StatusBar.getClickLabel(owner.owner).setText(MessageFormat
			.format(StatusBar.getHelpText(), pct));
	}

}
