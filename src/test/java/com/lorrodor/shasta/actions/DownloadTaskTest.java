package com.lorrodor.shasta.actions;

import java.util.LinkedList;

import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filetree.TreeNode;

/** The server's search finds no files: execute returns at once, and completing the task does nothing. */
public class DownloadTaskTest {

    @Test
    public void completesWhenTheSearchFoundNoFiles() {
        if (Application.getInstance() == null) {
            new Application();
        }
        new DownloadTask(null, new LinkedList<TreeNode>(), "folder").onComplete();
    }
}
