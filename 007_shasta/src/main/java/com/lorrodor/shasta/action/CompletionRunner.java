/*
 * Event-thread finish step for a TransferTask: stops progress, then calls onSuccess if no error,
 * else reportResult.
 */
package com.lorrodor.shasta.action;

class CompletionRunner implements Runnable {
	final TransferTask owner;
	
	CompletionRunner(TransferTask owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.getProgress().stop();
		if (owner.getError() == null) {
			owner.onSuccess();
		} else {					
			owner.reportResult();
		}
	}
}
