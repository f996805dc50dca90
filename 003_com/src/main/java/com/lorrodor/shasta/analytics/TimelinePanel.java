package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action4.OptionsAction;
import com.lorrodor.shasta.action.edit.ContextMenuAction;
import com.lorrodor.shasta.action.edit.FirstSlideAction;
import com.lorrodor.shasta.action.edit.LastSlideAction;
import com.lorrodor.shasta.action.edit.NextSlideAction;
import com.lorrodor.shasta.action.edit.PreviousItemAction;
import com.lorrodor.shasta.action.edit.SlideMenuOwnerB;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeEvent;
import com.lorrodor.shasta.document.NodeEventListener;
import com.lorrodor.shasta.menu.MenuBase;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.DisableableSplitPane;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.ui2.PlainLabel;
import com.lorrodor.shasta.ui2.dock.DockWindow;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.TextFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The timeline view. A header row shows the position, time range and duration of the current slide together
 * with buttons that change the slide duration and the zoom preset; below it a split pane holds the selection
 * panel and the slide scroller.
 * <ul>
 * <li>Listens for selection changes and document changes.</li>
 * <li>Listens for zoom model changes.</li>
 * </ul>
 */
public class TimelinePanel extends JPanel implements ActionListener, ComponentListener, SelectionListener, NodeEventListener,
        MouseListener, TimelineRefreshListener, PresetListener, StateChangeListener {

    /** The label text color. */
    protected static final Color labelColor;

    /** Anchor constant (equal to GridBagConstraints.WEST). */
    public static final int CENTER_ANCHOR = 17;

    /** Index of the suffix appended to the duration text within <code>keys</code>. */
    private static final int LABEL_UNIT = 0;

    /** Index of the image key of the lower button within <code>keys</code>. */
    private static final int LABEL_NEXT_B = 1;

    /** Index of the image key of the upper button within <code>keys</code>. */
    private static final int LABEL_PREVIOUS_B = 2;

    /** Index of the look-and-feel border key within <code>keys</code>. */
    private static final int LABEL_BORDER = 3;

    /** The lookup keys that are not resource strings. */
    private static final String[] keys;

    /** The timeline accent color. */
    protected static final Color accentColor;

    /** Tooltip of the position label. */
    private static final String positionTooltip;

    /** Tooltip of the time range label. */
    private static final String rangeStartTooltip;

    /** Tooltip of the slide duration label. */
    private static final String rangeEndTooltip;

    /** Tooltip of the zoom preset label. */
    private static final String durationTooltip;

    /** Tooltip of the button that lengthens the slide duration. */
    private static final String prevSlideTooltip;

    /** Tooltip of the button that shortens the slide duration. */
    private static final String nextSlideTooltip;

    /** Tooltip of the button that switches to the next zoom preset. */
    private static final String prevTimeTooltip;

    /** Tooltip of the button that switches to the previous zoom preset. */
    private static final String nextTimeTooltip;

    /** Tooltip of the mode toggle in <code>all slides</code> mode. */
    private static final String allSlidesTooltip;

    /** Tooltip of the mode toggle in <code>current slide</code> mode. */
    private static final String currentSlideTooltip;

    /** The <code>of</code> text. */
    private static final String ofText;

    /** The <code>to</code> text. */
    private static final String toText;

    /** Text of the mode toggle in <code>all slides</code> mode. */
    private static final String allSlidesText;

    /** Text of the mode toggle in <code>current slide</code> mode. */
    private static final String currentSlideText;

    /** Icon of the position label. */
    private static final Icon positionIcon;

    /** Icon of the time range label. */
    private static final Icon rangeStartIcon;

    /** Icon of the slide duration label. */
    private static final Icon rangeEndIcon;

    /** Icon of the zoom preset label. */
    private static final Icon durationIcon;

    /** Icon of the mode toggle in <code>all slides</code> mode. */
    private static final Icon allSlidesIcon;

    /** Icon of the mode toggle in <code>current slide</code> mode. */
    private static final Icon currentSlideIcon;

    /** Preferences key of the split pane divider location. */
    private static final String dividerKey;

    /** Preferences key of the collapsed state. */
    private static final String collapsedKey;

    /** The header panel. */
    private JPanel headerPanel;

    /** The split pane component. */
    private DisableableSplitPane splitPane;

    /** The position label. */
    private JLabel positionLabel;

    /** The time range label. */
    private JLabel rangeStartLabel;

    /** The slide duration label. */
    private JLabel rangeEndLabel;

    /** The zoom preset label. */
    private JLabel durationLabel;

    /** Button that adds one second to the slide duration. */
    private AbstractButton prevSlideButton;

    /** Button that removes one second from the slide duration. */
    private AbstractButton nextSlideButton;

    /** Button that switches to the next zoom preset. */
    private AbstractButton prevTimeButton;

    /** Button that switches to the previous zoom preset. */
    private AbstractButton nextTimeButton;

    /** The <code>all or single</code> slide toggle. */
    private PaintedButton modeToggle;

    /** The timeline view container. */
    private SelectionPanel timelineView;

    /** The slide level scroller. */
    private SlideScroller slideScroller;

    /** The number format. */
    private NumberFormat numberFormat;

    /** The collapsed state. */
    private boolean collapsed;

    /** Guards against re-entrant refreshes. */
    private transient boolean updating;

    static {
        collapsedKey = unscrambleToString(scrambleChars(""));
        dividerKey = unscrambleToString(scrambleChars(""));

        String[] labels = new String[4];
        labels[0] = unscrambleToString(scrambleChars(""));
        labels[1] = unscrambleToString(scrambleChars(""));
        labels[2] = unscrambleToString(scrambleChars(""));
        labels[3] = unscrambleToString(scrambleChars(""));

        keys = labels;
        labelColor = new Color(0x60, 0x63, 0x6F);
        accentColor = new Color(0x29, 0x96, 0xCC);

        QResourceManager rm = QResourceManager.getInstance();

        // Resource strings.
        positionTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        rangeStartTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        rangeEndTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        durationTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        prevSlideTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        nextSlideTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        prevTimeTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        nextTimeTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        allSlidesTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        currentSlideTooltip = rm.getString(unscrambleToString(scrambleChars("")));
        ofText = rm.getString(unscrambleToString(scrambleChars("")));
        toText = rm.getString(unscrambleToString(scrambleChars("")));
        allSlidesText = rm.getString(unscrambleToString(scrambleChars("")));
        currentSlideText = rm.getString(unscrambleToString(scrambleChars("")));

        // Resource images.
        positionIcon = rm.getImage(unscrambleToString(scrambleChars("")));
        rangeStartIcon = rm.getImage(unscrambleToString(scrambleChars("")));
        rangeEndIcon = rm.getImage(unscrambleToString(scrambleChars("")));
        durationIcon = rm.getImage(unscrambleToString(scrambleChars("")));
        allSlidesIcon = rm.getImage(unscrambleToString(scrambleChars("")));
        currentSlideIcon = rm.getImage(unscrambleToString(scrambleChars("")));
    }

    /**
     * The constructor for the timeline view user interface.
     */
    public TimelinePanel() {
        initLayout();

        // Register the listeners.
        StateBroadcaster.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ZoomModel.getInstance().addZoomListener(this);
        ZoomModel.getInstance().addPresetListener(this);
        ZoomModel.getInstance().addViewModeListener(this);

        updating = false;
        setButtonsEnabled(false); // Set the initial button state.

        addComponentListener(this);

        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
    }

    /**
     * Initialize screen layout for the timeline view user interface.
     */
    private void initLayout() {
        headerPanel = createHeaderPanel();
        splitPane = createSplitPane();

        XmlPreferences settings = XmlPreferences.getInstance();
        int location = settings.getIntOrDefault(dividerKey, -1);
        splitPane.setDividerLocation(location);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        setOpaque(false);

        // Layout manager settings.
        GridBagConstraints constraints = new GridBagConstraints();

        // Header panel.
        constraints.gridx = 23;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets.top = 1;
        add(headerPanel, constraints);

        // Split pane.
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.insets.bottom = 6;
        constraints.insets.left = 6;
        constraints.insets.right = 6;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(splitPane, constraints);
    }

    /**
     * Create the header panel holding a vertical strut and the center panel.
     *
     * @return The header panel.
     */
    protected JPanel createHeaderPanel() {
        JPanel positionPanel = new JPanel(new GridBagLayout());
        positionPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();

        // Left strut.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 4;
        constraints.insets.left = 6;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        positionPanel.add(Box.createVerticalStrut(20), constraints);

        // Center panel.
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = 0;
        constraints.insets.left = 4;
        positionPanel.add(createCenterPanel(), constraints);

        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 7;
        constraints.insets.left = 4;

        return positionPanel;
    }

    /**
     * Refresh the slide navigation actions.
     */
    public void refreshLayouts() {
        LastSlideAction.INSTANCE.updateState();
        NextSlideAction.INSTANCE.updateState();
        SlideMenuOwnerB.instance.refresh();
        PreviousItemAction.instance.updateState();
        FirstSlideAction.INSTANCE.updateState();
    }

    /**
     * Refresh the view for the given page, clamping the zoom to the width of the page's group. Re-entrant calls
     * are ignored.
     *
     * @param container The page, may be null.
     */
    private void refreshFromDocument(Page container) {
        if (!updating) {
            updating = true;
            if (container != null) {
                Group group = container.getOwnerGroup();
                if (group != null) {
                    int timeWidth = ZoomModel.getInstance().getZoom();
                    int groupWidth = group.computeWidth(true);

                    if (timeWidth > groupWidth) {
                        ZoomModel.getInstance().setZoom(groupWidth);
                    }

                    timelineView.setItem(container);
                    slideScroller.setItem(container);
                }
            }

            setButtonsEnabled(true);
            updateDisplay(container);
            refreshLayouts();
            resizeToFit();

            updating = false;
        }
    }

    /**
     * Asks the enclosing dock window to grow when this panel is shorter than its preferred height.
     */
    private void resizeToFit() {
        if (getSize().height < getPreferredSize().height) {
            DockWindow ancestor = (DockWindow) SwingUtilities.getAncestorOfClass(DockWindow.class, this);
            if (ancestor != null) {
                ancestor.expandToFit();
            }
        }
    }

    /**
     * Update the position label.
     *
     * @param text The display value.
     */
    public void setPositionText(final String text) {
        positionLabel.setText(text);
    }

    /**
     * Update the time range label.
     *
     * @param text The display value.
     */
    public void setRangeStartText(final String text) {
        rangeStartLabel.setText(text);
    }

    /**
     * Update the slide duration label.
     *
     * @param text The display value.
     */
    public void setRangeEndText(final String text) {
        rangeEndLabel.setText(text);
    }

    /**
     * Update the zoom preset label.
     *
     * @param text The display value.
     */
    public void setDurationText(final String text) {
        durationLabel.setText(text);
    }

    /**
     * Create the panel holding the time panel on the left, glue in the middle and the toolbar on the right.
     *
     * @return The resulting center panel.
     */
    protected JPanel createCenterPanel() {
        JPanel positionPanel = new JPanel(new GridBagLayout());
        positionPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();

        // Left panel.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 0;
        positionPanel.add(createTimePanel(), constraints);

        // Center/stretch panel.
        constraints.gridx++;
        constraints.weightx = 2.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        positionPanel.add(Box.createGlue(), constraints);

        // Toolbar panel.
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets.left = 10;
        constraints.insets.right = 3;
        positionPanel.add(createToolbar(), constraints);

        return positionPanel;
    }

    /**
     * Create the row of icons and labels for position, time range, slide duration and zoom preset, the two button
     * panels and the mode toggle.
     *
     * @return The resulting panel.
     */
    protected JPanel createTimePanel() {
        int skip = ZoomModel.debugFlag;
        JPanel timePanel = new JPanel(new GridBagLayout());
        timePanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        LabelMouseHandler labelMouseListener = new LabelMouseHandler(this);

        // Position.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.left = 15;
        constraints.insets.top = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        JLabel positionIconLabel = new JLabel(positionIcon);
        positionIconLabel.setOpaque(false);
        positionIconLabel.addMouseListener(labelMouseListener);
        positionIconLabel.addMouseMotionListener(labelMouseListener);
        positionIconLabel.setToolTipText(positionTooltip);
        timePanel.add(positionIconLabel, constraints);

        constraints.gridx++;
        constraints.insets.left = 4;
        constraints.insets.top = 2;
        positionLabel = new PlainLabel();
        positionLabel.setForeground(labelColor);
        positionLabel.setToolTipText(positionTooltip);
        positionLabel.addMouseListener(labelMouseListener);
        positionLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(positionLabel, constraints);

        // Time range.
        constraints.gridx++;
        constraints.insets.left = 11;
        constraints.insets.top = 1;
        JLabel rangeStartIconLabel = new JLabel(rangeStartIcon);
        rangeStartIconLabel.setOpaque(false);
        rangeStartIconLabel.setToolTipText(rangeStartTooltip);
        rangeStartIconLabel.addMouseListener(labelMouseListener);
        rangeStartIconLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(rangeStartIconLabel, constraints);

        constraints.gridx++;
        constraints.insets.left = 4;
        constraints.insets.top = 2;
        rangeStartLabel = new PlainLabel();
        rangeStartLabel.setForeground(labelColor);
        rangeStartLabel.setToolTipText(rangeStartTooltip);
        rangeStartLabel.addMouseListener(labelMouseListener);
        rangeStartLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(rangeStartLabel, constraints);

        // Slide duration.
        constraints.gridx++;
        constraints.insets.left = 11;
        constraints.insets.top = 1;
        JLabel rangeEndIconLabel = new JLabel(rangeEndIcon);
        rangeEndIconLabel.setOpaque(false);
        rangeEndIconLabel.setToolTipText(rangeEndTooltip);
        rangeEndIconLabel.addMouseListener(labelMouseListener);
        rangeEndIconLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(rangeEndIconLabel, constraints);

        constraints.gridx++;
        constraints.insets.left = 4;
        constraints.insets.top = 2;
        rangeEndLabel = new PlainLabel();
        rangeEndLabel.setForeground(labelColor);
        rangeEndLabel.setToolTipText(rangeEndTooltip);
        rangeEndLabel.addMouseListener(labelMouseListener);
        rangeEndLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(rangeEndLabel, constraints);

        // Slide duration buttons.
        constraints.gridx++;
        constraints.insets.left = 5;
        constraints.insets.top = 0;
        timePanel.add(createSlideButtons(), constraints);

        // Zoom preset.
        constraints.gridx++;
        constraints.insets.left = 11;
        constraints.insets.top = 1;
        JLabel durationIconLabel = new JLabel(durationIcon);
        durationIconLabel.setOpaque(false);
        durationIconLabel.setToolTipText(durationTooltip);
        durationIconLabel.addMouseListener(labelMouseListener);
        durationIconLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(durationIconLabel, constraints);

        constraints.gridx++;
        constraints.insets.left = 4;
        constraints.insets.top = 2;
        durationLabel = new PlainLabel();
        durationLabel.setForeground(labelColor);
        durationLabel.setToolTipText(durationTooltip);
        durationLabel.addMouseListener(labelMouseListener);
        durationLabel.addMouseMotionListener(labelMouseListener);
        timePanel.add(durationLabel, constraints);

        // Zoom preset buttons.
        constraints.gridx++;
        constraints.insets.left = 5;
        constraints.insets.top = 0;
        timePanel.add(createTimeButtons(), constraints);

        // The <all slides> or <current slide> mode toggle.
        constraints.gridx++;
        constraints.insets.left = 11;
        constraints.insets.top = 0;
        modeToggle = new PaintedButton();
        modeToggle.setTextVisible(true);
        modeToggle.addActionListener(this);
        modeToggle.setIconTextGap(4);
        modeToggle.setForeground(labelColor);
        updateModeToggle();

        timePanel.add(modeToggle, constraints);

        if (skip != 0) {
            Node.flag = !Node.flag;
        }

        return timePanel;
    }

    /**
     * Create the two buttons that lengthen and shorten the current slide's duration.
     *
     * @return The resulting button panel.
     */
    protected JPanel createSlideButtons() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        prevSlideButton = new PaintedButton(QResourceManager.getInstance().getImage(keys[LABEL_PREVIOUS_B]));
        prevSlideButton.addActionListener(this);
        prevSlideButton.setToolTipText(prevSlideTooltip);
        prevSlideButton.setFocusable(false);
        prevSlideButton.setBorder(BorderFactory.createEmptyBorder());
        buttonPanel.add(prevSlideButton, constraints);

        constraints.gridy++;
        nextSlideButton = new PaintedButton(QResourceManager.getInstance().getImage(keys[LABEL_NEXT_B]));
        nextSlideButton.addActionListener(this);
        nextSlideButton.setToolTipText(nextSlideTooltip);
        nextSlideButton.setFocusable(false);
        nextSlideButton.setBorder(BorderFactory.createEmptyBorder());
        buttonPanel.add(nextSlideButton, constraints);

        return buttonPanel;
    }

    /**
     * Create the two buttons that switch between the zoom presets.
     *
     * @return The resulting button panel.
     */
    protected JPanel createTimeButtons() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        prevTimeButton = new PaintedButton(QResourceManager.getInstance().getImage(keys[LABEL_PREVIOUS_B]));
        prevTimeButton.addActionListener(this);
        prevTimeButton.setToolTipText(prevTimeTooltip);
        prevTimeButton.setFocusable(false);
        prevTimeButton.setBorder(BorderFactory.createEmptyBorder());
        buttonPanel.add(prevTimeButton, constraints);

        constraints.gridy++;
        nextTimeButton = new PaintedButton(QResourceManager.getInstance().getImage(keys[LABEL_NEXT_B]));
        nextTimeButton.addActionListener(this);
        nextTimeButton.setToolTipText(nextTimeTooltip);
        nextTimeButton.setFocusable(false);
        nextTimeButton.setBorder(BorderFactory.createEmptyBorder());
        buttonPanel.add(nextTimeButton, constraints);

        return buttonPanel;
    }

    /**
     * Create the toolbar with the slide navigation check boxes.
     *
     * @return The toolbar.
     */
    protected JPanel createToolbar() {
        int skip = ZoomModel.debugFlag;
        JPanel toolBarPanel = new JPanel(new GridBagLayout());
        toolBarPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        constraints.anchor = GridBagConstraints.NORTH;

        toolBarPanel.add(FirstSlideAction.INSTANCE.createToolItem(), constraints);
        constraints.gridx++;
        toolBarPanel.add(PreviousItemAction.instance.createToolItem(), constraints);
        constraints.gridx++;
        toolBarPanel.add(NextSlideAction.INSTANCE.createToolItem(), constraints);
        constraints.gridx++;
        toolBarPanel.add(LastSlideAction.INSTANCE.createToolItem(), constraints);

        constraints.gridx++;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(3, 2, 3, 0);
        toolBarPanel.add(new JSeparator(SwingConstants.VERTICAL), constraints);

        constraints.gridx++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);

        toolBarPanel.add(ContextMenuAction.instance.createCheckBox(), constraints);

        if (Node.flag) {
            skip += 1;
            ZoomModel.debugFlag = skip;
        }

        return toolBarPanel;
    }

    /**
     * Create the split pane holding the selection panel and the slide scroller panel, and apply the stored
     * collapsed state.
     *
     * @return The split pane.
     */
    protected DisableableSplitPane createSplitPane() {
        timelineView = new SelectionPanel();
        timelineView.addMouseListener(new TimelineMouseHandler(this));
        JPanel timelinePanel = createTimelinePanel();

        timelineView.setBorder(UIManager.getBorder(keys[LABEL_BORDER]));
        timelinePanel.setBorder(UIManager.getBorder(keys[LABEL_BORDER]));

        DisableableSplitPane splitPane = new DisableableSplitPane(1, timelineView, timelinePanel);

        XmlPreferences settings = XmlPreferences.getInstance();
        boolean collapsed = settings.getBooleanOrDefault(collapsedKey, false);
        setCollapsed(collapsed);

        return splitPane;
    }

    /**
     * Create the panel holding the slide scroller, which shares the scroll model of the selection panel.
     *
     * @return The resulting panel.
     */
    private JPanel createTimelinePanel() {
        JPanel slidePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        slideScroller = new SlideScroller();
        slideScroller.setScrollModel(timelineView.getScrollBar().getModel());

        slideScroller.getViewport().addComponentListener(new ScrollerResizeListener(this));
        slideScroller.getViewport().getView().addComponentListener(new ViewResizeListener(this));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;

        slidePanel.add(slideScroller, constraints);

        return slidePanel;
    }

    /**
     * Handle the duration buttons, the preset buttons and the mode toggle.
     *
     * @param event the action event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        int skip = ZoomModel.debugFlag;
        Object source = event.getSource();

        if ((source == prevSlideButton) || (source == nextSlideButton)) {
            handleSlideButton(event);
            if (skip == 0) {
                return;
            }
        }

        if ((source == prevTimeButton) || (source == nextTimeButton)) {
            handleTimeButton(event);
            if (skip == 0) {
                return;
            }
        }

        if (source == modeToggle) {
            handleModeToggle(event);
        }
    }

    /**
     * Handle the duration buttons: add or remove one second, never going below the page's minimum.
     *
     * @param event the action event.
     */
    private void handleSlideButton(ActionEvent event) {
        Object source = event.getSource();
        Page item = EnvironmentUtils.getCurrentPage();

        int size = item.resetLayout();
        int position = item.getDuration();

        if (source == prevSlideButton) {
            position = position + 1000;

            if (ZoomModel.debugFlag == 0) {
                OptionsAction.instance.setIndexValue(position);
                updateDisplay(item);
                return;
            }
        }

        if (source == nextSlideButton) {
            position = position - 1000;
            if (position < size) {
                position = size;
            }
        }
        OptionsAction.instance.setIndexValue(position);
        updateDisplay(item);
    }

    /**
     * Handle the zoom preset buttons.
     *
     * @param event the action event.
     */
    private void handleTimeButton(ActionEvent event) {
        Object source = event.getSource();
        Page item = EnvironmentUtils.getCurrentPage();

        if (source == prevTimeButton) {
            ZoomModel.getInstance().nextPreset();
            slideScroller.setItem(item);
            scrollToCurrentSlide();

            if (ZoomModel.debugFlag == 0) {
                updateDisplay(item);
                return;
            }
        }

        if (source == nextTimeButton) {
            ZoomModel.getInstance().previousPreset();
            scrollToCurrentSlide();
            slideScroller.setItem(item);
        }
        updateDisplay(item);
    }

    /**
     * Handle the mode toggle, switching between all slides and the current slide.
     *
     * @param event the action event.
     */
    private void handleModeToggle(ActionEvent event) {
        ZoomModel zoomModel = ZoomModel.getInstance();

        Object source = event.getSource();
        Page item = EnvironmentUtils.getCurrentPage();

        if (source == modeToggle) {
            zoomModel.setFitMode((zoomModel.getFitMode() == FitMode.ALL_SLIDES)
                ? FitMode.CURRENT_SLIDE
                : FitMode.ALL_SLIDES);

            slideScroller.setItem(item);
            scrollToCurrentSlide();
        }

        updateDisplay(item);
    }

    /**
     * Enable or disable the duration buttons.
     *
     * @param enable true to enable, false to disable
     */
    private void setButtonsEnabled(boolean enable) {
        prevSlideButton.setEnabled(enable);
        nextSlideButton.setEnabled(enable);
    }

    /**
     * Update all labels and the mode toggle, then revalidate and grow to the minimum width if needed.
     *
     * @param item the current page, may be null.
     */
    private void updateDisplay(Page item) {
        if (item != null) {
            setPositionText(buildPositionText(item));
            setRangeStartText(buildDurationText(item));
            setRangeEndText(buildRangeText(item));
        }

        setDurationText(getSelectedLabel());
        updateModeToggle();

        validate();
        Dimension size = getSize();
        Dimension minimumSize = getMinimumSize();
        if (size.width < minimumSize.width) {
            setSize(minimumSize);
        }
        repaint();
    }

    /**
     * Build the <code>index of count</code> text for the position label.
     *
     * @param item the current page.
     * @return The position text.
     */
    private String buildPositionText(Page item) {
        StringBuffer sb = new StringBuffer();
        Group group = item.getOwnerGroup();

        sb.append(group.indexOf(item) + 1);
        sb.append(" " + ofText + " ");
        sb.append(group.getPageCount());

        return sb.toString();
    }

    /**
     * Build the text for the time range label: in time selection mode the zoom against the total, else the
     * slide's start and end against the total.
     *
     * @param item The current page.
     * @return The range text.
     */
    private String buildDurationText(Page item) {
        StringBuffer sb = new StringBuffer();
        Group group = item.getOwnerGroup();

        if (ZoomModel.getInstance().getViewMode() == AnalyticsEvent.TIME_SELECT) {
            sb.append(TextFormatter.formatSecondsTenth(ZoomModel.getInstance().getZoom()));
            sb.append(" " + ofText + " ");
            sb.append(TextFormatter.formatSecondsTenth(group.computeWidth(true)));
            if (ZoomModel.debugFlag == 0) {
                return sb.toString();
            }
        }

        sb.append(TextFormatter.formatSecondsTenth(getSlideStart(item)));
        sb.append(" " + toText + " ");
        sb.append(TextFormatter.formatSecondsTenth(getSlideEnd(item)));
        sb.append(" " + ofText + " ");
        sb.append(TextFormatter.formatSecondsTenth(group.computeWidth(true)));

        return sb.toString();
    }

    /**
     * Get the start time of the slide within its group.
     *
     * @param item The slide.
     * @return The start time.
     */
    private int getSlideStart(Page item) {
        return item.getOwnerGroup().getOffsetOf(item, true);
    }

    /**
     * Get the end time of the slide, which is its start time plus its duration.
     *
     * @param item The slide.
     * @return The end time.
     */
    private int getSlideEnd(Page item) {
        return getSlideStart(item) + item.getDuration();
    }

    /**
     * Build the text for the slide duration label, in seconds with one fraction digit.
     *
     * @param item The current page.
     * @return The duration text.
     */
    private String buildRangeText(Page item) {
        int id = item.getDuration();

        return numberFormat.format((id / 1000.0)) + keys[LABEL_UNIT];
    }

    /**
     * Get the label of the current zoom preset.
     *
     * @return The label, or null when there is no preset.
     */
    private String getSelectedLabel() {
        Segment preset = ZoomModel.getInstance().getPreset();

        return (preset != null) ? preset.getLabel() : null;
    }

    /**
     * Update the text, icon and tooltip of the mode toggle from the zoom model's fit mode.
     */
    private void updateModeToggle() {
        ZoomModel model = ZoomModel.getInstance();
        FitMode mode = model.getFitMode();

        if (mode == FitMode.ALL_SLIDES) {
            modeToggle.setText(allSlidesText);
            modeToggle.setIcon(allSlidesIcon);
            modeToggle.setToolTipText(allSlidesTooltip);
            if (ZoomModel.debugFlag == 0) {
                return;
            }
        }

        if (mode == FitMode.CURRENT_SLIDE) {
            modeToggle.setText(currentSlideText);
            modeToggle.setIcon(currentSlideIcon);
            modeToggle.setToolTipText(currentSlideTooltip);
        }
    }

    /**
     * Invoked when the component's size changes.
     *
     * @param event the component event.
     */
    @Override
    public void componentResized(ComponentEvent event) {
    }

    /**
     * Invoked when the component's position changes.
     *
     * @param event the component event.
     */
    @Override
    public void componentMoved(ComponentEvent event) {
    }

    /**
     * Invoked when the component is displayed; refreshes the navigation actions.
     *
     * @param event the component event.
     */
    @Override
    public void componentShown(ComponentEvent event) {
        refreshLayouts();
    }

    /**
     * Invoked when the component has been made invisible.
     *
     * @param event the component event.
     */
    @Override
    public void componentHidden(ComponentEvent event) {
    }

    /**
     * Handle a selection change of type 0. Unless it comes from a toolbar item, switches to slide selection mode,
     * moves the zoom to the selected slide's start and scrolls to it; then refreshes the view.
     *
     * @param event the selection event.
     */
    @Override
    public void selectionChanged(SelectionEvent event) {
        if (event.getType() != 0) {
            return;
        }

        Page item = EnvironmentUtils.getCurrentPage();
        if (item == null) {
            return;
        }

        if (!(event.getSource() instanceof ToolbarItem)) {
            if ((event.getSource() != ZoomModel.getInstance())
                && (ZoomModel.getInstance().getViewMode() != AnalyticsEvent.SLIDE_SELECT)) {
                ZoomModel.getInstance().setViewMode(AnalyticsEvent.SLIDE_SELECT);
            }

            if ((event.getSource() != ZoomModel.getInstance())
                && (event.getSelection() instanceof Page)) {
                int id = getSlideStart(item);
                ZoomModel.getInstance().setZoom(id);
            }

            // The thumbnail panel and the slide scroller scroll themselves.
            if (!((event.getSource() instanceof ThumbnailPanel2) || (event.getSource() instanceof SlideScroller))) {
                scrollToCurrentSlide();
            }
        }
        refreshFromDocument(item);
    }

    /**
     * Scroll the slide scroller so that the current zoom position is centered, measured from the current slide's
     * start in current slide mode.
     */
    private void scrollToCurrentSlide() {
        JViewport viewport = slideScroller.getViewport();
        JPanel timelineView = (JPanel) viewport.getView();

        if ((viewport == null) || (ZoomModel.getInstance().getPreset() == null)) {
            return;
        }

        Point point = viewport.getViewPosition();

        int offset = 0;
        if (ZoomModel.getInstance().getFitMode() == FitMode.CURRENT_SLIDE) {
            offset = getSlideStart(EnvironmentUtils.getCurrentPage());
        }

        int left = (int) ((ZoomModel.getInstance().getZoom() - offset) * ZoomModel.getInstance().getPreset().getScale() / 1000.0);

        int x = Math.max(0, left - (viewport.getWidth() / 2));

        if (x < point.x) {
            timelineView.scrollRectToVisible(new Rectangle(x, point.y, 1, 1));
            if (ZoomModel.debugFlag == 0) {
                return;
            }
        }
        timelineView.scrollRectToVisible(new Rectangle(x + viewport.getWidth(), point.y, 1, 1));
    }

    /**
     * Handle document changes: refresh when a document is opened, created or updated; store the divider location
     * and the collapsed state when it is closed.
     *
     * @param event the document event.
     */
    @Override
    public void onNodeEvent(NodeEvent event) {
        int skip = ZoomModel.debugFlag;

        if ((event.getKind() == EventType.OPENED) || (event.getKind() == EventType.CREATED)) {
            refreshFromDocument(EnvironmentUtils.getCurrentPage());
            if (skip == 0) {
                return;
            }
        }

        if (event.getKind() == EventType.UPDATED) {
            refreshFromDocument(EnvironmentUtils.getCurrentPage());
            if (skip == 0) {
                return;
            }
        }

        if (event.getKind() == EventType.CLOSED) {
            if (isCollapsed()) {
                XmlPreferences settings = XmlPreferences.getInstance();
                settings.setInt(dividerKey, splitPane.getDividerLocation());
            }

            XmlPreferences settings = XmlPreferences.getInstance();
            settings.setBoolean(collapsedKey, isCollapsed());
        }
    }

    /**
     * Find the last preset, searching backwards, at which the whole document fits into the slide scroller's width.
     *
     * @return the preset found, or the first preset when none fits.
     */
    private Segment findVisibleSlide() {
        int skip = ZoomModel.debugFlag;
        int width = slideScroller.getViewport().getWidth();

        int pageWidth = ((DrawingDocument) DocumentManager.getInstance().getDocument()).getRootGroup().computeWidth(true);

        List list = ZoomModel.getPresets();
        Segment last = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            last = (Segment) list.get(i);
            if (skip != 0) {
                break;
            }

            int candidateWidth = (int) (pageWidth * last.getScale() / 1000.0);
            if (candidateWidth > width) {
                continue;
            }

            break;
        }

        return last;
    }

    /**
     * Check whether the slide scroller's content is wider than its visible area.
     *
     * @return true if the content is wider than the view, otherwise false.
     */
    public boolean isOverflowing() {
        JViewport viewport = slideScroller.getViewport();
        Dimension region = viewport.getViewSize();
        Dimension extent = viewport.getExtentSize();

        return region.width > extent.width;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;

        slideScroller.setExpanded(collapsed);
        timelineView.setExpanded(collapsed);

        if (collapsed) {
            int location = XmlPreferences.getInstance().getIntOrDefault(dividerKey, -1);
            if (location == -1) {
                splitPane.setDividerLocation(120);
            }
        }

        resizeToFit();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
    }

    private void showPopupMenu(MouseEvent event) {
        MenuBase.getInstance().showPopup(this, event.getPoint());
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Update the labels when the zoom model reports a change.
     *
     * @param event The change event.
     */
    @Override
    public void contentChanged(ContentEvent event) {
        updateDisplay(EnvironmentUtils.getCurrentPage());
    }

    /**
     * Set the slide scroller's unit and block increments from the current preset.
     *
     * @param event The preset change event.
     */
    @Override
    public void presetChanged(PresetEvent event) {
        Segment segment = ZoomModel.getInstance().getPreset();
        if (segment != null) {
            slideScroller.getScrollBar().setUnitIncrement((int) (segment.getUnitStep() * segment.getScale()));
            slideScroller.getScrollBar().setBlockIncrement((int) (segment.getBlockStep() * segment.getScale()));
        }
    }

    /**
     * Update the labels when the zoom model reports a change.
     *
     * @param event the change event
     */
    @Override
    public void scrollChanged(ScrollEvent event) {
        updateDisplay(EnvironmentUtils.getCurrentPage());
    }

    /** Gives the listener classes of this package access to the selection panel. */
    static SelectionPanel accessTimelineView(TimelinePanel panel) {
        return panel.timelineView;
    }

    /** Gives the listener classes of this package access to {@link #resizeToFit()}. */
    static void accessResizeToFit(TimelinePanel panel) {
        panel.resizeToFit();
    }

    private static char[] scrambleChars(String word) {
        char[] ca = word.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 1;
        }
        return ca;
    }

    private static String unscrambleToString(char[] ca) {
        int length = ca.length;
        // The key cycles through five values by position.
        for (int c = 0; c < length; c++) {
            ca[c] ^= (char)((c % 5 == 0) ? 124 : (c % 5 == 3) ? 29 : (c % 5 == 2) ? 92 : (c % 5 == 1) ? 59 : 1);
        }
        return new String(ca).intern();
    }
}
