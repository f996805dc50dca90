/*
 * Shows a three-button dialog with a single tab holding an ItemListPanel, and forwards items from
 * LabelButton or ButtonViewlet objects to that panel. addItem hands the item to setItem and
 * removeItem hands it to copyRowsTo. The panel only exists once createContent has run, so these
 * methods depend on it. The dialog title, tab title and panel title are resolved at class load
 * from decoded resource keys.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedPrintDialog extends ThreeButtonDialog {

	private static final String dialogTitle;
	private static final String tabTitle;
	private static final String pageTitle;

	private JTabbedPane tabs;

	private ItemListPanel pagePanel;

	public TabbedPrintDialog(Dialog parent) {
		super(parent, dialogTitle);
	}

	public TabbedPrintDialog(Frame f) {
		super(f, dialogTitle);
	}

	/**
	 * A LabelButton contributes its child, while a ButtonViewlet contributes its label.
	 */
	public void addItem(LabelButton lbl) {
		pagePanel.setItem(lbl.getChild());
	}

	public void removeItem(LabelButton lbl) {
		pagePanel.copyRowsTo(lbl.getChild());
	}

	public void addItem(ButtonViewlet btn) {
		pagePanel.setItem(btn.getLabel());
	}

	public void removeItem(ButtonViewlet btn) {
		pagePanel.copyRowsTo(btn.getLabel());
	}

	@Override
	protected Insets getPanelInsets() {
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	protected int getContentGap() {
		// Spacing between sections is the height of the theme's section spacing.
		return ThemeMetrics.getInstance().getSectionSpacing().height;
	}

	@Override
	protected JComponent createContent() {
		pagePanel = new ItemListPanel(pageTitle);
		Insets insets = ThemeMetrics.getInstance().getTabInsets();
		// The theme's tab insets become empty-border padding around the list panel.
		pagePanel.setBorder(new EmptyBorder(insets));
		tabs = new JTabbedPane();
		tabs.add(tabTitle, pagePanel);
		JComponent content = tabs;
		return content;
	}

	static {
		// Resource keys are stored encoded and decoded before the lookup.
		QResourceManager rm = QResourceManager.getInstance();
		String key = "";
		String titleVal = null;
		String tabVal = null;
		String pageVal = null;
		boolean done = false;

		int i = -1;
		while (!done) {
			// Each char is XORed with a mask picked by its position modulo 5, using five fixed
			// values, and the decoded key is interned before the lookup.
			char[] myCharArray = key.toCharArray();
			int j = 0;
			for (int k = myCharArray.length; j < k; ++j) {
				int n = myCharArray[j];

				switch (j % 5) {
				case 0:
					n ^= 20;
					break;
				case 1:
					n ^= 87;
					break;
				case 2:
					n ^= 123;
					break;
				case 3:
					n ^= 77;
					break;
				case 4:
				default:
					n ^= 48;
				}
				myCharArray[j] = (char) n;
			}
			key = new String(myCharArray).intern();

			// i starts at -1, so the first pass loads the dialog title. Case 0 then loads the tab
			// title, and case 1 loads the list panel title and ends the loop.
			switch (i) {
			case 0:
				tabVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 1;
				break;
			case 1:
				pageVal = rm.getString(key);
				done = true;
				break;
			default:
				titleVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 0;
			}
		}
		dialogTitle = titleVal;
		tabTitle = tabVal;
		pageTitle = pageVal;
	}
}
