package com.lorrodor.shasta.ui4;

class ObservingPagedListPanel extends PagedListPanel
{
    ObservingPagedListPanel(ActivePanelTracker owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void showPage(String title)
    {
        // This method will update the card layout panel to show the page
        // labelled by title.


        // Store the active panel's state into the working document.
        if (ActivePanelTracker.getCurrentItem(owner) != null) {
            ActivePanelTracker.getCurrentItem(owner).store(ActivePanelTracker.getCopy(owner));
        }

        // Load working document into new active panel.
        PanelContract panel = ActivePanelTracker.getSelected(owner);
        if (panel != null) {
            // Allow panel to initialize itself with the working document.
            panel.load(ActivePanelTracker.getCopy(owner));
        }

        // Change the active panel selection.
        ActivePanelTracker.setCurrentItem(owner, panel);

        // Show the new page.
        super.showPage(title);
    }

    final ActivePanelTracker owner;
}
