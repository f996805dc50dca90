/*
 * Three-tab dialog with one DataPanel per tab, each built from its own resource text. setValues
 * loads the start, end and middle handles of a ConnectorViewlet into the first, second and third
 * panes, and resetValues hands the same handles to each pane's saveItems. Both methods need
 * createMainComponent to have run first, because the panes are created only there.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedDialog extends ThreeButtonDialog {

	/**
	 * All titles and tab texts are looked up once, when the class loads.
	 */
	private static final String title = QResourceManager.getInstance().getString("".intern());

	private static final String firstTabTitle = QResourceManager.getInstance().getString("".intern());
	private static final String firstTabText = QResourceManager.getInstance().getString("".intern());
	private static final String secondTabTitle = QResourceManager.getInstance().getString("".intern());
	private static final String secondTabText = QResourceManager.getInstance().getString("".intern());
	private static final String thirdTabTitle = QResourceManager.getInstance().getString("".intern());
	private static final String thirdTabText = QResourceManager.getInstance().getString("".intern());

	private JTabbedPane tabs;
	private DataPanel firstPane;
	private DataPanel secondPane;
	private DataPanel thirdPane;

	public TabbedDialog(Dialog dialog) {
		super(dialog, title);
	}

	public TabbedDialog(Frame frame) {
		super(frame, title);
	}

	public void setValues(com.lorrodor.shasta.diagram.ConnectorViewlet cvlt) {
		// Pane order is fixed: first is the start handle, second the end handle, third the middle
		// handle.
		firstPane.setItems(cvlt.getStartHandle());
		secondPane.setItems(cvlt.getEndHandle());
		thirdPane.setItems(cvlt.getMidHandle());
	}

	public void resetValues(com.lorrodor.shasta.diagram.ConnectorViewlet cvlt) {
		firstPane.saveItems(cvlt.getStartHandle());
		secondPane.saveItems(cvlt.getEndHandle());
		thirdPane.saveItems(cvlt.getMidHandle());
	}

	@Override
	protected Insets getCenterInsets() {
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	protected int getPreferredWidth() {
		return ThemeMetrics.getInstance().getSectionSpacing().height;
	}

	@Override
	protected JComponent createMainComponent() {
		firstPane = new DataPanel(firstTabText);
		secondPane = new DataPanel(secondTabText);
		thirdPane = new DataPanel(thirdTabText);

		// One EmptyBorder built from the theme's panel insets is shared by all three panes.
		EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
		firstPane.setBorder(border);
		secondPane.setBorder(border);
		thirdPane.setBorder(border);

		tabs = new JTabbedPane();
		// Tabs are added in pane order, so tab index 0 holds the start-handle pane.
		tabs.add(firstTabTitle, firstPane);
		tabs.add(secondTabTitle, secondPane);
		tabs.add(thirdTabTitle, thirdPane);
		return tabs;
	}
}
