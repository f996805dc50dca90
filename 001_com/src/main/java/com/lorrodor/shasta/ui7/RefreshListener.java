/*
 * Resets the owning InfoPanel's wizard to the project list's default item, shows the first page,
 * then advances one page from there.
 */
package com.lorrodor.shasta.ui7;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    
    final InfoPanel owner;
    
    RefreshListener(InfoPanel infoPanel) {
        this.owner = infoPanel;
    }
    
    public void actionPerformed(ActionEvent evt) {
        ProjectList projectList = ProjectList.getInstance();
        AbstractItem defaultItem = projectList.findDefaultItem();
        
        InfoPanel.getWizard(owner).setCurrentItem(defaultItem);
        
        InfoPanel.getWizard(owner).showFirstPage();
        InfoPanel.getWizard(owner).showNextPage();
    }
}
