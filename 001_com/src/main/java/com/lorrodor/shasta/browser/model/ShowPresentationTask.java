/*
 * Runnable that puts one PresentationFileNode into a single-element list and fires it through the
 * Navigator singleton as change event type 5, the task itself being the source.
 */
package com.lorrodor.shasta.browser.model;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.browser.Navigator;

import java.util.LinkedList;

final class ShowPresentationTask implements Runnable {
    private PresentationFileNode item;

    public ShowPresentationTask(PresentationFileNode item) {
        this.item = item;
    }

    public void run() {
        LinkedList<PresentationFileNode> list = new LinkedList<PresentationFileNode>();
        list.add(item);

        ChangeEvent2 event = new ChangeEvent2(this, 5, list);

        Navigator.getInstance().fireEvent(event);
    }
}
