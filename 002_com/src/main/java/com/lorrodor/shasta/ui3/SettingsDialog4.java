/*
 * Fills and saves the settings tabs from a Page and the Window2 found among its children. The
 * static block reads all tab titles and texts from QResourceManager once, using keys produced by
 * fromXorChars. createContent creates every panel once and must run before load, because
 * rebuildTabs clears the tab pane it creates. load rebuilds the tab set first and then copies
 * values in. save follows the same branches so that each panel writes back to the item it was
 * filled from.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Window2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * A tabbed dialog for editing the settings of a Page and of its Window2.
 * It is implemented using a ThreeButtonDialog containing a JTabbedPane.
 * External classes call load(Page) to fill the tabs and save(Page)
 * to copy the values back.
 */
public class SettingsDialog4 extends ThreeButtonDialog {
	private JTabbedPane tabs;
	/**
	 * All panels live for the whole dialog; rebuildTabs decides which of them are visible for the
	 * current page.
	 */
	private ItemListPanel generalPanel, customPanel, primaryPanel,
					    thirdPanel, firstPanel, secondPanel;
	private ItemListPanel displayPanel;
	/**
	 * Holds the Window2 footer together with its spacing value.
	 */
	private DurationPanel extraPanel;

	private static final String tabGeneral;
	private static final String generalText;
	private static final String tabCustom;
	private static final String customText;
	private static final String tabDisplay;
	private static final String displayText;
	private static final String tabPrimary;
	private static final String primaryText;
	private static final String tabFirst;
	private static final String firstText;
	private static final String tabThird;
	private static final String thirdText;
	private static final String tabSecond;
	private static final String secondText;
	private static final String tabExtra;
	private static final String extraText;
	private static final Dimension defaultSize;

	/**
	 * Format string that load fills with the page's default name to build the title.
	 */
	private static final String titleFormat = fromXorChars(
		toXorChars(""));

	static {
		// Every key is resolved once when the class loads, so a later change of resources does not
		// affect an open dialog.
		final QResourceManager rm = QResourceManager.getInstance();
		tabGeneral = rm.getString(fromXorChars(toXorChars("")));
		generalText = rm.getString(fromXorChars(toXorChars("")));
		tabCustom = rm.getString(fromXorChars(toXorChars("")));
		customText = rm.getString(fromXorChars(toXorChars("")));
		tabDisplay = rm.getString(fromXorChars(toXorChars("")));
		displayText = rm.getString(fromXorChars(toXorChars("")));
		tabPrimary = rm.getString(fromXorChars(toXorChars("")));
		primaryText = rm.getString(fromXorChars(toXorChars("")));
		tabFirst = rm.getString(fromXorChars(toXorChars("")));
		firstText = rm.getString(fromXorChars(toXorChars("")));
		tabThird = rm.getString(fromXorChars(toXorChars("")));
		thirdText = rm.getString(fromXorChars(toXorChars("")));
		tabSecond = rm.getString(fromXorChars(toXorChars("")));
		secondText = rm.getString(fromXorChars(toXorChars("")));
		tabExtra = rm.getString(fromXorChars(toXorChars("")));
		extraText = rm.getString(fromXorChars(toXorChars("")));

		// Applied by both constructors before the dialog is shown.
		defaultSize = new Dimension(425, 417);
	}

	/**
	 * Creates this dialog with a dialog as parent.
	 */
	public SettingsDialog4(Dialog parent) {
		// Starts with an empty title; load sets the real one.
		super(parent, "");
		setSize(defaultSize);
		setResizable(true);
	}

	/**
	 * Creates this dialog with a frame as parent.
	 */
	public SettingsDialog4(Frame parent) {
		super(parent, "");
		setSize(defaultSize);
		setResizable(true);
	}

