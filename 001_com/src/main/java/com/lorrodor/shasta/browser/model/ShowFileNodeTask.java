/*
 * Runnable that puts one ImageFileNode into a list and fires it through the Navigator as change
 * event type 5, with the task itself as source.
 */
package com.lorrodor.shasta.browser.model;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;

import java.util.LinkedList;

final class ShowFileNodeTask implements Runnable {
    private ImageFileNode node;

    public ShowFileNodeTask(ImageFileNode node) {
        this.node = node;
    }

    public void run() {
        LinkedList<ImageFileNode> list = new LinkedList<ImageFileNode>();
        list.add(node);

        ChangeEvent2 event = new ChangeEvent2(this, 5, list);

        Navigator.getInstance().fireEvent(event);
    }
}
