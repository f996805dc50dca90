/*
 * Player that also reports its position, seeks, and runs its loop.
 */
package com.lorrodor.shasta.audio;

public interface Player2 extends com.lorrodor.shasta.audio.Player {

    long getPosition();

    void seekTo(long position);

    void run();
}
