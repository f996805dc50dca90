/*
 * A base tabbed dialog in which subclasses supply up to five panels through the create hooks.
 * populateTabs builds the panels and adds the non-null ones as tabs, leaving out the fourth in
 * compact mode. loadSettings clones the parent page of the given PageLayout and hands the copy's
 * DocumentGroup child to every panel, so the dialog edits a detached copy. applyToPanel and
 * saveSettings push one panel's or every panel's edits into settings, and the busy flag stops
 * these bursts of panel callbacks from starting another round. The OK, Cancel and Apply buttons
 * route through actionPerformed to approve, cancel or the registered ActionTarget.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.dialog.TabbedDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Base class for {@link SettingsDialog} and {@link GeneralTabbedPanel},
 * tabbed dialogs which present panels to edit PageLayout settings.
 */
public class PanelModel extends TabbedDialog
{
	//// static fields ////
	private static final String frameTitleA = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	private static final String frameTitleB = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	/**
	 * The tab keys are the titles passed to addTabComponent, so callers can pass the same strings
	 * to selectTab to find a tab by title.
	 */
	public static final String tabKeyA = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	public static final String tabKeyB = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	public static final String tabKeyC = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	public static final String tabKeyD = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));
	public static final String tabKeyE = QResourceManager.getInstance().getString(
			decodeString(decodeChars("")));

	//// static fields ////
	private static final Border tabBorder = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());

	//// fields ////
	private BasePanel firstPanel;
	/**
	 * Each panel stays null when its create hook is not overridden, and the attach, detach and
	 * tab-adding paths skip a null panel.
	 */
	private BasePanel secondPanel;
	private BasePanel thirdPanel;
	private BasePanel fourthPanel;
	private BasePanel fifthPanel;

	protected JButton okButton;
	protected JButton cancelButton;
	protected JButton applyButton;
	protected ActionTarget listener;

	//// fields ////
	private PageLayout settings;
	/**
	 * Set by selectTab and by the static setCurrentPanel accessor.
	 */
	private BasePanel currentPanel;
	/**
	 * When true, addTabs omits the fourth panel; only rebuildTabs changes it.
	 */
	private boolean compact = false;
	/**
	 * True while panels are being built, attached or rebuilt; while it is set, applyToPanel
	 * returns at once, so panel callbacks fired by those updates cannot start a nested refresh.
	 */
	private transient boolean busy;
	/**
	 * Button labels, passed to buttonRow in the order 0, 2, 1.
	 */
	private static final String[] labels =
	{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Only a one-character input has its character XORed with a fixed constant; longer input comes
	 * back as the unchanged char array.
	 */
	private static char[] decodeChars(String sin)
	{
		char x = (char) 75;
		char[] s = sin.toCharArray();
		if(s.length == 1) s[0] ^= x;
		return s;
	}

	/**
	 * XORs character i in place with key slot i % 5, so character 7 uses a[2], and then interns
	 * the result.
	 */
	private static String decodeString(char[] s)
	{
		final int al = 5;
		final char[] a;
		a = new char[al];
		a[0] = (char) 11;
		a[1] = (char) 13;
		a[2] = (char) 49;
		a[3] = (char) 5;
		a[4] = (char) 75;

		int sl = s.length;
		for(int i = 0; i < sl; i++)
			s[i] ^= a[i%al];
		return (new String(s)).intern();
	}

	//// construct ////

	/**
	 * Creates a new instance.
	 * Load it with {@link #loadSettings} before showing it.
	 *
	 * @param    parent    owner frame
	 * @param    title     dialog title
	 */
	protected PanelModel(Frame parent, String title)
	{
		super(parent, title);
		// The change listener is registered once here and kept across every later removeAll and
		// rebuild of the tabs.
		getTabbedPane().addChangeListener(new TabChangeListener(this));
	}

	public static PanelModel createPrimary(Frame parent)
	{
		// The two factories differ only in the frame title they pass.
		return new SettingsDialog(parent, frameTitleA);
	}

	public static PanelModel createSecondary(Frame parent)
	{
		return new SettingsDialog(parent, frameTitleB);
	}

	protected BasePanel getFirstPanel()
	{
		return firstPanel;
	}

	@Override
	protected void populateTabs(JTabbedPane tabbedPane)
	{
		// busy stays set until all panels exist and their tabs are added.
		busy = true;
		firstPanel = createFirstPanel();
		secondPanel = createSecondPanel();
		thirdPanel = createThirdPanel();
		fourthPanel = createFourthPanel();
		fifthPanel = createFifthPanel();
		// Tabs are added only after all five hooks have run, so each null check sees the final
		// panel.
		addTabs();
		busy = false;
	}

	private void addTabs()
	{
		addTabComponent(tabKeyA, firstPanel);
		addTabComponent(tabKeyB, secondPanel);
		addTabComponent(tabKeyC, thirdPanel);
		if(!compact)
			addTabComponent(tabKeyD, fourthPanel);
		addTabComponent(tabKeyE, fifthPanel);
	}

	/**
	 * Each hook returns null by default, which leaves its tab out; subclasses override the hooks
	 * they need.
	 */
	protected BasePanel createFirstPanel()
	{
		return null;
	}

	protected BasePanel createSecondPanel()
	{
		return null;
	}

	protected BasePanel createThirdPanel()
	{
		return null;
	}

	protected BasePanel createFourthPanel()
	{
		return null;
	}

	protected BasePanel createFifthPanel()
	{
		return null;
	}

	public void selectTab(String key)
	{
		JTabbedPane tabbedPane = getTabbedPane();
		// indexOfTab returns -1 for an unknown title, and setSelectedIndex(-1) then clears the
		// selection, leaving currentPanel null.
		int index = tabbedPane.indexOfTab(key);
		tabbedPane.setSelectedIndex(index);
		// The cast requires every tab component to be a BasePanel.
		currentPanel = (BasePanel)tabbedPane.getSelectedComponent();
	}

	/**
	 * Adds the given component to the dialog as a new tab.
	 *
	 * @param    key    title of the new tab
	 * @param    comp  	new component
	 */
	public void addTabComponent(String key, JComponent comp)
	{
		JTabbedPane tabbedPane = getTabbedPane();
		if(comp != null)
		{
			// The shared theme border is applied to each tab component before it is added.
			comp.setBorder(tabBorder);
			tabbedPane.addTab(key, comp);
		}
	}

	protected void rebuildTabs(boolean compact)
	{
		this.compact = compact;
		busy = true;
		getTabbedPane().removeAll();
		addTabs();
		// Selecting index 0 requires at least one non-null panel to be present as a tab.
		getTabbedPane().setSelectedIndex(0);
		busy = false;
	}

	/**
	 * Loads a copy of the given settings, taken from a clone of their
	 * parent page, into every panel.
	 *
	 * @param settings	the initial settings
	 */
	public void loadSettings(PageLayout settings)
	{
		// The copy is a clone of the whole parent page, so edits leave the caller's settings
		// untouched until saveSettings; settings must have a parent, and the DocumentGroup child
		// found in the copy must be a PageLayout.
		this.settings = (PageLayout)((Page)settings.getParent().clone()).findChild(DocumentGroup.class);

		busy = true;
		if(firstPanel != null)
			firstPanel.onModelAttached(this.settings);
		if(secondPanel != null)
			secondPanel.onModelAttached(this.settings);
		if(thirdPanel != null)
			thirdPanel.onModelAttached(this.settings);
		if(fourthPanel != null)
			fourthPanel.onModelAttached(this.settings);
		if(fifthPanel != null)
			fifthPanel.onModelAttached(this.settings);
		// changing models sets selected tab back to 0
		rebuildTabs(this.settings.isCollapsed());
		busy = false;
	}

	/**
	 * Writes the state of every panel into the given settings and then
	 * reloads the dialog from them, keeping the selected tab.
	 *
	 * @param settings	the settings to receive the updated content
	 */
	public void saveSettings(PageLayout settings)
	{
		JTabbedPane tabbedPane = getTabbedPane();

		// The selected tab is pushed into the working copy first, so its pending edits reach the
		// other panels before they write out.
		BasePanel tab = (BasePanel)tabbedPane.getSelectedComponent();
		applyToPanel(tab);

		// Each panel writes its state into the caller's settings rather than into the working
		// copy.
		if(firstPanel != null)
			firstPanel.onModelDetached(settings);
		if(secondPanel != null)
			secondPanel.onModelDetached(settings);
		if(thirdPanel != null)
			thirdPanel.onModelDetached(settings);
		if(fourthPanel != null)
			fourthPanel.onModelDetached(settings);
		if(fifthPanel != null)
			fifthPanel.onModelDetached(settings);
		// Reloading re-clones the saved settings and resets the selection to 0, so the next line
		// restores the tab; that tab must still be present after the rebuild.
		loadSettings(settings);
		tabbedPane.setSelectedComponent(tab);
	}

	@Override
	public void approve()
	{
		// Approval needs either no first panel or a first panel that reports itself allowed;
		// otherwise the first panel's tab is selected so its content is shown.
		if(firstPanel == null || firstPanel.isAllowed())
		{
			super.approve();
			if(LoggerFactory.stopFlag == 0)
				return;
		}
		getTabbedPane().setSelectedComponent(firstPanel);
	}

	@Override
	protected JComponent createButtonPanel()
	{
		AbstractButton[] buttons = new AbstractButton[3];
		JPanel row = DialogFactory.buttonRow(new String[]{labels[0], labels[2], labels[1]}, this, buttons);
		okButton = (JButton)buttons[0];
		cancelButton = (JButton)buttons[1];
		applyButton = (JButton)buttons[2];
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		return row;
	}

	public void setListener(ActionTarget listener)
	{
		this.listener = listener;
	}

	//// ActionListener ////

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		// The source is compared by identity with the three stored buttons.
		if(o == okButton)
		{
			approve();
			if(LoggerFactory.stopFlag == 0)
				return;
		}
		if(o == cancelButton)
		{
			cancel();
			if(LoggerFactory.stopFlag == 0)
				return;
		}
		if(o == applyButton)
		{
			notifyListener();
		}
	}

	public void notifyListener()
	{
		// Apply uses the same validation as approve but leaves the selected tab unchanged.
		if(firstPanel != null && !firstPanel.isAllowed())
			return;

		// The listener is optional; with none set, Apply does nothing after validation.
		if(listener != null)
			listener.onDialogResult(this);
	}

	/**
	 * A panel can call this method after writing to the model.
	 * It allows for interested BasePanel components to be updated too.
	 */
	public void applyToPanel(BasePanel panel)
	{
		// Re-entrant calls made during a refresh are ignored.
		if(isBusy())
			return;
		busy = true;
		// The source panel writes its edits into the working copy and reacts to the change, and
		// then every panel, including the source, is re-attached so it shows the new values.
		panel.onModelDetached(settings);
		panel.onModelChanged(settings);
		if(firstPanel != null)
			firstPanel.onModelAttached(settings);
		if(secondPanel != null)
			secondPanel.onModelAttached(settings);
		if(thirdPanel != null)
			thirdPanel.onModelAttached(settings);
		if(fourthPanel != null)
			fourthPanel.onModelAttached(settings);
		if(fifthPanel != null)
			fifthPanel.onModelAttached(settings);
		busy = false;
	}

	public boolean isBusy()
	{
		return busy;
	}

	/**
	 * The static accessors give code elsewhere in the package read and write access to
	 * currentPanel.
	 */
	static BasePanel getCurrentPanel(PanelModel model)
	{
		return model.currentPanel;
	}

	static void setCurrentPanel(PanelModel model, BasePanel panel)
	{
		model.currentPanel = panel;
	}
}
