/*
 * Writes heap use as a fraction of the maximum heap into the status bar's help label, using the
 * fallback message pattern.
 */
package com.lorrodor.shasta.ui2;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.MessageFormat;

class MemoryUsageTask implements Runnable {
	final PopupTimer	owner;

	MemoryUsageTask(PopupTimer timer) {
		owner = timer;
	}
	@Override
	public void run() {
		final MemoryUsage u = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Both sizes are cut to whole MiB first; for example, 512 MiB used of 2048 gives 0.25.
		final float utilizedPercent = (float)(u.getUsed()/1048576L) / (u.getMax() / 1048576L);
		StatusBar.getHelpLabel(owner.statusBar).setText(
			MessageFormat.format(
				StatusBar.getFallbackText(),
				utilizedPercent));
	}
}
