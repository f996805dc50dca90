package com.lorrodor.shasta.actions;

import java.util.LinkedList;

import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/** The server's search finds no files: execute returns at once, and completing the task does nothing. */
public class DownloadFilesTaskTest {

    @Test
    public void completesWhenTheSearchFoundNoFiles() {
        if (Application.getInstance() == null) {
            new Application();
        }
        new DownloadFilesTask(null, new LinkedList(), "folder").onComplete();
    }
}
