package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.document2.PageDocument;

/**
 * Runnable that starts playback of a page through the controller.
 * It is handed to the document manager by MovieController.play.
 */
class StartTask implements Runnable, com.lorrodor.shasta.document.NodeListener {

    private PageDocument movie;
    private NamedItem options;
    final MovieController controller;

    public StartTask(MovieController ctrl, PageDocument movie, NamedItem options) {
        this.controller = ctrl;
        this.movie = movie;
        this.options = options;
    }
    
    public void run() {

        // Attempt to play the movie now
        MovieController controller = MovieController.getInstance();
        controller.play(movie, options);
    }

    public void onNodeAdded(com.lorrodor.shasta.document.DocumentItem doc) {
        run();
    }

    public void onNodeRemoved(com.lorrodor.shasta.document.DocumentItem doc) {
    }
}
