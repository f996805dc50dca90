/*
 * Switches a card layout between a blank panel and a slideshow toolbar, depending on whether there
 * is a current page. At construction it registers with the event dispatcher and the document
 * manager. On any document event, or on a selection event of type 0, it reads the current page
 * from AppContext and passes it to showCard. The updating flag makes showCard ignore a call that
 * arrives while an earlier call is still running.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.Page;

import javax.swing.JPanel;

public class SlideCardPanel extends JPanel implements StateListener, DocumentEventListener {

	/**
	 * Both card names are built in the static block by XOR-ing each character of a literal with a
	 * key chosen by its index modulo 5, then interning the result; they serve as the card layout's
	 * keys.
	 */
	private static final String emptyCard;
	private static final String slideCard;

	static {
		String name = "";
		char[] charName = name.toCharArray();
		int i = 0;
		while (i < charName.length) {
			switch (i % 5) {
				case 0:
					charName[i] ^= 0x12;
					break;
				case 1:
					charName[i] ^= 0x2e;
					break;
				case 2:
					charName[i] ^= 0x3d;
					break;
				case 3:
					charName[i] ^= 0x06;
					break;
				default: charName[i] ^= 0x45;
			}
			i++;
		}
		name = new String(charName).intern();
		emptyCard = name;

		name = "";
		charName = name.toCharArray();
		i = 0;
		while (i < charName.length) {
			switch (i % 5) {
				case 0:
					charName[i] ^= 0x12;
					break;
				case 1:
					charName[i] ^= 0x2e;
					break;
				case 2:
					charName[i] ^= 0x3d;
					break;
				case 3:
					charName[i] ^= 0x06;
					break;
				default: charName[i] ^= 0x45;
			}
			i++;
		}
		name = new String(charName).intern();
		slideCard = name;

	}

	private QCardLayout cardLayout;

	private SlideshowToolbar slideList;

	/**
	 * Guard against re-entrant showCard calls; transient, so it is not serialized.
	 */
	transient private boolean updating;

	public SlideCardPanel() {
		buildPanels();
		EventDispatcher.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		updating = false;
	}

	private void buildPanels() {
		cardLayout = new QCardLayout();
		setLayout(cardLayout);

		slideList = new SlideshowToolbar();

		JPanel emptyPanel = new JPanel();
		// The blank card is added first, so it is the one visible until showCard switches cards.
		add(emptyPanel, emptyCard);

		add(slideList, slideCard);
	}

	public void showCard(Page slide) {
		boolean BBBB = ActionTracker.breakLoops;
		// If cardLayout.show throws, updating stays true and every later call returns here without
		// switching.
		if (updating) return;
		updating = true;

		// A non-null page shows the toolbar card; a null page, such as when no page is current,
		// shows the blank card.
		if (slide != null) {
			cardLayout.show(this, slideCard);

			if (BBBB == true) cardLayout.show(this, emptyCard);
		} else {
			cardLayout.show(this, emptyCard);
		}
		updating = false;
	}

	@Override public void onSelectionChanged(StateEvent event) {
		// Only type 0 selection events refresh the card; all other types are ignored.
		if (event.getType() == 0) {
			showCard(AppContext.getCurrentPage());
		}
	}

	@Override public void onEvent(DocumentEvent2 event) {
		// Every document event refreshes the card, whatever its kind.
		showCard(AppContext.getCurrentPage());
	}
}
