/*
 * A resizable three-button dialog that edits a Page through tabs of row-editing panels.
 * createContent builds all eight panels once and shows three of them; loadSettings then rebuilds
 * the tab set from the Page's PageLayout child, sets the title and fills each panel, while
 * saveSettings exports rows back along the same branches. Tabs for the header, footer and side
 * sections and for the summary are shown only when a layout exists and has at least one extra
 * provider. In a collapsed layout, the header goes to the account panel in place of the display
 * panel. The general, about and theme tabs always come last.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public final class SettingsDialog3 extends TripleButtonDialog
{
	//// static fields ////
	private static final String titleFormat = decodeString(
			decodeChars(""));
	/**
	 * Each tab has a label, used as its tab title, and a title, passed to its panel's constructor.
	 */
	private static final String displayLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String displayTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String connectionLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String connectionTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String advancedLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String advancedTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String accountLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String accountTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String generalLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String generalTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String themeLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String themeTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String aboutLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String aboutTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String listLabel = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String listTitle = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	/**
	 * The initial size is set by both constructors, and the dialog stays resizable.
	 */
	private static final Dimension preferredSize = new Dimension(425,417);

	//// fields ////
	private JTabbedPane tabbedPane;
	/**
	 * The advanced and theme panels hold ListSettingsPanel instances; listPanel is typed as
	 * TimeDisplayPanel because loadSettings also calls setDuration on it.
	 */
	private UpdateTarget displayPanel;
	private UpdateTarget connectionPanel;
	private UpdateTarget advancedPanel;
	private UpdateTarget accountPanel;
	private UpdateTarget themePanel;
	private UpdateTarget generalPanel;
	private UpdateTarget aboutPanel;
	private TimeDisplayPanel listPanel;

	//// construct ////

	/**
	 * Creates a new instance.
	 * Load it with {@link #loadSettings} before showing it.
	 *
	 * @param    parent    owner dialog
	 */
	public SettingsDialog3(Dialog parent)
	{
		// The title starts empty and is replaced by a formatted one in loadSettings.
		super(parent, "");
		setSize(preferredSize);
		setResizable(true);
	}

	/**
	 * Creates a new instance.
	 * Load it with {@link #loadSettings} before showing it.
	 *
	 * @param    parent    owner frame
	 */
	public SettingsDialog3(Frame parent)
	{
		super(parent, "");
		setSize(preferredSize);
		setResizable(true);
	}

	/**
	 * Get the size of the panel insets for this dialog.
	 *
	 * @return	the size of the panel insets
	 */
	@Override
	protected Insets getPanelInsets()
	{
		// Dialog insets come from the shared ThemeMetrics instance.
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	/**
	 * Get the distance between components for this dialog.
	 *
	 * @return	the distance between components
	 */
	protected int getGap()
	{
		// The vertical gap also comes from ThemeMetrics.
		return ThemeMetrics.getInstance().getVerticalGap();
	}

	/**
	 * Creates the settings panels and the tabbed pane holding them.
	 *
	 * @return the new panel.
	 */
	@Override
	protected JComponent createContent()
	{
		// loadSettings, saveSettings and rebuildTabs use these panels and tabbedPane, so this
		// method must have run before any of them is called.
		displayPanel = new UpdateTarget(displayTitle);
		connectionPanel = new UpdateTarget(connectionTitle);

		advancedPanel = new ListSettingsPanel(advancedTitle);
		generalPanel = new UpdateTarget(generalTitle);
		themePanel = new ListSettingsPanel(themeTitle);
		aboutPanel = new UpdateTarget(aboutTitle);
		listPanel = new TimeDisplayPanel(listTitle);

		// for compact view
		accountPanel = new UpdateTarget(accountTitle);

		// One border instance is shared by all eight panels.
		EmptyBorder tabPadding = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());

		displayPanel.setBorder(tabPadding);
		connectionPanel.setBorder(tabPadding);
		advancedPanel.setBorder(tabPadding);
		accountPanel.setBorder(tabPadding);
		generalPanel.setBorder(tabPadding);
		themePanel.setBorder(tabPadding);
		aboutPanel.setBorder(tabPadding);
		listPanel.setBorder(tabPadding);

		tabbedPane = new JTabbedPane();
		// Until loadSettings rebuilds the tabs, only the general, about and theme tabs are shown.
		tabbedPane.add(generalLabel, generalPanel);
		tabbedPane.add(aboutLabel, aboutPanel);
		tabbedPane.add(themeLabel, themePanel);
		return tabbedPane;
	}

	/**
	 * Loads/applies the given settings into the dialog.
	 *
	 * @param    parent    settings
	 */
	public void loadSettings(Page parent)
	{
		// The tabs are rebuilt before the panels are filled, so the shown set matches the layout
		// being loaded.
		rebuildTabs(parent);
		// The title format is filled in with the page's default name.
		setTitle(QResourceManager.getInstance().getFormattedString(titleFormat, parent.getDefaultName()));
		PageLayout layout = (PageLayout)parent.findChild(PageLayout.class);
		// Without a PageLayout, only the three layer panels below are filled.
		if(layout != null)
		{
			// A collapsed layout sends the header to the account panel and the footer to the
			// connection panel; the display and advanced panels are filled only in the branch
			// nested inside.
			if(layout.isCollapsed())
			{
				if(layout.getHeader() != null)
					accountPanel.setDataSet(layout.getHeader());
				if(layout.getFooter() != null)
				{
					connectionPanel.setDataSet(layout.getFooter());

					if(LoggerFactory.stopFlag != 0)
					{
						if(layout.getHeader() != null)
							displayPanel.setDataSet(layout.getHeader());
						if(layout.getFooter() != null)
							connectionPanel.setDataSet(layout.getFooter());
						if(layout.getSide() != null)
							advancedPanel.setDataSet(layout.getSide());
					}
				}
			}
			else
			{
				if(layout.getHeader() != null)
					displayPanel.setDataSet(layout.getHeader());
				if(layout.getFooter() != null)
					connectionPanel.setDataSet(layout.getFooter());
				if(layout.getSide() != null)
					advancedPanel.setDataSet(layout.getSide());
			}
			// The summary panel receives both the summary rows and the page count as its duration.
			if(layout.getSummary() != null)
			{
				listPanel.setDataSet(layout.getSummary());
				listPanel.setDuration(layout.getPageCount());
			}
		}
		// The three layer panels are filled whether or not a layout exists.
		generalPanel.setDataSet(parent.getHeaderLayer());
		themePanel.setDataSet(parent.getBodyLayer());
		aboutPanel.setDataSet(parent.getFooterLayer());
	}

	/**
	 * Updates the given settings with the settings from the dialog.
	 *
	 * @param    parent    settings to save
	 */
	public void saveSettings(Page parent)
	{
		// The branches mirror loadSettings, so each section is written back by the panel that was
		// filled from it, even when that panel's tab is hidden.
		PageLayout layout = (PageLayout)parent.findChild(PageLayout.class);
		if(layout != null)
		{
			if(layout.isCollapsed())
			{
				if(layout.getHeader() != null)
					accountPanel.exportRows(layout.getHeader());
				if(layout.getFooter() != null)
				{
					connectionPanel.exportRows(layout.getFooter());

					if(LoggerFactory.stopFlag != 0)
					{
						if(layout.getHeader() != null)
							displayPanel.exportRows(layout.getHeader());
						if(layout.getFooter() != null)
							connectionPanel.exportRows(layout.getFooter());
						if(layout.getSide() != null)
							advancedPanel.exportRows(layout.getSide());
					}
				}
			}
			else
			{
				if(layout.getHeader() != null)
					displayPanel.exportRows(layout.getHeader());
				if(layout.getFooter() != null)
					connectionPanel.exportRows(layout.getFooter());
				if(layout.getSide() != null)
					advancedPanel.exportRows(layout.getSide());
			}
			if(layout.getSummary() != null)
				listPanel.exportRows(layout.getSummary());
		}
		// The layer panels always export, matching their unconditional load.
		generalPanel.exportRows(parent.getHeaderLayer());
		themePanel.exportRows(parent.getBodyLayer());
		aboutPanel.exportRows(parent.getFooterLayer());
	}

	private void rebuildTabs(Page parent)
	{
		PageLayout layout = (PageLayout)parent.findChild(PageLayout.class);
		// Clearing first means repeated loads never stack duplicate tabs.
		tabbedPane.removeAll();
		// Section and summary tabs need a layout with at least one extra provider; otherwise only
		// the three fixed tabs appear.
		if(layout != null && layout.getExtraProviders().size() > 0)
		{
			// In a collapsed layout the account tab stands in for the display tab, and the
			// connection tab is added when a footer exists.
			if(layout.isCollapsed())
			{
				if(layout.getHeader() != null)
					tabbedPane.add(accountLabel, accountPanel);
				if(layout.getFooter() != null)
				{
					tabbedPane.add(connectionLabel, connectionPanel);
					if(LoggerFactory.stopFlag != 0)
					{
						if(layout.getHeader() != null)
							tabbedPane.add(displayLabel, displayPanel);
						if(layout.getFooter() != null)
							tabbedPane.add(connectionLabel, connectionPanel);
						if(layout.getSide() != null)
							tabbedPane.add(advancedLabel, advancedPanel);
					}
				}
			}
			else
			{
				if(layout.getHeader() != null)
					tabbedPane.add(displayLabel, displayPanel);
				if(layout.getFooter() != null)
					tabbedPane.add(connectionLabel, connectionPanel);
				if(layout.getSide() != null)
					tabbedPane.add(advancedLabel, advancedPanel);
			}
			// The summary tab is added even when no section tab was.
			tabbedPane.add(listLabel, listPanel);
		}
		// The general, about and theme tabs are always added, and in this order.
		tabbedPane.add(generalLabel, generalPanel);
		tabbedPane.add(aboutLabel, aboutPanel);
		tabbedPane.add(themeLabel, themePanel);
		// Each rebuild selects the first tab.
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * As in the other dialogs, only a one-character input has its character XORed with a constant.
	 */
	private static char[] decodeChars(String sin)
	{
		char x = (char) 60;
		char[] s = sin.toCharArray();
		if(s.length == 1) s[0] ^= x;
		return s;
	}

	/**
	 * XORs each character in place with a repeating five-slot key, then interns the result.
	 */
	private static String decodeString(char[] s)
	{
		final int al = 5;
		final char[] a;
		a = new char[al];
		a[0] = (char) 124;
		a[1] = (char) 1;
		a[2] = (char) 88;
		a[3] = (char) 3;
		a[4] = (char) 60;

		int sl = s.length;
		for(int i = 0; i < sl; i++)
			s[i] ^= a[i%al];
		return (new String(s)).intern();
	}
}
