package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.common.NextAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener moves the owner to the next page and delegates to
 * the shared NextAction instance.
 */
class NextActionListener
    implements ActionListener
{
    /**
     * The owner of this listener
     */
    final ButtonPage owner;

    /**
     * Creates a new listener.
     *
     * @param owner the owner.
     */
    NextActionListener(final ButtonPage owner)
    {
        this.owner = owner;
    }

    /**
     * Handles an ordinary action.
     *
     * @param event  the action event.
     */
    @Override
    public void actionPerformed(final ActionEvent event)
    {
        ButtonPage.getOwner(owner).showNextPage();

        NextAction.instance.actionPerformed(event);
    }
}
