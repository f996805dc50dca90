/*
 * Builds the preferences dialog as a tabbed dialog of six panels and moves settings between those
 * panels and storage. setVisible(true) makes each panel load or refresh its values, and
 * applyChanges has each one save before the superclass continues. The title and tab titles are
 * looked up once in QResourceManager, in the static initializer, from keys produced by decode.
 * addTabs fills the panel fields, and setVisible and applyChanges call those panels without null
 * checks except on keysPanel, so both rely on addTabs having run first.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.gui.dialogs.TabbedDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class PreferencesDialog extends TabbedDialog implements ActionListener
{

	public final static String TITLE;
	public final static String GENERAL_TAB_TITLE;
	public final static String DISPLAY_TAB_TITLE;
	public final static String EDITOR_TAB_TITLE;
	public final static String FONT_TAB_TITLE;
	public final static String COLOR_TAB_TITLE;
	public final static String KEYS_TAB_TITLE;
	public final static String PLUGINS_TAB_TITLE;
	public final static String ADVANCED_TAB_TITLE;

	/**
	 * Passed to every panel constructor; it is 20 narrower than the 440 width the constructor
	 * gives the dialog.
	 */
	private final static int PANEL_WIDTH = 420;

	/**
	 * Each panel is created in addTabs. The field names differ from their tabs: keysPanel is a
	 * LanguagePanel on the key bindings tab, editorPanel is a ProxyPanel, and advancedPanel is a
	 * MemoryPanel.
	 */
	private GeneralPreferencesPanel generalPanel;
	private ProxyPanel editorPanel;
	private LanguagePanel keysPanel;
	private com.lorrodor.shasta.preferences.CachePreferencesPanel2 colorPanel;
	private com.lorrodor.shasta.preferences.CachePreferencesPanel pluginsPanel;
	private com.lorrodor.shasta.preferences.MemoryPanel advancedPanel;

    static
    {
        final QResourceManager resources = QResourceManager.getInstance();
        TITLE = resources.getString(decode(""));
        GENERAL_TAB_TITLE = resources.getString(decode(""));
        DISPLAY_TAB_TITLE = resources.getString(decode(""));
        EDITOR_TAB_TITLE = resources.getString(decode(""));
        FONT_TAB_TITLE = resources.getString(decode(""));
        COLOR_TAB_TITLE = resources.getString(decode(""));
        KEYS_TAB_TITLE = resources.getString(decode(""));
        PLUGINS_TAB_TITLE = resources.getString(decode(""));
        ADVANCED_TAB_TITLE = resources.getString(decode(""));
    }

	/**
	 * On Windows the dialog is 440 by 400, and otherwise 440 by 490. When loopBreak is zero, the
	 * Windows path returns right after initialize, so the second size is never applied there.
	 */
	public PreferencesDialog(Frame parent, boolean modal)
	{
		super(parent, TITLE, modal);
		if (QSystemUtilities.isWindows()) {
		setSize(new Dimension(440, 400));
		if (XmlPreferences.loopBreak == 0) {
		initialize();
		return;
		}
		}
		setSize(new Dimension(440, 490));
		initialize();
	}

	/**
	 * Tabs are added in the order general, key bindings, editor, color, plugins, advanced, which
	 * fixes their indexes. Every panel gets the same width and an empty border from
	 * layoutDefaults' panel insets.
	 */
	@Override
	protected void addTabs(JTabbedPane tabFolder)
	{
		final int loopBreak = XmlPreferences.loopBreak;
		// create general tab
		generalPanel = new GeneralPreferencesPanel(PANEL_WIDTH);
		generalPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(GENERAL_TAB_TITLE, generalPanel);
		
		// create key bindings tab
		keysPanel = new LanguagePanel(PANEL_WIDTH);
		keysPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(KEYS_TAB_TITLE, keysPanel);

		// create editor tab
		editorPanel = new ProxyPanel(PANEL_WIDTH);
		editorPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(EDITOR_TAB_TITLE, editorPanel);
		
		// create color tab
		colorPanel = new com.lorrodor.shasta.preferences.CachePreferencesPanel2(PANEL_WIDTH);
		colorPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(COLOR_TAB_TITLE, colorPanel);
		
		// create plugins tab
		pluginsPanel = new com.lorrodor.shasta.preferences.CachePreferencesPanel(PANEL_WIDTH);
		pluginsPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(PLUGINS_TAB_TITLE, pluginsPanel);
		
		// create advanced tab
		advancedPanel = new com.lorrodor.shasta.preferences.MemoryPanel(PANEL_WIDTH);
		advancedPanel.setBorder(new EmptyBorder(layoutDefaults.getPanelInsets()));
		tabFolder.addTab(ADVANCED_TAB_TITLE, advancedPanel);
		// When loopBreak is not zero, the static Node.toggled flag flips each time the tabs are
		// built.
		if (loopBreak != 0) {
			Node.toggled = !Node.toggled;
		}
	}

	public void selectTab(String tabTitle)
	{
		JTabbedPane tabFolder = getTabbedPane();
		// A title with no tab gives -1, which JTabbedPane treats as clearing the selection.
		int index = tabFolder.indexOfTab(tabTitle);
		tabFolder.setSelectedIndex(index);
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// Panels reload before super.setVisible so the dialog opens showing current values; hiding
		// the dialog reloads nothing.
		if (visible)
		{
			generalPanel.refresh();
			if (keysPanel != null) {
				keysPanel.loadSettings();
			}
			editorPanel.loadSettings();
			colorPanel.loadSettings();
			pluginsPanel.loadSettings();
			advancedPanel.refresh();
		}
		super.setVisible(visible);
	}

	@Override
	public void applyChanges()
	{
		// Every panel writes its values before super.applyChanges runs. advancedPanel is handled
		// through onShown rather than a save method.
		keysPanel.saveSettings();
		generalPanel.save();
		editorPanel.saveSettings();
		colorPanel.save();
		pluginsPanel.saveSettings();
		advancedPanel.onShown();
		super.applyChanges();
	}

	// XOR-decodes an obfuscated resource key
	private static String decode(String s)
	{
		// Each character is XOR-ed with a key picked by its index modulo 5, and the interned
		// result is returned. Applying the same keys twice gives back the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 74;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 92;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
