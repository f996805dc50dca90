/*
 * Action listener that passes its frame to MainFrame.runWorker for each action event.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHandler
	implements ActionListener {

	final MainFrame mainFrame;

	ShowHandler(MainFrame frame) {
		mainFrame = frame;
	}

	public void actionPerformed(ActionEvent ev) {
		MainFrame.runWorker(this.mainFrame);
	}

}
