/*
 * Dialog built on ButtonDialog whose main area is a tabbed pane holding one EditableTablePanel
 * tab. addEntry and removeEntry pass an IconTextItem's child to that panel's load and save. Both
 * need createMainComponent to have run first, since it creates the panel. The dialog title, tab
 * title and panel name are QResourceManager strings looked up under decoded keys when the class
 * loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.view.IconTextItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedDialog extends ButtonDialog {
	
	private static final String title;
	private static final String tabTitle;
	private static final String panelName;
	
	private JTabbedPane tabs;
	private EditableTablePanel settingsPanel;
	
	public TabbedDialog(Dialog d) {
		super(d, TabbedDialog.title);
	}
	
	public TabbedDialog(Frame f) {
		super(f, TabbedDialog.title);
	}

	public void addEntry(IconTextItem n) {
		this.settingsPanel.load(n.getChild());
	}
	
	public void removeEntry(IconTextItem n) {
		this.settingsPanel.save(n.getChild());
	}

	@Override
	protected Insets getCenterInsets() {
		return this.style.getContentInsets();
	}

	protected int getSpacing() {
		return ThemeMetrics.getInstance().getVerticalGap();
	}
	
	@Override
	protected JComponent createMainComponent() {
		this.settingsPanel = new EditableTablePanel(TabbedDialog.panelName);
		// Panel insets from the dialog's style give the table a margin inside its tab.
		EmptyBorder border = new EmptyBorder(this.style.getPanelInsets());
		this.settingsPanel.setBorder(border);		
		this.tabs = new JTabbedPane();
		this.tabs.add(TabbedDialog.tabTitle, this.settingsPanel);
		return this.tabs;
	}

	// Reverses the XOR masking of an encoded resource key.
	private static String decode(char[] chars) {
		// Unlike RangeSelectionPanel, this class has no prepare step. Each character is XORed with
		// a key chosen by position mod 5, so position 4 uses 89.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	static {
		title = QResourceManager.getInstance().getString(decode(
"".toCharArray()));
		tabTitle = QResourceManager.getInstance().getString(decode(
"".toCharArray()));
		panelName = QResourceManager.getInstance().getString(decode(
"".toCharArray()));
	}

}
