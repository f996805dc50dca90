package com.lorrodor.shasta.ui3;

/**
 * A task that clears the playing flag of the owning item list panel and
 * then refreshes its play state.
 */
class RefreshTask2 implements Runnable
{
	/** The task that owns this refresh operation. */
	final PlaybackTask owner;

	/**
	 * Construct the refresh operation from the owning playback task.
	 * @param ownerTask The task that owns this refresh task.
	 */
	RefreshTask2(PlaybackTask ownerTask)
	{
		owner = ownerTask;
	}

	/** {@inheritDoc} */
	@Override
	public void run()
	{
		ItemListPanel.setPlayingFlag(owner.owner, false);
		ItemListPanel.refreshPlayState(owner.owner);
	}
}
