/*
 * Opens one fixed link through the LinkHandler singleton whenever the component it listens to
 * fires an action. The event itself is not inspected, so every action opens the same resourceKey
 * link.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog3.SectionPanel;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener implements ActionListener
{
    final SectionPanel owner;

    ResourceActionListener(SectionPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        LinkHandler ra = LinkHandler.getInstance();
        ra.openLink(resourceKey);
    }

    private static final String resourceKey = "".intern();
}
