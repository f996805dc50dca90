/*
 * Writes the heap usage ratio, used over max in whole megabytes, into the owning status bar's
 * label through the StatusBar hint format. For example, 256 MB used out of 1024 MB formats the
 * value 0.25.
 */
package com.lorrodor.shasta.ui2;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.MessageFormat;

final class MemoryUpdater implements Runnable {
	final TickThread owner;
	MemoryUpdater(TickThread owner) {
		this.owner = owner;
	}
	public void run() {
		MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
		MemoryUsage usage = mbean.getHeapMemoryUsage();
		long used = usage.getUsed() / 1024 / 1024;
		long max = usage.getMax() / 1024 / 1024;
		float value = (float) used / (float) max;
		StatusBar.getClearLabel(owner.owner).setText(MessageFormat.format(StatusBar.getHint(), new Object[] { new Float(value) }));
	}
}
