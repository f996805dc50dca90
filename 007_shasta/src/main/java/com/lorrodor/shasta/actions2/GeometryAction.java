/*
 * Edits three ShapeStyle values and the legend flag of a ChartView resolved from the current
 * selection. actionPerformed fills an OptionsDialog2 from the chart and shows it modally. On
 * confirmation it hands the dialog to onDialogResult, which writes all four values back between
 * beginEdit and endEdit. The dialog's screen position is kept between runs.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui2.OptionsDialog2;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.ChartView;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public class GeometryAction extends BaseAction implements ActionTarget {
	public static GeometryAction instance;

	/**
	 * Position of the last closed dialog, used to place the next one; it is null until the first
	 * run.
	 */
	private Point lastLocation;

	public GeometryAction() {
		super(strings[0]);

		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();

		// The getters below dereference getChartView() without a null check, so they must only run
		// after this test passes.
		if (!isApplicable())
			return;

		OptionsDialog2 dialog = new OptionsDialog2(QViewletBuilderApp.getInstance()
				.getFrame());

		if (lastLocation != null) {
			dialog.setLocation(lastLocation);
		}
		dialog.setFirstValue(getStartValue());
		dialog.setSecondValue(getEndValue());
		dialog.setThirdValue(getStepValue());
		dialog.setFlag(isFlag());
		dialog.setHandler(this);

		// keepOnScreen works on this bounds object and its location is read back, so a stored or
		// default position is adjusted before the dialog shows.
		Rectangle bounds = dialog.getBounds();
		WindowUtils.keepOnScreen(bounds);
		dialog.setLocation(bounds.getLocation());

		boolean result = dialog.showModal();
		lastLocation = dialog.getLocation();
		dialog.setHandler(null);
		dialog.dispose();

		// On cancel the chart is left unchanged and only the action state is refreshed.
		if (!result) {
			updateState();

			return;
		}

		onDialogResult(dialog);
	}

	/**
	 * This setter and the other getters and setters need a resolvable chart view; with none,
	 * getChartView returns null and the call throws NullPointerException.
	 */
	protected void setStartValue(ShapeStyle start) {
		ChartView chartView = getChartView();
		chartView.setPrimaryStyle(start);
	}

	protected ShapeStyle getStartValue() {
		ChartView chartView = getChartView();
		return chartView.getPrimaryStyle();
	}

	protected void setEndValue(ShapeStyle start) {
		ChartView chartView = getChartView();
		chartView.setSecondaryStyle(start);
	}

	protected ShapeStyle getEndValue() {
		ChartView chartView = getChartView();
		return chartView.getSecondaryStyle();
	}

	protected void setStepValue(ShapeStyle start) {
		ChartView chartView = getChartView();
		chartView.setTertiaryStyle(start);
	}

	protected ShapeStyle getStepValue() {
		ChartView chartView = getChartView();
		return chartView.getTertiaryStyle();
	}

	protected void setFlag(boolean start) {
		ChartView chartView = getChartView();
		chartView.setLegendVisible(start);
	}

	protected boolean isFlag() {
		ChartView chartView = getChartView();
		return chartView.isLegendVisible();
	}

	@Override
	public boolean isApplicable() {
		return getChartView() != null;
	}

	/**
	 * Resolution order is: a selected ChartView itself; for a selected PageLayout, whatever
	 * findChild returns for ChartView, which may be null; for a selected Page, the ChartView of
	 * its PageLayout, but only when that layout holds exactly one. For example, a page whose
	 * layout holds two charts yields null.
	 */
	public ChartView getChartView() {
		Object selected = SelectionManager.getInstance().getSelection();
		if (selected instanceof ChartView)
			return (ChartView) selected;

		if (selected instanceof PageLayout)
			return (ChartView) ((PageLayout) selected).findChild(ChartView.class);

		if (selected instanceof Page) {
			PageLayout pageLayout = (PageLayout) ((Page) selected)
					.findChild(PageLayout.class);
			if (pageLayout != null) {
				List children = pageLayout
						.findChildren(ChartView.class);
				if (children.size() == 1)
					return (ChartView) children.get(0);
			}
		}

		return null;
	}

	protected void applyGeometry(ShapeStyle start, ShapeStyle end,
			ShapeStyle step, boolean flag) {
		ChartView chartView = getChartView();
		// The selection is resolved again here, so if it no longer leads to a chart nothing is
		// written and no edit is opened.
		if (chartView == null)
			return;

		beginEdit();

		chartView.setPrimaryStyle(start);
		chartView.setSecondaryStyle(end);
		chartView.setTertiaryStyle(step);
		chartView.setLegendVisible(flag);

		DocumentManager.getInstance().notifyUpdated(chartView);
		SelectionManager.getInstance().select(this, chartView);

		endEdit();
	}

	@Override
	public void onDialogResult(Object result) {
		OptionsDialog2 dialog = (OptionsDialog2) result;

		// Dialog values map in order: first to primary style, second to secondary style, third to
		// tertiary style, and the flag to legend visibility.
		applyGeometry(dialog.getFirstValue(), dialog.getSecondValue(),
				dialog.getThirdValue(), dialog.isFlag());
	}

	private static final String[] strings;
	// Resource keys are stored XOR-encoded.
	static {
		String[] strings0 = new String[3];
		int[] key = { 106, 31, 65, 49, 92 };
		String s = "".intern();
		int i = s.length(), j = -1;
		char[] chars = s.toCharArray();
		// Decodes in place by XORing each char with key[j % 5], so index 5 reuses key[0].
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[0] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[1] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[2] = new String(chars).intern();
		strings = strings0;
	}

	static {
		// This block must stay after the strings block, because the constructor reads strings
		// during class initialization.
		instance = new GeometryAction();
	}
}
