/*
 * Shows document and pointer information in a row of fixed-width labels along the bottom of a
 * frame. The constructor keeps the labels current by registering the bar with the document,
 * selection, tool and zoom singletons. Document events of four kinds, selection events of kind 0
 * and zoom refresh requests all lead to refreshLabels. That method recomputes the item group's
 * count and dimensions, the selected node's page number and the zoom description. Pointer events
 * from the tool manager touch only the coordinate label. Static package accessors expose the click
 * label, the click hint, the log and a stored RefreshThread, next to the ancestor and double-click
 * listeners the constructor builds with this bar.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentState;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.editor.ActionSource;
import com.lorrodor.shasta.editor.OverlayEvent;
import com.lorrodor.shasta.editor.ToolEventType;
import com.lorrodor.shasta.editor.ToolManager;
import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.task.ProgressIndicator;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The status bar shows context sensitive information such as the page
 * position, sizes, pointer coordinates and the zoom level.
 */
public final class StatusBar extends JPanel implements DocumentListener2,
        SelectionListener, ActionSource, ZoomListener {

    // Sizes
    private static final int MIN_HEIGHT = 22;
    private static final int MAX_COUNT = 1000;
    /**
     * Every label gets a fixed 80-pixel width as both its preferred and its minimum size, so
     * changes to its text never shift the columns. Only the label's height follows its own
     * preferred size.
     */
    private static final int LABEL_WIDTH = 80;
    private static final int LABEL_WIDTH_2 = 80;
    private static final int LABEL_WIDTH_3 = 80;
    private static final int LABEL_WIDTH_4 = 80;
    private static final int LABEL_WIDTH_5 = 80;

    // Localized texts
    private static final String SUMMARY_FORMAT = decodeString(encodeChars(""));
    /**
     * These texts are looked up through QResourceManager once, when the class is initialised, and
     * are then reused by every bar instance.
     */
    private static final String POSITION_TOOLTIP = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String COUNT_TOOLTIP = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    /**
     * The three format strings stay unresolved here and are passed to getFormattedString each time
     * a label is filled.
     */
    private static final String DESCRIPTION_FORMAT = decodeString(encodeChars(""));
    private static final String POINT_PREFIX = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String POINT_Y_PREFIX = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String BOUNDS_PREFIX = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String BOUNDS_HEIGHT_PREFIX = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String COUNT_FORMAT = decodeString(encodeChars(""));

    // Controls
    private JLabel positionLabel;
    private JLabel countLabel;
    private JLabel coordinateLabel;
    private JLabel clickLabel;
    private JLabel descriptionLabel;

    // Persistent variables
    private RefreshThread detailPanel;

    // Resources
    private static final String CLICK_TOOLTIP = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    private static final String CLICK_HINT = QResourceManager.getInstance()
            .getString(decodeString(encodeChars("")));
    /**
     * Index 1 names the UIManager font, indices 0 and 3 give the first label texts, and index 2 is
     * the BorderLayout position of the progress indicator.
     */
    private static final String[] KEYS = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")) };

    // Log
    private static Logger LOG = LogFactory.getLogger(decodeString(encodeChars("")));

    /**
     * Creates the status bar for the given frame.
     */
    public StatusBar(JFrame frame) {
        super();
        boolean flag = LayoutFlags.bailFlag;

        // Listen for changes
        DocumentManager.getInstance().addListener(this);
        // Registration comes before any label exists, so callbacks must not be delivered until the
        // constructor returns, because refreshLabels and onPointerChanged use the label fields.
        SelectionModel.getInstance().addListener(this);
        ToolManager.getInstance().addActionSource((ActionSource) this);
        ZoomManager.getInstance().addListener((ZoomListener) this);

        // Listen for ancestor changes
        addAncestorListener(new AncestorAnimationListener(this));

        // Refresh ui
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The font is read from UIManager under KEYS[1]. Under the Aqua look and feel it is
        // derived as plain and two points smaller, so a 13-point font becomes 11.
        Font font = UIManager.getFont(KEYS[1]);
        if (QSystemUtilities.isAquaLookAndFeel()) {
            font = font.deriveFont(Font.PLAIN, font.getSize2D() - 2.0f);
        }

        // Add status label
        constraints.gridx = 0;
        // Labels sit in row 0 at the even columns 0, 2, 4, 6 and 8, with zero horizontal weight so
        // they keep their width. The odd columns stay free for the separators added at the end.
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 6, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        positionLabel = new JLabel(KEYS[0]);
        positionLabel.setFont(font);
        positionLabel.setToolTipText(POSITION_TOOLTIP);
        positionLabel.setOpaque(true);
        // The height is measured while the label still holds its KEYS[0] text and is frozen in
        // this dimension before the text is cleared. After that, the label's size no longer
        // depends on what it shows.
        Dimension dimension = new Dimension(LABEL_WIDTH, positionLabel
                .getPreferredSize().height);
        positionLabel.setPreferredSize(dimension);
        positionLabel.setMinimumSize(dimension);
        add(positionLabel, constraints);
        positionLabel.setText(""); // NOTRANS

        // Add count label
        constraints.gridx = constraints.gridx += 2;
        // GridBagLayout copies the constraints, including their Insets, when a component is added.
        // Resetting the left inset here therefore affects only the labels that follow, and the
        // first label keeps its 6-pixel margin.
        constraints.insets.left = 0;
        countLabel = new JLabel(KEYS[0]);
        countLabel.setFont(font);
        countLabel.setToolTipText(COUNT_TOOLTIP);
        countLabel.setOpaque(true);
        countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dimension = new Dimension(LABEL_WIDTH_2, countLabel.getPreferredSize().height);
        countLabel.setPreferredSize(dimension);
        countLabel.setMinimumSize(dimension);
        add(countLabel, constraints);
        countLabel.setText(""); // NOTRANS

        // Add coordinate label
        constraints.gridx = constraints.gridx += 2;
        coordinateLabel = new JLabel(KEYS[0]);
        coordinateLabel.setFont(font);
        coordinateLabel.setOpaque(true);
        coordinateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dimension = new Dimension(LABEL_WIDTH_3, coordinateLabel.getPreferredSize().height);
        coordinateLabel.setPreferredSize(dimension);
        coordinateLabel.setMinimumSize(dimension);
        add(coordinateLabel, constraints);
        coordinateLabel.setText(""); // NOTRANS

        // Add click label
        constraints.gridx = constraints.gridx += 2;
        clickLabel = new JLabel(KEYS[3]);
        clickLabel.setFont(font);
        clickLabel.setToolTipText(CLICK_TOOLTIP);
        clickLabel.setOpaque(true);
        clickLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dimension = new Dimension(LABEL_WIDTH_4, clickLabel.getPreferredSize().height);
        clickLabel.setPreferredSize(dimension);
        clickLabel.setMinimumSize(dimension);
        add(clickLabel, constraints);
        clickLabel.setText(""); // NOTRANS
        // DoubleClickListener receives this bar, and through the static accessors below it can
        // reach the click label and the click hint.
        clickLabel.addMouseListener(new DoubleClickListener(this));

        // Add description label
        constraints.gridx = constraints.gridx += 2;
        constraints.insets.left = 0;
        descriptionLabel = new JLabel(KEYS[0]);
        descriptionLabel.setFont(font);
        descriptionLabel.setOpaque(true);
        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dimension = new Dimension(LABEL_WIDTH_5, descriptionLabel.getPreferredSize().height);
        descriptionLabel.setPreferredSize(dimension);
        descriptionLabel.setMinimumSize(dimension);
        add(descriptionLabel, constraints);
        // Only the description label gets real text at construction: the current zoom level's
        // localized description, put into DESCRIPTION_FORMAT the same way refreshLabels fills it.
        ZoomLevel level = ZoomManager.getInstance().getZoomLevel();
        String string = QResourceManager.getInstance().getFormattedString(
                DESCRIPTION_FORMAT, level.getLocalizedDescription());
        descriptionLabel.setText(string);

        // Add progress indicator
        constraints.gridx = constraints.gridx += 2;
        // Column 10 is the only one with horizontal weight 1.0, so it takes all extra width and
        // pushes the grip to the right edge. Its panel stretches across that width because fill is
        // HORIZONTAL.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(1, 6, 0, 15);
        ProgressIndicator indicator = new ProgressIndicator();
        final JPanel indicatorPanel = new JPanel(new BorderLayout());
        indicatorPanel.add(indicator,
                KEYS[2]);
        add(indicatorPanel, constraints);

        // Add resize grip
        constraints.gridx = constraints.gridx += 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // The resize grip is added only on non-Mac systems. It goes in column 12 and is anchored
        // to the bar's bottom-right corner.
        if (!QSystemUtilities.isMacSystem()) {
            constraints.insets = new Insets(0, 3, 0, 0);
            constraints.anchor = GridBagConstraints.SOUTHEAST;
            ResizeGrip grip = new ResizeGrip(frame);
            add(grip, constraints);
        }

        // Determine height
        Dimension preferredSize = getPreferredSize();
        // A computed height under MIN_HEIGHT is raised to it, so 18 becomes 22. Once
        // setPreferredSize has run, the preferred size stays fixed and ignores the separators
        // added afterwards.
        if (preferredSize.height < MIN_HEIGHT) {
            setPreferredSize(new Dimension(preferredSize.width, MIN_HEIGHT));
        }

        // Add separators
        constraints.gridx = 1;
        constraints.insets = new Insets(3, 3, 2, 3);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weighty = 1.0;
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        add(separator, constraints);
        constraints.gridx = constraints.gridx += 2;
        separator = new JSeparator(SwingConstants.VERTICAL);
        add(separator, constraints);
        constraints.gridx = constraints.gridx += 2;
        separator = new JSeparator(SwingConstants.VERTICAL);
        add(separator, constraints);
        constraints.gridx = constraints.gridx += 2;
        separator = new JSeparator(SwingConstants.VERTICAL);
        add(separator, constraints);
        constraints.gridx = constraints.gridx += 2;
        separator = new JSeparator(SwingConstants.VERTICAL);
        add(separator, constraints);
        if (flag) {
            BaseAction.toggled = !BaseAction.toggled;
        }
    }

    /**
     * Updates the display.
     */
    protected void refreshLabels() {
        boolean flag = LayoutFlags.bailFlag;
        String string;
        int size = 0;
        int num = 0;
        int width = 0;
        int height = 0;

        // Get document
        XmlContext current = DocumentManager.getInstance().getCurrentDocument();

        // Get size
        if ((current != null) && (current instanceof Document2)) {
            // The count, width and height come from the current Document2's item group. With no
            // document, or with another XmlContext type, all three stay 0, and the checks below
            // then clear the count and position labels.
            ItemGroup group = ((Document2) current).getItems3();
            size = group.getSize();
            width = group.getWidth();
            height = group.getHeight();
        }

        // Get num
        if (SelectionModel.getInstance().hasMultipleSelected() == false) {

            // Get element
            Object object = SelectionModel.getInstance().getSelection();

            // Get num
            if ((object != null) && (object instanceof Node)) {

                // Determine page
                Page page = (Page) ((Node) object).findAncestor(Page.class);

                // Get num
                if (page != null) {

                    // Find index
                    num = page.getParent().indexOfChild(page) + 1;
                }
            }
        }

        // Update sizes
        QResourceManager mgr;
        // num is now the one-based index of the selected node's page among its parent's children,
        // so index 2 gives page 3. It is 0 when several items are selected, when the selection is
        // empty or not a Node, or when the node has no Page ancestor.
        if ((width == 0) || (height == 0)) {
            countLabel.setText(""); // NOTRANS
        }
        if (((width != 0) && (height != 0)) || flag) {
            mgr = QResourceManager.getInstance();
            // COUNT_FORMAT receives width and height as a two-element array in that order, for
            // example 800 and 600.
            string = mgr.getFormattedString(COUNT_FORMAT, new Object[] {
                    new Integer(width), new Integer(height) });
            countLabel.setText(string);
        }

        // Update position
        if ((size == 0) || (num == 0)) {
            // If either the count or the page number is 0, the position label is cleared. The
            // method then refreshes the zoom description before returning early, so that label is
            // updated on this path too.
            positionLabel.setText(""); // NOTRANS
            if (!flag) {

                // Refresh description
                ZoomLevel level = ZoomManager.getInstance().getZoomLevel();
                string = QResourceManager.getInstance().getFormattedString(
                        DESCRIPTION_FORMAT, level.getLocalizedDescription());
                descriptionLabel.setText(string);
                return;
            }
        }

        // Get size
        Integer integer = new Integer(size);

        // Get page number
        Object arg;
        if ((num == 0) && !flag) {
            arg = ""; // NOTRANS
        } else {
            arg = new Integer(num);
        }

        // Update summary
        mgr = QResourceManager.getInstance();
        // SUMMARY_FORMAT receives the page number followed by the item count; page 3 of 10 passes
        // 3 and 10.
        string = mgr.getFormattedString(SUMMARY_FORMAT, new Object[] { arg,
                integer });
        positionLabel.setText(string);

        // Refresh description
        ZoomLevel level = ZoomManager.getInstance().getZoomLevel();
        // The zoom description is rebuilt on every full refresh, so any event that reaches
        // refreshLabels also brings the zoom text up to date.
        string = QResourceManager.getInstance().getFormattedString(
                DESCRIPTION_FORMAT, level.getLocalizedDescription());
        descriptionLabel.setText(string);
    }

    /**
     * Only CREATED, OPENED, UPDATED and CLOSED events trigger a refresh. Because refreshLabels
     * rereads the current document each time, a close leads to the labels being recomputed for
     * whatever document is current afterwards, or cleared if there is none.
     */
    public void documentChanged(DocumentEvent2 event) {

        // Check action
        if ((event.getAction() == DocumentState.CREATED)
                || (event.getAction() == DocumentState.OPENED)
                || (event.getAction() == DocumentState.UPDATED)
                || (event.getAction() == DocumentState.CLOSED)) {

            // Refresh labels
            refreshLabels();
        }
    }

    /**
     * Only selection events of kind 0 refresh the labels; all other kinds are ignored.
     */
    public void onSelectionChanged(ValueEvent event) {

        // Check kind
        if (event.getKind() == 0) {

            // Refresh labels
            refreshLabels();
        }
    }

    public void onPointerChanged(OverlayEvent event) {
        boolean test = LayoutFlags.bailFlag;

        // Check default
        ToolManager manager = ToolManager.getInstance();
        // While the current tool is the default tool, only point updates get through, and every
        // other update kind returns at once without touching the label.
        if ((manager.getCurrentTool() == manager.getDefaultTool())
                && (event.getUpdateKind() != ToolEventType.POINT_UPDATE)) {
            return;
        }

        // Check point
        if (event.getUpdateKind() == ToolEventType.POINT_UPDATE) {

            // Get point
            Point point = event.getPoint();

            // Check point
            if (point != null) {

                // Set point
                coordinateLabel.setText(POINT_PREFIX + "" + point.x + " " + POINT_Y_PREFIX + ""
                        + point.y);
                if (test) {
                    coordinateLabel.setText(""); // NOTRANS
                }
            } else {
                // A null point clears the label instead of leaving the last coordinates on screen.
                coordinateLabel.setText(""); // NOTRANS
            }
            // When the bail flag is not set, a handled point update ends here, so the bounds and
            // completion checks run only for other kinds.
            if (!test) {
                return;
            }
        }

        // Check bounds
        if (event.getUpdateKind() == ToolEventType.BOUNDS_UPDATE) {

            // Get bounds
            Rectangle rectangle = event.getBounds();

            // Set bounds
            coordinateLabel.setText(BOUNDS_PREFIX + "" + rectangle.width + " " + BOUNDS_HEIGHT_PREFIX + ""
                    + rectangle.height);
            // Bounds updates show the width and height with their prefixes and, like point
            // updates, normally end here.
            if (!test) {
                return;
            }
        }

        // Check complete
        if ((event.getUpdateKind() == ToolEventType.COMPLETE)
                || (event.getUpdateKind() == ToolEventType.DROP_TOOL)
                || (event.getUpdateKind() == ToolEventType.USE_TOOL)) {

            // Clear label
            coordinateLabel.setText(""); // NOTRANS
        }
    }

    /**
     * A zoom refresh request reruns the full label refresh.
     */
    public void onRefreshRequested(ZoomEvent event) {

        // Refresh labels
        refreshLabels();
    }

    /**
     * Stores the thread on the given bar and returns that same thread, so a caller can assign it
     * and go on using it in one expression.
     */
    static RefreshThread setDetailPanel(StatusBar bar, RefreshThread thread) {
        bar.detailPanel = thread;
        return thread;
    }

    /**
     * Like the other static accessors, this takes the bar as an argument and reads its private
     * state for classes in the package.
     */
    static RefreshThread getDetailPanel(StatusBar bar) {
        return bar.detailPanel;
    }

    static Logger getLog() {
        return LOG;
    }

    static String getClickHint() {
        return CLICK_HINT;
    }

    static JLabel getClickLabel(StatusBar bar) {
        return bar.clickLabel;
    }

    /**
     * A single-character input is XORed with '#'; empty and longer inputs come back unchanged.
     * toCharArray supplies a new array each time, which matters because decodeString overwrites
     * the array it is given.
     */
    private static char[] encodeChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '#');
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys, picked by its index modulo 5; for example,
     * index 6 uses the case 1 key. The array is overwritten in place, and the resulting string is
     * interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
            case 0:
                c = (char) (c ^ '9');
                break;
            case 1:
                c = (char) (c ^ 'a');
                break;
            case 2:
                c = (char) (c ^ 23);
                break;
            case 3:
                c = (char) (c ^ 'g');
                break;
            default:
                c = (char) (c ^ '#');
                break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
