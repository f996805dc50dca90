/*
 * Builds a Swing panel that shows timing labels, zoom and level buttons and a scope toggle above a
 * split pane that holds a collapsible thumbnail list and a timeline view. Selection, document and
 * ZoomManager events all lead to refresh or updateAll, which rewrite the labels from the first
 * root page (found through ViewLookup) and from ZoomManager's zoom, level, mode and scope. Button
 * clicks are routed through actionPerformed to handlers that change the slide duration, the zoom
 * level or the scope, then relabel the panel. The layout must be built before the listeners are
 * registered, because their callbacks use the labels and buttons. The divider position and the
 * expanded flag are saved to PreferenceStore when a document closes and read back the next time
 * the panel is built.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.editor.ViewTool;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.ShowTimingDialogAction;
import com.lorrodor.shasta.menu.SlideTiming;
import com.lorrodor.shasta.action.menu.SpeedDialogAction;
import com.lorrodor.shasta.action.ui.AnimateItemsAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.ui.action.ContextMenuAction;
import com.lorrodor.shasta.ui.action.SelectAction;
import com.lorrodor.shasta.action.ui.StopClipsAction;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.menu2.TimelineMenu;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.ui2.AntialiasedLabel;
import com.lorrodor.shasta.ui2.BorderlessSplitPane;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.dnd.DockPanel;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.TimeFormatter;
import com.lorrodor.shasta.util.ViewLookup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Panel with slide timing controls above a split timeline view.
 */
