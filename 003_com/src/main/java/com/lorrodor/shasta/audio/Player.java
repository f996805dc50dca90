/*
 * Playback control contract: start, pause, stop and close, plus listener registration.
 */
package com.lorrodor.shasta.audio;

public interface Player {

	public void start();

	public void addListener(PlayerListener listener);

	public void pause();

	public void stop();

	public void close();
}
