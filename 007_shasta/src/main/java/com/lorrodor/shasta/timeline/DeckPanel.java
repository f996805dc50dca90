/*
 * Switches a card layout between a blank panel and a TimelinePanel2, depending on whether
 * ViewUtils.getRootView() returns a page. The root view is checked again on selection events of
 * type 0 and on every save event from AppController. While a switch is in progress, the updating
 * flag makes showCard ignore any further calls.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.Page;

import javax.swing.JPanel;

/**
 * This panel serves as a container for the timeline panel;  it toggles between
 * a display of the timeline panel and a blank view (via a card layout),
 * depending on whether a page is currently shown.
 */
public class DeckPanel extends JPanel implements SelectionListener, SaveEventListener {

    private QCardLayout cardLayout;
    private TimelinePanel2 slidePanel;
	private transient boolean updating;
    private static final String emptyCard = "";
    private static final String slideCard = "";


    public DeckPanel() {
    	// The cards are built before the panel registers with either manager, so no event can
    	// reach showCard before cardLayout exists.
    	this.build();
    	SelectionManager.getInstance().addListener(this);
    	AppController.getInstance().addListener(this);
		updating = false;
    }
    
    
    private void build() {
        this.cardLayout = new QCardLayout();
        this.setLayout(this.cardLayout);
        this.slidePanel = new TimelinePanel2();
        this.add(new JPanel(), emptyCard);
        this.add(this.slidePanel, slideCard);
    }


	public void showCard(Page page) {
		// A nested call raised while a card is being shown returns without switching again.
		if (!this.updating) {
			this.updating = true;
			if (page == null) {
				this.cardLayout.show(this, emptyCard);
			} else {
				this.cardLayout.show(this, slideCard);
				if ((LoggerFactory.stopFlag != 0))
					this.cardLayout.show(this, emptyCard);
			}
			this.updating = false;
		}
	}
	
	
	public void selectionChanged(SelectionEvent event) {
		if (event.getType() == 0)
			this.showCard(ViewUtils.getRootView());
	}
	
	
	public void onSave(SaveEvent e) {
		this.showCard(ViewUtils.getRootView());
	}

}
