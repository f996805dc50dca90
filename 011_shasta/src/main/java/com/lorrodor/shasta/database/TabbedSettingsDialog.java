/*
 * Two-tab settings dialog. Each tab holds a ChildHolderPanel: the first is bound to a
 * ShapeViewlet's start child holder and the second to its end child holder. loadFrom copies values
 * from the viewlet into both panels and saveTo writes them back. Both rely on createContent having
 * run, since the panels are only created there. Title, tab and panel texts are fetched from
 * resources once when the class loads.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document2.ShapeViewlet;

public class TabbedSettingsDialog
	extends ThreeButtonDialog
{
	/**
	 * These constants hold the resource strings themselves, not keys; getString is applied to each
	 * unmasked key at class load, and the results are used directly as the title and tab texts.
	 */
	private static final String titleKey =
		ResourceManager.getInstance().getString(unmask(""));
	private static final String firstTabKey =
		ResourceManager.getInstance().getString(unmask(""));
	private static final String firstPanelKey =
		ResourceManager.getInstance().getString(unmask(""));
	private static final String secondTabKey =
		ResourceManager.getInstance().getString(unmask(""));
	private static final String secondPanelKey =
		ResourceManager.getInstance().getString(unmask(""));

	private JTabbedPane tabs;
	private ChildHolderPanel firstPanel;
	private ChildHolderPanel secondPanel;

	

	/**
	 * Constructs a tabbed settings dialog.
	 * @param owner the owner of the dialog
	 */
	public TabbedSettingsDialog(Dialog owner)
	{
		super(owner, titleKey);
	}

	/**
	 * Constructs a tabbed settings dialog.
	 * @param owner the owner of the dialog
	 */
	public TabbedSettingsDialog(Frame owner)
	{
		super(owner, titleKey);
	}

	public void loadFrom(ShapeViewlet viewlet)
	{
		// The first panel always pairs with the start holder and the second with the end holder;
		// saveTo keeps the same pairing.
		firstPanel.loadFrom(viewlet.getStartChildHolder());
		secondPanel.loadFrom(viewlet.getEndChildHolder());
	}

	public void saveTo(ShapeViewlet viewlet)
	{
		firstPanel.saveTo(viewlet.getStartChildHolder());
		secondPanel.saveTo(viewlet.getEndChildHolder());
	}

	@Override
	protected Insets getPanelInsets()
	{
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	/**
	 * The margin is the theme's title gap rather than a fixed value.
	 */
	protected int getMargin()
	{
		return ThemeMetrics.getInstance().getTitleGap();
	}

	 

	@Override
	protected JComponent createContent()
	{
		firstPanel = new ChildHolderPanel(firstPanelKey);
		secondPanel = new ChildHolderPanel(secondPanelKey);

		// EmptyBorder holds only insets, so one instance serves both panels.
		Border emptyBorder = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());
		firstPanel.setBorder(emptyBorder);
		secondPanel.setBorder(emptyBorder);

		tabs = new JTabbedPane();
		// Tab order matches loadFrom and saveTo: the first tab edits the start holder and the
		// second the end holder.
		tabs.add(firstTabKey, firstPanel);
		tabs.add(secondTabKey, secondPanel);

		return tabs;
	}

	/**
	 * Decodes a masked string constant.
	 */
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			// Each character is XORed with a key chosen by its index modulo 5, so the key pattern
			// repeats every five characters.
			switch (i % 5)
			{
				case 0:
					key = 94;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
