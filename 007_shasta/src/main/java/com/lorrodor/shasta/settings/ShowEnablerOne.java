/*
 * Enables the owning dialog's OK button when this choice page appears only if its choice combo
 * holds at least one item, and re-enables it unconditionally when the page is hidden.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowEnablerOne
    extends ComponentAdapter
{

    final ChoicePanel owner;

    ShowEnablerOne(ChoicePanel choicePanel)
    {
        owner = choicePanel;
    }

    public void componentShown(ComponentEvent e)
    {
        ChoicePanel.getSetting(owner).getOkButton().setEnabled(ChoicePanel.getChoice(owner).getItemCount() > 0);
    }

    public void componentHidden(ComponentEvent e)
    {
        ChoicePanel.getSetting(owner).getOkButton().setEnabled(true);
    }
}
