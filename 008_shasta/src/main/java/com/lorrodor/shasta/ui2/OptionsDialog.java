/*
 * Modal three-button dialog with two tabs, each holding a RecordListPanel that edits one section
 * of a SectionGroup: the first tab edits the primary section and the second the secondary.
 * loadSettings copies both sections into the panels, and saveSettings writes the panels back. Both
 * use the panel fields that createContent sets, so the content must be built before either is
 * called.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.SectionGroup;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class OptionsDialog extends ThreeButtonDialog {
	
	private static final String dialogTitle=
			QResourceManager.getInstance().getString(decode(""));

	private static final String firstTabTitle=
			QResourceManager.getInstance().getString(decode(""));

	private static final String firstPanelTitle=
			QResourceManager.getInstance().getString(decode(""));

	private static final String secondTabTitle=
			QResourceManager.getInstance().getString(decode(""));

	private static final String secondPanelTitle=
			QResourceManager.getInstance().getString(decode(""));

	private JTabbedPane tabbedPane;
	private RecordListPanel firstPanel;
	private RecordListPanel secondPanel;

	public OptionsDialog(Frame parent) {
		super(parent, dialogTitle, true);
	}

	public void loadSettings(SectionGroup info) {
		firstPanel.loadFrom(info.getPrimarySection());
		secondPanel.loadFrom(info.getSecondarySection());
	}

	public void saveSettings(SectionGroup info) {
		firstPanel.saveTo(info.getPrimarySection());
		secondPanel.saveTo(info.getSecondarySection());
	}

	@Override
	protected Insets getContentInsets() {
		// Padding around the content comes from the theme's dialog insets rather than the base
		// class default.
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	protected int getSpacing() {
		// Only the height of the theme's section spacing is used as the spacing value.
		return ThemeMetrics.getInstance().getSectionSpacing().height;
	}

	@Override
	protected JComponent createContent() {
		firstPanel = new RecordListPanel(firstPanelTitle);
		secondPanel = new RecordListPanel(secondPanelTitle);

		Insets panelInsets = ThemeMetrics.getInstance().getPanelInsets();
		// One EmptyBorder instance serves both panels, since it only reports fixed insets and
		// keeps no state for each component.
		EmptyBorder tabPanelBorder = new EmptyBorder(panelInsets);
		firstPanel.setBorder(tabPanelBorder);
		secondPanel.setBorder(tabPanelBorder);

		tabbedPane = new JTabbedPane();
		// The tab order matches loadSettings and saveSettings: first tab to the primary section,
		// second to the secondary.
		tabbedPane.add(firstTabTitle, firstPanel);
		tabbedPane.add(secondTabTitle, secondPanel);
		return tabbedPane;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		// Cycling XOR with a five-character key, as in the other dialogs, but with different key
		// values.
		char[] key=new char[]{111,15,115,25,116};
		for(int index=0,keyLength=key.length,length=chars.length;index<length;index++)
		{
			chars[index]^=key[index%keyLength];
		}
		return new String(chars).intern();
	}

}