	@Override
	protected Insets getPanelInsets() {
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	/**
	 * Returns only the width component of the theme's border size.
	 */
	protected int getBorderWidth() {
		return ThemeMetrics.getInstance().getBorderSize().width;
	}

	////////////////////////////////////////////////////////////
	// UI CODE
	////////////////////////////////////////////////////////////

	/**
	 * This will construct the tab panels and the tabbed pane holding them.
	 */
	@Override
	protected JComponent createContent() {
		// displayPanel and thirdPanel are HighlightTableRenderer instances stored in ItemListPanel
		// fields.
		generalPanel = new ItemListPanel(generalText);
		customPanel = new ItemListPanel(customText);
		displayPanel = new HighlightTableRenderer(displayText);

		firstPanel = new ItemListPanel(firstText);
		thirdPanel = new HighlightTableRenderer(thirdText);
		secondPanel = new ItemListPanel(secondText);
		extraPanel = new DurationPanel(extraText);

		primaryPanel = new ItemListPanel(primaryText);

		// A single EmptyBorder from the theme's tab insets is shared by all panels.
		final Insets insets = ThemeMetrics.getInstance().getTabInsets();
		final EmptyBorder border = new EmptyBorder(insets);
		generalPanel.setBorder(border);
		customPanel.setBorder(border);
		displayPanel.setBorder(border);

		primaryPanel.setBorder(border);

		firstPanel.setBorder(border);
		thirdPanel.setBorder(border);
		secondPanel.setBorder(border);
		extraPanel.setBorder(border);

		// Only the three page layer tabs are added here; load replaces this set through
		// rebuildTabs.
		tabs = new JTabbedPane();
		tabs.add(tabFirst, firstPanel);
		tabs.add(tabSecond, secondPanel);
		tabs.add(tabThird, thirdPanel);
		return tabs;
	}

	/**
	 * This will copy the values of the specified page and its Window2
	 * into this dialogs tabs and set the title.
	 * This must be called to initialize the dialog before it is displayed.
	 *
	 * @see  #save(Page)
	 */
	public void load(Page page) {
		// Runs first so the visible tabs match the current Window2 before any values are copied.
		rebuildTabs(page);

		final QResourceManager rm = QResourceManager.getInstance();
		setTitle(rm.getFormattedString(titleFormat, page.getDefaultName()));

		Item3 t;
		// Without a Window2 only the three page layer panels are filled.
		final Window2 scrap = (Window2)
			page.findChild(Window2.class);
		if (scrap != null) {
			// In the expanded case the header goes to primaryPanel, and the general and display
			// panels are filled only when a title exists and ShapeEditorDialog.flags is nonzero.
			if (scrap.isExpanded()) {
				t = scrap.getHeader();
				if (t != null)
					primaryPanel.setItem(t);

				t = scrap.getTitle();
				if (t != null) {
					customPanel.setItem(t);
					// with the mode set the general tabs are filled as well
					if (ShapeEditorDialog.flags != 0) {
						t = scrap.getHeader();
						if (t != null) generalPanel.setItem(t);
						t = scrap.getTitle();
						if (t != null) customPanel.setItem(t);
						t = scrap.getBody();
						if (t != null) displayPanel.setItem(t);
					}
				}
			} else {
				t = scrap.getHeader();
				if (t != null) generalPanel.setItem(t);

				t = scrap.getTitle();
				if (t != null) customPanel.setItem(t);

				t = scrap.getBody();
				if (t != null) displayPanel.setItem(t);
			}
			// The footer is read in both branches, and the spacing is set only when a footer
			// exists.
			t = scrap.getFooter();
			if (t != null) {
				extraPanel.createHeader(t);
				extraPanel.setDuration(scrap.getSpacing());
			}
		}

		// The page layers are loaded whether or not a Window2 exists, with no null checks.
		firstPanel.setItem(page.getHeaderLayer());

		thirdPanel.setItem(page.getBodyLayer());

		secondPanel.setItem(page.getFooterLayer());
	}

	/**
	 * This will copy the values in this dialogs tabs back into the
	 * specified page and its Window2.
	 *
	 * @see  #load(Page)
	 */
	public void save(Page page) {
		// Mirrors load branch for branch, so the panels write back to the same header, title, body
		// and footer they were read from.
		final Window2 scrap = (Window2)
			page.findChild(Window2.class);
		if (scrap != null) {
			Item3 t;
			if (scrap.isExpanded()) {
				t = scrap.getHeader();
				if (t != null) primaryPanel.copyRowsTo(t);
				t = scrap.getTitle();
				if (t != null) {
					customPanel.copyRowsTo(t);
					// with the mode set the general tabs are saved as well
					if (ShapeEditorDialog.flags != 0) {
						t = scrap.getHeader();
						if (t != null) generalPanel.copyRowsTo(t);
						t = scrap.getTitle();
						if (t != null) customPanel.copyRowsTo(t);
						t = scrap.getBody();
						if (t != null) displayPanel.copyRowsTo(t);
					}
				}
			} else {
				t = scrap.getHeader();
				if (t != null) generalPanel.copyRowsTo(t);

				t = scrap.getTitle();
				if (t != null) customPanel.copyRowsTo(t);

				t = scrap.getBody();
				if (t != null) displayPanel.copyRowsTo(t);
			}
			t = scrap.getFooter();
			if (t != null) extraPanel.saveItem(t);
		}

		// Page layers are written back unconditionally, as load reads them.
		firstPanel.copyRowsTo(page.getHeaderLayer());

		thirdPanel.copyRowsTo(page.getBodyLayer());

		secondPanel.copyRowsTo(page.getFooterLayer());
	}

	// rebuilds the tabs depending on which parts the page's Window2 has
	private void rebuildTabs(Page page) {
	    // Looks up the Window2 again instead of reusing the one from load.
	    Window2 scrap = (Window2)
			page.findChild(Window2.class);

		tabs.removeAll();
		// Window2 tabs are shown only when it has at least one extra provider; load and save still
		// fill and write the Window2 panels when they are hidden.
		if (scrap != null && scrap.getExtraProviders().size() > 0) {
			if (scrap.isExpanded()) {
				if (scrap.getHeader() != null)
					tabs.add(tabPrimary, primaryPanel);

				if (scrap.getTitle() != null) {
					tabs.add(tabCustom, customPanel);
					if (ShapeEditorDialog.flags != 0) {

						if (scrap.getHeader() != null)
							tabs.add(tabGeneral, generalPanel);

						if (scrap.getTitle() != null)
							tabs.add(tabCustom, customPanel);

						if (scrap.getBody() != null)
							tabs.add(tabDisplay, displayPanel);
					}
				}
			} else {
				if (scrap.getHeader() != null)
					tabs.add(tabGeneral, generalPanel);

				if (scrap.getTitle() != null)
					tabs.add(tabCustom, customPanel);

				if (scrap.getBody() != null)
					tabs.add(tabDisplay, displayPanel);
			}
			// The extra tab is added whenever Window2 tabs are shown, even if the footer is null.
			tabs.add(tabExtra, extraPanel);
		}

		// The page layer tabs always come last, in the order first, second, third.
		tabs.add(tabFirst, firstPanel);
		tabs.add(tabSecond, secondPanel);
		tabs.add(tabThird, thirdPanel);

		// Index 0 always exists, because the three page layer tabs are always added.
		tabs.setSelectedIndex(0);
	}

	/**
	 * toCharArray returns a new array, so fromXorChars can change it in place without touching the
	 * string.
	 */
	private static char[] toXorChars(String regString) {
		final char[] letters = regString.toCharArray();
		// single characters get an extra xor
		if (letters.length == 1)
			letters[0] ^= 36;
		return letters;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then interns the
	 * result, so equal keys share one String instance.
	 */
	private static String fromXorChars(char[] letters) {
		final int len = letters.length;
		for (int i = 0; i < len; i++) {
			letters[i] ^= (i % 5 == 0) ? 68 :
						(i % 5 == 1) ? 100 :
						(i % 5 == 2) ? 22 :
						(i % 5 == 3) ? 115 :
							      36;
		}
		return new String(letters).intern();
	}
}
