package com.lorrodor.shasta.dialog;

/**
 * Ends the start panel's loading state once its animation thread stops, and restores the button icon.
 */
final class AnimationDoneTask implements Runnable {
	final ProgressAnimationThread animation;

	AnimationDoneTask(ProgressAnimationThread animation) {
		this.animation = animation;
	}

	@Override
	public void run() {
		StartPanel.setLoading(animation.owner, false);
		StartPanel.refreshLoadingIcon(animation.owner);
	}
}