public final class TimelinePanel2 extends JPanel implements ActionListener,
		ComponentListener, SelectionListener, DocumentEventListener,
		MouseListener, NodeListener, LevelListener, RowListener {
	
	/**
	 * Gray shared by every timing label and the scope toggle text, set once in the static
	 * initializer.
	 */
	protected static final Color labelColor;
	/**
	 * Not final because the static initializer picks it per look and feel: under Aqua it is one
	 * point smaller than the UI font.
	 */
	protected static Font labelFont;
	/**
	 * 17 is the value of GridBagConstraints.WEST.
	 */
	public static final int defaultAnchor = 17;
	protected static final Color accentColor;
	/**
	 * Tooltip texts are loaded from QResourceManager in the static initializer, and each one is
	 * shared by an icon label and the text label beside it.
	 */
	private static final String timeTooltip;
	private static final String durationTooltip;
	private static final String slideTooltip;
	private static final String statusTooltip;
	private static final String zoomInTooltip;
	private static final String zoomOutTooltip;
	private static final String previousTooltip;
	private static final String nextTooltip;
	private static final String allSlidesTooltip;
	private static final String currentSlideTooltip;
	/**
	 * separatorText is placed, with a space on each side, between the parts of the header and
	 * footer texts; rangeText sits between a start time and an end time.
	 */
	private static final String separatorText;
	private static final String rangeText;
	private static final String allSlidesLabel;
	private static final String currentSlideLabel;
	private static final Icon clockIcon;
	private static final Icon startIcon;
	private static final Icon endIcon;
	private static final Icon previousIcon;
	private static final Icon allSlidesIcon;
	private static final Icon currentSlideIcon;
	/**
	 * Preference keys written by onEvent on CLOSED and read while the split pane is built, so both
	 * sides must use these same fields.
	 */
	private static final String dividerKey;
	private static final String expandedKey;
	private JPanel topPanel;
	private BorderlessSplitPane splitPane;
	/**
	 * Shows the page's one-based position and the page count, as built by buildHeaderText.
	 */
	private JLabel timeLabel;
	/**
	 * Shows either the playhead-relative time or the start-to-end range of the page, plus the
	 * total length, as built by buildFooterText.
	 */
	private JLabel durationLabel;
	/**
	 * Shows the page's own duration, or a zero duration when the page is not timed.
	 */
	private JLabel slideLabel;
	/**
	 * Shows the name of ZoomManager's current level; it is cleared when there is no level.
	 */
	private JLabel statusLabel;
	private AbstractButton zoomInButton;
	private AbstractButton zoomOutButton;
	private AbstractButton previousButton;
	private AbstractButton nextButton;
	/**
	 * Its text, icon and tooltip follow ZoomManager's scope through updateToggleButton, and
	 * clicking it flips that scope.
	 */
	private ToolbarButton scopeToggle;
	/**
	 * Created before timelineView because the timeline view takes over this panel's scroll bar
	 * model.
	 */
	private CollapsiblePanel thumbnailList;
	private TimelineView timelineView;
	/**
	 * Mirrors the collapsed state of the thumbnail list and the timeline content; it is persisted
	 * under expandedKey.
	 */
	private boolean expanded;
	/**
	 * Guards refresh against being re-entered while it is running, for example when setZoom or
	 * load fire events that call back into this panel.
	 */
	private transient boolean refreshing;
	/**
	 * Image and UI keys filled in the static initializer: index 1 is used for the zoom-in and
	 * previous buttons, index 0 for zoom-out and next, and index 2 is a UIManager border key used
	 * under the Windows look and feel.
	 */
	private static final String imageKeys[];
	
	/**
	 * Default constructor.
	 */
	public TimelinePanel2() {
		// Builds every component first, so that labels and buttons exist before any listener
		// callback or setControlsEnabled can reach them.
		initLayout();
		SelectionModel.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		ZoomManager.getInstance().addZoomListener(this);
		ZoomManager.getInstance().addLevelListener(this);
		ZoomManager.getInstance().addModeListener(this);
		refreshing = false;
		// The zoom buttons stay disabled until refresh finds a page and enables them according to
		// whether that page is timed.
		setControlsEnabled(false);
		// Registers for its own component events so that componentShown can refresh the shared
		// action buttons.
		addComponentListener(this);
	}
	
	private void initLayout() {
		topPanel = createTopPanel();
		splitPane = createSplitPane();
		// Restores the saved divider position, falling back to 120 pixels when no preference is
		// stored.
		splitPane.setDividerLocation(PreferenceStore.getInstance().getIntOrDefault(
				dividerKey, 120));
		setLayout(new GridBagLayout());
		setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		// Both children share the same column, so the top panel and the split pane stack
		// vertically in rows 0 and 1.
		gridbagconstraints.gridx = 23;
		gridbagconstraints.gridy = 0;
		// Fill 2 is HORIZONTAL: the top panel stretches across the width but keeps its preferred
		// height.
		gridbagconstraints.fill = 2;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.insets.top = 1;
		add(topPanel, gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.insets.top = 0;
		gridbagconstraints.insets.bottom = 6;
		gridbagconstraints.insets.left = 6;
		gridbagconstraints.insets.right = 6;
		gridbagconstraints.weighty = 1.0D;
		// Fill 1 is BOTH and weighty is 1, so the split pane takes all extra height, inset 6
		// pixels on the left, right and bottom.
		gridbagconstraints.fill = 1;
		add(splitPane, gridbagconstraints);
	}
	
	/**
	 * Lays out a 20-pixel vertical strut in the first column, which sets a minimum row height,
	 * followed by the bottom panel, which stretches horizontally.
	 */
	protected JPanel createTopPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = 18;
		gridbagconstraints.insets.top = 4;
		gridbagconstraints.insets.left = 6;
		gridbagconstraints.insets.top = 0;
		gridbagconstraints.insets.left = 0;
		jpanel.add(Box.createVerticalStrut(20), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = 2;
		gridbagconstraints.insets.top = 0;
		gridbagconstraints.insets.left = 4;
		jpanel.add(createBottomPanel(), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		gridbagconstraints.insets.top = 7;
		gridbagconstraints.insets.left = 4;
		return jpanel;
	}
	
	/**
	 * Refreshes the state of the action buttons shown in this panel.
	 */
	public void refreshEditorPanels() {
		// Asks each shared action singleton whose button sits in the footer to recompute its
		// state; the order between these calls carries no data from one to the next.
		ShowTimingDialogAction.instance.updateState();
		SpeedDialogAction.instance.update();
		AnimateItemsAction.instance.update();
		StopClipsAction.instance.update();
		ComponentActivateAction.INSTANCE.updateState();
		SelectAction.instance.updateState();
	}
	
	/**
	 * Reloads the thumbnail list and timeline for the page, clamps the zoom, updates the zoom
	 * buttons and labels, refreshes the actions, and grows the dock if needed; a null page still
	 * updates the status label and toggle.
	 */
	private void refresh(Page node) {
		if (refreshing)
			return;
		// The flag is set before any call that could fire events back into this panel, and it is
		// cleared only at the end.
		refreshing = true;
		if (node != null) {
			ItemGroup container = node.getParentDocument();
			if (container != null) {
				int zoom = ZoomManager.getInstance().getZoom();
				int length = container.totalLength();
				// The zoom value is clamped so that it never exceeds the document's total length:
				// a zoom of 9000 with a total length of 6000 is set back to 6000.
				if (zoom > length) {
					ZoomManager.getInstance().setZoom(length);
				}
				thumbnailList.setNode(node);
				timelineView.load(node);
			}
		}
		// With a null page the enabled state of the zoom buttons is left unchanged.
		if (node != null)
			setControlsEnabled(node.isTimed());
		updateAll(node);
		refreshEditorPanels();
		ensureAncestorHeight();
		refreshing = false;
	}
	
	/**
	 * Grows the enclosing DockPanel when this panel is shorter than its preferred height; without
	 * a DockPanel ancestor, as during construction, it does nothing.
	 */
	private void ensureAncestorHeight() {
		if (getSize().height < getPreferredSize().height) {
			DockPanel container = (DockPanel) SwingUtilities
					.getAncestorOfClass(DockPanel.class,
							this);
			if (container != null)
				container.fitToContents();
		}
	}
	
	public void setTimeText(String text) {
		timeLabel.setText(text);
	}
	
	public void setDurationText(String text) {
		durationLabel.setText(text);
	}
	
	public void setSlideText(String text) {
		slideLabel.setText(text);
	}
	
	public void setStatusText(String text) {
		statusLabel.setText(text);
	}
	
	/**
	 * Places the slider panel on the left, glue with weightx 2 to absorb the spare width, and the
	 * footer tools at the right, anchored NORTHEAST (12).
	 */
	protected JPanel createBottomPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = 17;
		gridbagconstraints.insets.left = 0;
		jpanel.add(createSliderPanel(), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 2.0D;
		gridbagconstraints.fill = 2;
		jpanel.add(Box.createGlue(), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.fill = 0;
		gridbagconstraints.anchor = 12;
		gridbagconstraints.insets.left = 10;
		gridbagconstraints.insets.right = 3;
		jpanel.add(createFooterPanel(), gridbagconstraints);
		return jpanel;
	}
	
	/**
	 * Builds one row of icon and text label pairs for the time, duration, slide and status values,
	 * with the zoom buttons, navigation buttons and scope toggle placed between them; a single
	 * HeaderMouseHandler receives mouse and motion events from every label.
	 */
	protected JPanel createSliderPanel() {
		boolean flag = ViewTool.skipLoops;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		HeaderMouseHandler eventhandler = new HeaderMouseHandler(this);
		int pad = 0;
		// The top inset of the text labels is 2 pixels outside Aqua and 0 under Aqua, which lines
		// their text up with the icons, whose top inset is 1.
		if (QSystemUtilities.isAquaLookAndFeel()) {
			pad = 0;
			if (flag) {
				BaseAction.toggled = !BaseAction.toggled;
				pad = 2;
			}
		} else
			pad = 2;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.insets.left = 15;
		gridbagconstraints.insets.top = 1;
		gridbagconstraints.fill = 0;
		gridbagconstraints.anchor = 17;
		JLabel clockLabel = new JLabel(clockIcon);
		clockLabel.setOpaque(false);
		clockLabel.addMouseListener(eventhandler);
		clockLabel.addMouseMotionListener(eventhandler);
		clockLabel.setToolTipText(timeTooltip);
		panel.add(clockLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 4;
		gridbagconstraints.insets.top = pad;
		timeLabel = createTimeLabel();
		timeLabel.setForeground(labelColor);
		timeLabel.setToolTipText(timeTooltip);
		timeLabel.addMouseListener(eventhandler);
		timeLabel.addMouseMotionListener(eventhandler);
		panel.add(timeLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 11;
		gridbagconstraints.insets.top = 1;
		JLabel startLabel;
		(startLabel = new JLabel(startIcon)).setOpaque(false);
		startLabel.setToolTipText(durationTooltip);
		startLabel.addMouseListener(eventhandler);
		startLabel.addMouseMotionListener(eventhandler);
		panel.add(startLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 4;
		gridbagconstraints.insets.top = pad;
		durationLabel = createTimeLabel();
		durationLabel.setForeground(labelColor);
		durationLabel.setToolTipText(durationTooltip);
		durationLabel.addMouseListener(eventhandler);
		durationLabel.addMouseMotionListener(eventhandler);
		panel.add(durationLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 11;
		gridbagconstraints.insets.top = 1;
		JLabel endLabel;
		(endLabel = new JLabel(endIcon)).setOpaque(false);
		endLabel.setToolTipText(slideTooltip);
		endLabel.addMouseListener(eventhandler);
		endLabel.addMouseMotionListener(eventhandler);
		panel.add(endLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 4;
		gridbagconstraints.insets.top = pad;
		slideLabel = createTimeLabel();
		slideLabel.setForeground(labelColor);
		slideLabel.setToolTipText(slideTooltip);
		slideLabel.addMouseListener(eventhandler);
		slideLabel.addMouseMotionListener(eventhandler);
		panel.add(slideLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 5;
		gridbagconstraints.insets.top = 0;
		panel.add(createZoomButtons(), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 11;
		gridbagconstraints.insets.top = 1;
		JLabel previousLabel;
		(previousLabel = new JLabel(previousIcon)).setOpaque(false);
		previousLabel.setToolTipText(statusTooltip);
		previousLabel.addMouseListener(eventhandler);
		previousLabel.addMouseMotionListener(eventhandler);
		panel.add(previousLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 4;
		gridbagconstraints.insets.top = pad;
		statusLabel = createTimeLabel();
		statusLabel.setForeground(labelColor);
		statusLabel.setToolTipText(statusTooltip);
		statusLabel.addMouseListener(eventhandler);
		statusLabel.addMouseMotionListener(eventhandler);
		panel.add(statusLabel, gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 5;
		gridbagconstraints.insets.top = 0;
		panel.add(createNavButtons(), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.insets.left = 11;
		gridbagconstraints.insets.top = 0;
		scopeToggle = new ToolbarButton();
		scopeToggle.setFont(labelFont);
		scopeToggle.setTextShown(true);
		scopeToggle.addActionListener(this);
		scopeToggle.setIconTextGap(4);
		scopeToggle.setForeground(labelColor);
		// This call needs scopeToggle, which is assigned just above, to already exist.
		updateToggleButton();
		panel.add(scopeToggle, gridbagconstraints);
		return panel;
	}
	
	/**
	 * Under Aqua this returns a plain JLabel and otherwise an AntialiasedLabel; both get the
	 * shared font and color, so callers can treat them alike.
	 */
	protected JLabel createTimeLabel() {
		Object obj = null;
		if (QSystemUtilities.isAquaLookAndFeel())
			obj = new JLabel();
		else
			obj = new AntialiasedLabel();
		((JLabel) (obj)).setFont(labelFont);
		((JLabel) (obj)).setForeground(labelColor);
		return ((JLabel) (obj));
	}
	
	/**
	 * Stacks the zoom-in button above the zoom-out button in one column, using borderless,
	 * non-focusable toolbar buttons that send their clicks to actionPerformed.
	 */
	protected JPanel createZoomButtons() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		gridbagconstraints.anchor = 10;
		zoomInButton = new ToolbarButton(
				QResourceManager.getInstance().getImage(imageKeys[1]));
		zoomInButton.addActionListener(this);
		zoomInButton.setToolTipText(zoomInTooltip);
		zoomInButton.setFocusable(false);
		zoomInButton.setBorder(BorderFactory.createEmptyBorder());
		jpanel.add(zoomInButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		zoomOutButton = new ToolbarButton(
				QResourceManager.getInstance().getImage(imageKeys[0]));
		zoomOutButton.addActionListener(this);
		zoomOutButton.setToolTipText(zoomOutTooltip);
		zoomOutButton.setFocusable(false);
		zoomOutButton.setBorder(BorderFactory.createEmptyBorder());
		jpanel.add(zoomOutButton, gridbagconstraints);
		return jpanel;
	}
	
	/**
	 * Stacks the previous button above the next button, built the same way and using the same two
	 * images as the zoom buttons.
	 */
	protected JPanel createNavButtons() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		gridbagconstraints.anchor = 10;
		previousButton = new ToolbarButton(
				QResourceManager.getInstance().getImage(imageKeys[1]));
		previousButton.addActionListener(this);
		previousButton.setToolTipText(previousTooltip);
		previousButton.setFocusable(false);
		previousButton.setBorder(BorderFactory.createEmptyBorder());
		jpanel.add(previousButton, gridbagconstraints);
		gridbagconstraints.gridy++;
		nextButton = new ToolbarButton(
				QResourceManager.getInstance().getImage(imageKeys[0]));
		nextButton.addActionListener(this);
		nextButton.setToolTipText(nextTooltip);
		nextButton.setFocusable(false);
		nextButton.setBorder(BorderFactory.createEmptyBorder());
		jpanel.add(nextButton, gridbagconstraints);
		return jpanel;
	}
	
	/**
	 * Puts the shared action tool items in a single row, with a vertical separator between the
	 * timing group, the playback and selection group, and the context menu item.
	 */
	protected JPanel createFooterPanel() {
		boolean flag = ViewTool.skipLoops;
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setOpaque(false);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.anchor = 11;
		jpanel.add(ShowTimingDialogAction.instance.createToolItem(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		jpanel.add(SpeedDialogAction.instance.getButton(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		// Fill 3 is VERTICAL, and JSeparator(1) is a vertical separator, so the line spans the row
		// height minus the 3-pixel top and bottom insets.
		gridbagconstraints.fill = 3;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(3, 2, 3, 0);
		jpanel.add(new JSeparator(1), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.fill = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		jpanel.add(SelectAction.instance.createToolItem(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		jpanel.add(ComponentActivateAction.INSTANCE.createToolItem(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		jpanel.add(StopClipsAction.instance.getButton(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		jpanel.add(AnimateItemsAction.instance.getButton(),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.fill = 3;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(3, 2, 3, 0);
		jpanel.add(new JSeparator(1), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.fill = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		jpanel.add(ContextMenuAction.instance.createToolItem(),
				gridbagconstraints);
		if (BaseAction.toggled)
			ViewTool.skipLoops = !flag;
		return jpanel;
	}
	
	/**
	 * Creates the thumbnail list, then the timeline panel, gives both the same border, and applies
	 * the saved expanded state, which defaults to true.
	 */
	protected BorderlessSplitPane createSplitPane() {
		thumbnailList = new CollapsiblePanel();
		thumbnailList.addMouseListener(new ThumbnailMouseHandler(this));
		JPanel jpanel1 = createThumbnailPanel();
		Border border;
		// Under the Windows look and feel the border comes from UIManager; otherwise it is a
		// 1-pixel line drawn in the system control shadow color.
		if (QSystemUtilities.isWindowsLookAndFeel())
			border = UIManager.getBorder(imageKeys[2]);
		else
			border = new LineBorder(SystemColor.controlShadow, 1);
		thumbnailList.setBorder(border);
		jpanel1.setBorder(border);
		BorderlessSplitPane borderlesssplitpane = new BorderlessSplitPane(1,
				thumbnailList, jpanel1);
		// This must run after createThumbnailPanel, because setExpanded uses both timelineView and
		// thumbnailList.
		setExpanded(PreferenceStore.getInstance().getBooleanOrDefault(expandedKey, true));
		return borderlesssplitpane;
	}
	
	/**
	 * Wraps the timeline view in a panel that fills it in both directions, and hooks resize
	 * handlers onto the timeline's viewport and onto the viewport's view.
	 */
	private JPanel createThumbnailPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		timelineView = new TimelineView();
		// Both scrolling controls share one model, so scrolling either one moves the other.
		timelineView.setScrollModel(thumbnailList.getScrollBar()
				.getModel());
		timelineView.getViewport().addComponentListener(new ViewportResizeHandler(this));
		timelineView.getViewport().getView()
				.addComponentListener(new ViewResizeHandler(this));
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.anchor = 18;
		gridbagconstraints.fill = 1;
		jpanel.add(timelineView, gridbagconstraints);
		return jpanel;
	}
	
	/**
	 * Dispatches on the event source: the zoom buttons go to handleZoom, the navigation buttons to
	 * handleNavigation and the scope toggle to handleToggle; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		boolean flag = ViewTool.skipLoops;
		Object obj = actionevent.getSource();
		label0: {
			if (obj == zoomInButton) {
				this.handleZoom(actionevent);
				if (!flag) {
					break label0;
				}
			}
			if (obj == zoomOutButton) {
				this.handleZoom(actionevent);
				if (!flag) {
					break label0;
				}
			}
			if (obj == previousButton) {
				this.handleNavigation(actionevent);
				if (!flag) {
					break label0;
				}
			}
			if (obj == nextButton) {
				this.handleNavigation(actionevent);
				if (!flag) {
					break label0;
				}
			}
			if (obj == scopeToggle) {
				this.handleToggle(actionevent);
			}
			return;
		}
	}
	
	/**
	 * Changes the root page's duration through SlideTiming in steps of 1000 and relabels the
	 * panel; it does nothing when no root page exists.
	 */
	private void handleZoom(ActionEvent actionevent) {
		Object obj = actionevent.getSource();
		Page page = ViewLookup.findFirstRootView();
		if (page == null)
			return;
		int minDuration = page.getMinimumDuration();
		int duration = page.getDuration();
		boolean flag = ViewTool.skipLoops;
		// Zoom-in adds 1000 to the duration and sets no upper bound.
		if (obj == zoomInButton) {
			duration += 1000;
			if (!flag) {
				SlideTiming.instance.setDuration(duration);
				updateAll(page);
				return;
			}
		}
		else
			if (obj == zoomOutButton) {
				// Zoom-out never goes below the page minimum: a duration of 3000 with a minimum of
				// 2500 becomes 2000, which is then raised to 2500.
				duration -= 1000;
				if (duration < minDuration)
					duration = minDuration;
			}
		SlideTiming.instance.setDuration(duration);
		updateAll(page);
	}
	
	/**
	 * Moves ZoomManager one level and reloads the timeline for the root page; the previous button
	 * calls nextLevel and the next button calls previousLevel.
	 */
	private void handleNavigation(ActionEvent actionevent) {
		Object obj = actionevent.getSource();
		Page page = ViewLookup.findFirstRootView();
		boolean flag = ViewTool.skipLoops;
		label0: {
			if (obj == previousButton) {
				ZoomManager.getInstance().nextLevel();
				timelineView.load(page);
				if (!flag) {
					break label0;
				}
			}
			if (obj == nextButton) {
				ZoomManager.getInstance().previousLevel();
				// The scroll position is adjusted for the new level's weight before the timeline
				// reloads.
				scrollToCurrentSlide();
				timelineView.load(page);
			}
		}
		updateAll(page);
	}
	
	/**
	 * Flips the scope between ALL_SLIDES and CURRENT_SLIDE and reloads the timeline; updateAll
	 * then relabels the toggle to match.
	 */
	private void handleToggle(ActionEvent actionevent) {
		ZoomManager zoommanager = ZoomManager.getInstance();
		Object obj = actionevent.getSource();
		Page page = ViewLookup.findFirstRootView();
		if (obj == scopeToggle) {
			zoommanager
					.setScope(zoommanager.getScope() == SlideMode.ALL_SLIDES ? SlideMode.CURRENT_SLIDE
							: SlideMode.ALL_SLIDES);
			timelineView.load(page);
		}
		updateAll(page);
	}
	
	/**
	 * Only the two zoom buttons are affected; the navigation buttons and the scope toggle stay
	 * enabled.
	 */
	private void setControlsEnabled(boolean flag) {
		zoomInButton.setEnabled(flag);
		zoomOutButton.setEnabled(flag);
	}
	
	/**
	 * The three time labels change only when a page is given; the status label and toggle always
	 * follow ZoomManager. Afterwards the panel is revalidated and grown to its minimum size if it
	 * has become narrower than that.
	 */
	private void updateAll(Page node) {
		if (node != null) {
			setTimeText(buildHeaderText(node));
			setDurationText(buildFooterText(node));
			setSlideText(formatPosition(node));
		}
		setStatusText(currentSlideName());
		updateToggleButton();
		validate();
		Dimension dimension = getSize();
		Dimension dimension1 = getMinimumSize();
		// The whole minimum dimension is applied, height included, even though only the width is
		// compared.
		if (dimension.width < dimension1.width)
			setSize(dimension1);
		repaint();
	}
	
	/**
	 * Builds a one-based position and a count, for example a page at index 2 among 10 children
	 * gives "3 <separator> 10".
	 */
	private String buildHeaderText(Page node) {
		StringBuffer stringbuffer = new StringBuffer();
		ItemGroup container = node.getParentDocument();
		stringbuffer.append(container.indexOfChild((Node) node) + 1);
		stringbuffer.append((new StringBuilder(" ")).append(separatorText)
				.append(" ").toString());
		stringbuffer.append(container.getChildCount());
		return stringbuffer.toString();
	}
	
	/**
	 * In TIME_SELECT mode the text shows the zoom value minus the page offset difference, then the
	 * total length; otherwise it shows the page's start and end times and the total length.
	 */
	private String buildFooterText(Page node) {
		boolean flag = ViewTool.skipLoops;
		StringBuffer stringbuffer = new StringBuffer();
		ItemGroup container = node.getParentDocument();
		if (ZoomManager.getInstance().getViewMode() == TrackEvent.TIME_SELECT) {
			// Offset is the difference between the page's start computed with the flag set and
			// with it cleared: for starts of 5000 and 4000 and a zoom of 7000, the first part
			// shows 3000.
			int offset = computeTime(node, true) - computeTime(node, false);
			stringbuffer
					.append(TimeFormatter.formatDuration(ZoomManager
							.getInstance().getZoom() - offset));
			stringbuffer.append((new StringBuilder(" "))
					.append(separatorText).append(" ").toString());
			stringbuffer.append(TimeFormatter.formatDuration(container
					.totalLength(false)));
			if (!flag)
				return stringbuffer.toString();
		}
		// For a page that starts at 4000 and is 2000 long this gives "4000 <range> 6000
		// <separator> total", each value passed through TimeFormatter.formatDuration.
		stringbuffer.append(TimeFormatter.formatDuration(computeTime(node,
				false)));
		stringbuffer.append((new StringBuilder(" ")).append(rangeText)
				.append(" ").toString());
		stringbuffer.append(TimeFormatter.formatDuration(computeEndTime(node,
				false)));
		stringbuffer.append((new StringBuilder(" ")).append(separatorText)
				.append(" ").toString());
		stringbuffer.append(TimeFormatter.formatDuration(container
				.totalLength(false)));
		return stringbuffer.toString();
	}
	
	private int getStartPosition(Page node) {
		return computeTime(node, true);
	}
	
	/**
	 * Returns 0 for a null page or a page without a parent document; otherwise it asks the parent
	 * for the offset before the page, with the flag passed through.
	 */
	private int computeTime(Page node, boolean flag) {
		if (node == null || node.getParentDocument() == null)
			return 0;
		else
			return node.getParentDocument().offsetBefore(node, flag);
	}
	
	/**
	 * Adds the page length to its start, for example 4000 plus 2000 gives 6000. The page must not
	 * be null here, because getLength is called on it directly.
	 */
	private int computeEndTime(Page node, boolean flag) {
		return computeTime(node, flag) + node.getLength(flag);
	}
	
	/**
	 * An untimed page is shown as a zero duration rather than whatever its stored duration is.
	 */
	private String formatPosition(Page node) {
		int duration = 0;
		if (node.isTimed())
			duration = node.getDuration();
		return TimeFormatter.formatDuration(duration);
	}
	
	/**
	 * Returns null when ZoomManager has no current level, which leaves the status label empty.
	 */
	private String currentSlideName() {
		ItemSpec level = ZoomManager.getInstance().getCurrentLevel();
		return level == null ? null : level.getName();
	}
	
	/**
	 * Sets the toggle's text, icon and tooltip to match the current scope; for any other scope
	 * value the toggle keeps what it showed before.
	 */
	private void updateToggleButton() {
		boolean flag = ViewTool.skipLoops;
		SlideMode viewmode = ZoomManager.getInstance().getScope();
		if (viewmode == SlideMode.ALL_SLIDES) {
			scopeToggle.setText(allSlidesLabel);
			scopeToggle.setIcon(allSlidesIcon);
			scopeToggle.setToolTipText(allSlidesTooltip);
			if (!flag)
				return;
		}
		if (viewmode == SlideMode.CURRENT_SLIDE) {
			scopeToggle.setText(currentSlideLabel);
			scopeToggle.setIcon(currentSlideIcon);
			scopeToggle.setToolTipText(currentSlideTooltip);
		}
	}
	
	public void componentResized(ComponentEvent componentevent) {
	}
	
	public void componentMoved(ComponentEvent componentevent) {
	}
	
	/**
	 * Refreshes the shared action buttons whenever the panel becomes visible, so that they reflect
	 * state that changed while it was hidden.
	 */
	public void componentShown(ComponentEvent componentevent) {
		refreshEditorPanels();
	}
	
	public void componentHidden(ComponentEvent componentevent) {
	}
	
	/**
	 * Reacts only to events of kind 0, and only while a root page exists; every such event ends in
	 * a full refresh of that page.
	 */
	public void selectionChanged(ValueEvent selectionevent) {
		if (selectionevent.getKind() == 0) {
			Page page = ViewLookup.findFirstRootView();
			if (page == null)
				return;
			// Events raised by a TimelineSelector skip the mode and zoom changes below and only
			// trigger the refresh.
			if (!(selectionevent.getSource() instanceof TimelineSelector)) {
				if (selectionevent.getSource() != ZoomManager.getInstance()
						&& ZoomManager.getInstance().getViewMode() != TrackEvent.SLIDE_SELECT) {
					ZoomManager.getInstance().setViewMode(TrackEvent.SLIDE_SELECT);
				}
				// When a Page is selected from outside ZoomManager, the zoom is moved to the start
				// time of the first root page, not necessarily of the selected value.
				if (selectionevent.getSource() != ZoomManager.getInstance()
						&& (selectionevent.getValue() instanceof Page)) {
					int startTime = computeTime(page, true);
					ZoomManager.getInstance().setZoom(startTime);
				}
			}
			refresh(page);
		}
	}
	
	/**
	 * Scrolls the timeline so that the zoom position at the current level's weight is brought into
	 * view; in CURRENT_SLIDE scope the position is measured from the slide's start.
	 */
	private void scrollToCurrentSlide() {
		boolean flag = ViewTool.skipLoops;
		JViewport viewport = timelineView.getViewport();
		JPanel panel = (JPanel) viewport.getView();
		if (viewport != null
				&& ZoomManager.getInstance().getCurrentLevel() != null) {
			Point point = viewport.getViewPosition();
			int offset = 0;
			if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE)
				offset = computeTime(ViewLookup.findFirstRootView(), false);
			// x aims to centre the position: a zoom of 12000, offset 0 and weight 50 gives 600
			// pixels, and with a viewport 400 wide x is 600 - 200 = 400, never below 0.
			int x = Math
					.max(0, (int) ((ZoomManager.getInstance().getZoom() - offset) * ZoomManager
							.getInstance().getCurrentLevel().getWeight() / 1000D)
							- viewport.getWidth() / 2);
			// When the target lies left of the current view the left edge is scrolled to it;
			// otherwise a point one viewport width further right is made visible.
			if (x < point.x) {
				panel.scrollRectToVisible(new Rectangle(x, point.y, 1, 1));
				if (!flag)
					return;
			}
			panel.scrollRectToVisible(new Rectangle(x + viewport.getWidth(),
					point.y, 1, 1));
		}
	}
	
	/**
	 * Makes the playhead's pixel, zoom minus offset times weight divided by 1000, visible without
	 * centring it, so the view scrolls only as far as needed.
	 */
	private void scrollToPlayhead() {
		JViewport viewport = timelineView.getViewport();
		JPanel panel = (JPanel) viewport.getView();
		if (viewport != null && ZoomManager.getInstance().getCurrentLevel() != null) {
			Point point = viewport.getViewPosition();
			int offset = 0;
			if (ZoomManager.getInstance().getScope() == SlideMode.CURRENT_SLIDE)
				offset = computeTime(ViewLookup.findFirstRootView(), false);
			int x = (int) ((ZoomManager.getInstance().getZoom() - offset) * ZoomManager.getInstance()
					.getCurrentLevel().getWeight() / 1000D);
			panel.scrollRectToVisible(new Rectangle(x, point.y, 1, 1));
		}
	}
	
	/**
	 * OPENED, CREATED and UPDATED events refresh the panel for the current root page; CLOSED saves
	 * the layout state to preferences.
	 */
	public void onEvent(DocumentEvent2 event) {
		boolean flag = ViewTool.skipLoops;
		if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED) {
			refresh(ViewLookup.findFirstRootView());
			if (!flag)
				return;
		}
		if (event.getAction() == EventType.UPDATED) {
			refresh(ViewLookup.findFirstRootView());
			if (!flag)
				return;
		}
		// The divider position is stored only while the panel is expanded, so a collapsed layout
		// does not overwrite the last useful position; the expanded flag is always stored.
		if (event.getAction() == EventType.CLOSED) {
			if (isExpanded())
				PreferenceStore.getInstance().setInt(dividerKey,
						splitPane.getDividerLocation());
			PreferenceStore.getInstance().setBoolean(expandedKey, isExpanded());
		}
	}
	
	private ItemSpec findVisibleSlide() {
		boolean flag = ViewTool.skipLoops;
		Object obj = null;
		JViewport viewport = timelineView.getViewport();
		int width = viewport.getWidth();
		int total = ((Document2) DocumentManager.getInstance().getDocument())
				.getItems3().totalLength(false);
		List list = ZoomManager.getLevels();
		for (int index = list.size() - 1; index >= 0; index--) {
			ItemSpec level = (ItemSpec) list.get(index);
			if (flag)
				return level;
			obj = level;
			if ((int) (total * ((ItemSpec) (obj)).getWeight() / 1000D) > width
					|| flag)
				continue;
			break;
		}
		
		return ((ItemSpec) (obj));
	}
	
	/**
	 * True when the timeline view is wider than the visible part of its viewport.
	 */
	public boolean isHorizontallyScrollable() {
		JViewport viewport = timelineView.getViewport();
		return viewport.getViewSize().width > viewport.getExtentSize().width;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Sets the flag, shows or hides the timeline content, collapses or expands the thumbnail list,
	 * then grows the enclosing dock if the panel no longer fits.
	 */
	public void setExpanded(boolean flag) {
		expanded = flag;
		timelineView.setContentVisible(flag);
		thumbnailList.setExpanded(flag);
		ensureAncestorHeight();
	}
	
	public void mouseClicked(MouseEvent mouseevent) {
	}
	
	/**
	 * The popup trigger is checked on both press and release, because platforms differ in which of
	 * the two events reports it.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showPopup(mouseevent);
	}
	
	public void mouseReleased(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger())
			showPopup(mouseevent);
	}
	
	/**
	 * Opens the shared timeline context menu at the mouse position, relative to this panel.
	 */
	private void showPopup(MouseEvent mouseevent) {
		TimelineMenu.getInstance().showAt(this,
				mouseevent.getPoint());
	}
	
	public void mouseEntered(MouseEvent mouseevent) {
	}
	
	public void mouseExited(MouseEvent mouseevent) {
	}
	
	/**
	 * Relabels the panel and keeps the playhead visible after the change.
	 */
	public void nodeChanged(DocumentEvent2 nodeevent) {
		Page page = ViewLookup.findFirstRootView();
		updateAll(page);
		scrollToPlayhead();
	}
	
	/**
	 * Scales the horizontal scroll increments by the current level's weight, for example a
	 * minWeight of 2, a maxWeight of 10 and a weight of 10 give a unit increment of 20 and a block
	 * increment of 100; nothing changes without a level.
	 */
	public void onScaleChanged(LevelEvent leveleevent) {
		ItemSpec level = ZoomManager.getInstance().getCurrentLevel();
		if (level != null) {
			timelineView.getHorizontalScrollBar().setUnitIncrement((int) (level.getMinWeight() * level.getWeight()));
			timelineView.getHorizontalScrollBar().setBlockIncrement((int) (level.getMaxWeight() * level.getWeight()));
		}
	}
	
	/**
	 * Only relabels the panel and does not reload or scroll the timeline.
	 */
	public void rowChanged(ModeEvent rowevent) {
		Page page = ViewLookup.findFirstRootView();
		updateAll(page);
	}
	
	static {
		// Fills every static key, string, icon and color before any instance is built; each
		// resource key is produced by decodeChars followed by decodeString.
		String[] areaKeys = new String[3];
		expandedKey = decodeString(decodeChars(""));
		dividerKey = decodeString(decodeChars(""));
		areaKeys[0] = decodeString(decodeChars(""));
		areaKeys[1] = decodeString(decodeChars(""));
		areaKeys[2] = decodeString(decodeChars(""));
		imageKeys = areaKeys;
		// Fixed RGB values: the gray is the label color and the blue is the accent.
		labelColor = new Color(96, 99, 111);
		accentColor = new Color(41, 150, 204);
		timeTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		durationTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		slideTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		statusTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		zoomInTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		zoomOutTooltip = QResourceManager.getInstance()
				.getString(decodeString(decodeChars("")));
		previousTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		nextTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		allSlidesTooltip = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		currentSlideTooltip = QResourceManager.getInstance()
				.getString(decodeString(decodeChars("")));
		separatorText = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		rangeText = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		allSlidesLabel = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		currentSlideLabel = QResourceManager.getInstance().getString(
				decodeString(decodeChars("")));
		clockIcon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		startIcon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		endIcon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		previousIcon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		allSlidesIcon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		Icon icon = QResourceManager.getInstance().getImage(
				decodeString(decodeChars("")));
		currentSlideIcon = icon;
		Font font = UIManager.getFont(decodeString(decodeChars("")));
		// Under Aqua the font is made plain (style 0) and one point smaller, for example 13
		// becomes 12; elsewhere the UI font is used unchanged.
		if (QSystemUtilities.isAquaLookAndFeel())
			labelFont = font.deriveFont(0, font.getSize2D() - 1.0F);
		else
			labelFont = font;
	}
	
	/**
	 * Package-level static accessors that let helper classes given this panel reach its thumbnail
	 * list and its height check.
	 */
	static CollapsiblePanel getThumbnailList(TimelinePanel2 panel) {
		return panel.thumbnailList;
	}
	
	static void refreshHeight(TimelinePanel2 panel) {
		panel.ensureAncestorHeight();
	}
	
	/**
	 * Changes only one-character arrays, whose single character is XORed with 0x70; arrays of any
	 * other length are returned unchanged.
	 */
	private static char[] decodeChars(String s1) {
		char ac[] = s1.toCharArray();
		if (ac.length == 1) {
			ac[0] ^= 0x70;
		}
		return ac;
	}
	
	/**
	 * XORs each character in place with a value selected by its index modulo 5, so the array
	 * passed in is modified, then builds a string from it.
	 */
	private static String decodeString(char ac[]) {
		int k = ac.length;
		for (int l = 0; k > l; l++) {
			char c = 0;
			switch (l % 5) {
			case 3: // '\003'
				c = 64;
				break;
			
			case 1: // '\001'
				c = 120;
				break;
			
			case 0: // '\0'
				c = 62;
				break;
			
			case 2: // '\002'
				c = 47;
				break;
			
			default:
				c = 112;
				break;
			}
			ac[l] ^= c;
		}
		
		// Interning makes equal results share one String instance.
		return (new String(ac)).intern();
	}
}
