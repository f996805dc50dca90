/*
 * Writes operation lifecycle events to a log: registration (type 1) and removal (type 7) events
 * are always logged, while progress updates (type 3) are logged only when logProgress is switched
 * on, which it is not by default.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.Flags;

import org.apache.log4j.Logger;

public class LoggingListener implements ProgressListener {
	public boolean isLogProgress() {
		return logProgress;
	}

	public void setLogProgress(boolean logProgress) {
		this.logProgress = logProgress;
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		boolean b = Operation.verbose;

		Operation operation = event.getOperation();

		if (event.getType() == 1) {
			logger.info("" + operation.getName() + "");
			if (!b) {
				return;
			}
		}

		if (event.getType() == 7) {
			logger.info("" + operation.getName() + "");
			if (!b) {
				return;
			}
		}

		if (event.getType() == 3 && isLogProgress()) {
			// The division is done in double and the result is truncated to an int, e.g. value 25
			// with range 0..100 gives 25.
			int percent = (int) (operation.getValue() / (double) (operation.getMaximum() - operation.getMinimum()) * 100);
			logger.info("" + operation.getName() + "" + percent + "");
		}
	}

	private boolean logProgress = false;

	private static Logger logger = Flags.getLogger("");
}
