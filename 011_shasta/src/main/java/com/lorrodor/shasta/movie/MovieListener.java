package com.lorrodor.shasta.movie;

import java.util.EventListener;

/**
 * Event listener for movie events
 */
public interface MovieListener extends EventListener {

    public void onMovieEvent(FileNodeEvent event);
}
