/*
 * Builds the frame's bottom bar from a row of fixed-width labels, a stretching task panel and the
 * frame toolbar, then keeps the labels current from three event sources it registers with in its
 * constructor. Document events and selection changes both run updateLabels, which reads the page
 * count and content size from the current drawing's page setup and the selected node's page
 * position. Tool events write pointer coordinates or drag bounds into the point label and blank it
 * when the tool finishes. Display strings and resource keys are decoded once in the static block.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.ChangeType;
import com.lorrodor.shasta.document.Document;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeEvent;
import com.lorrodor.shasta.document.NodeEventListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.progress.TaskPanel;
import com.lorrodor.shasta.tool.AppContext;
import com.lorrodor.shasta.tool.ToolEvent;
import com.lorrodor.shasta.tool.ToolEventListener;
import com.lorrodor.shasta.tool.ToolEventType;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * A bar in the frame that displays status info
 *
 */
public class StatusBar extends JPanel implements NodeEventListener, SelectionListener, ToolEventListener {

    /**
     * Floor for the bar's preferred height, checked once after the toolbar has been added.
     */
    private static final int minHeight = 22;

    // width constants
    private static final int limit = 1000;
    /**
     * Fixed label widths, used as both preferred and minimum size so the row does not shift as
     * label text changes.
     */
    private static final int labelWidth = 80;
    private static final int valueWidth = 80;
    private static final int boundsWidth = 80;
    private static final int toolWidth = 80;

    // label definition strings
    private static final String countFormat;
    /**
     * These are resolved through QResourceManager once, at class load; the two format strings are
     * instead handed to it on every update.
     */
    private static final String countTooltip;
    private static final String sizeFormat;
    private static final String sizeTooltip;
    private static final String pointXLabel;
    private static final String pointYLabel;
    private static final String boundsWidthLabel;
    private static final String boundsHeightLabel;
    private static final String hint;
    private static final String clearTooltip;


    private JLabel countLabel;
    private JLabel sizeLabel;
    private JLabel pointLabel;

    private JLabel clearLabel;

    private static Logger logger;

    /**
     * Read and written only through the static accessors at the end of the class.
     */
    private TickThread currentView;

    /**
     * Placeholder texts: [0] sizes the three value labels, [1] is the BorderLayout constraint for
     * the task panel, and [2] sizes the clear label.
     */
    private static final String[] texts;

    public StatusBar(JFrame frame) {
        super();

        // register listeners
        DocumentManager.getInstance().addListener(this);
        StateBroadcaster.getInstance().addListener(this);
        AppContext.getInstance().addListener((ToolEventListener) this);
        addAncestorListener(new AncestorWatcher(this));

        // set layout
        setLayout(new GridBagLayout());
        // Content cells take even gridx values 0 to 10 and the four separators take odd columns 1
        // to 7, so no separator stands between the task panel and the toolbar.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.insets = new Insets(0, 6, 0, 0);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;

        // page / pages label
        countLabel = new JLabel(texts[0]);
        countLabel.setToolTipText(countTooltip);
        countLabel.setOpaque(true);
        // The height is measured while the label still holds its placeholder text, so the label
        // keeps a normal text height after its text is blanked below.
        Dimension d1 = new Dimension(valueWidth, countLabel.getPreferredSize().height);
        countLabel.setPreferredSize(d1);
        countLabel.setMinimumSize(d1);
        add(countLabel, gc);
        countLabel.setText("");

        gc.gridx += 2;
        // Changing the shared Insets here is harmless because GridBagLayout stores a copy of the
        // constraints, insets included, when a component is added, so the count label keeps its
        // 6-pixel left gap.
        gc.insets.left = 0;

        // size label
        sizeLabel = new JLabel(texts[0]);
        sizeLabel.setToolTipText(sizeTooltip);
        sizeLabel.setOpaque(true);
        sizeLabel.setHorizontalAlignment(JLabel.CENTER);
        Dimension d2 = new Dimension(labelWidth, sizeLabel.getPreferredSize().height);
        sizeLabel.setPreferredSize(d2);
        sizeLabel.setMinimumSize(d2);
        add(sizeLabel, gc);
        sizeLabel.setText("");

        gc.gridx += 2;

        // location label
        pointLabel = new JLabel(texts[0]);
        pointLabel.setOpaque(true);
        pointLabel.setHorizontalAlignment(JLabel.CENTER);
        Dimension d3 = new Dimension(boundsWidth, pointLabel.getPreferredSize().height);
        pointLabel.setPreferredSize(d3);
        pointLabel.setMinimumSize(d3);
        add(pointLabel, gc);
        pointLabel.setText("");

        gc.gridx += 2;

        // clear tool label
        clearLabel = new JLabel(texts[2]);
        clearLabel.setToolTipText(clearTooltip);
        clearLabel.setOpaque(true);
        clearLabel.setHorizontalAlignment(JLabel.CENTER);
        Dimension d4 = new Dimension(toolWidth, clearLabel.getPreferredSize().height);
        clearLabel.setPreferredSize(d4);
        clearLabel.setMinimumSize(d4);
        add(clearLabel, gc);
        clearLabel.setText("");
        // The listener receives the bar itself and handles mouse events on the clear label.
        clearLabel.addMouseListener(new ClearLabelMouseListener(this));

        gc.gridx += 2;


        // task panel
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.EAST;
        gc.insets = new Insets(1, 6, 0, 15);
        TaskPanel taskPanel = new TaskPanel();
        JPanel taskWrapper = new JPanel(new BorderLayout());
        taskWrapper.add(taskPanel, texts[1]);
        add(taskWrapper, gc);

        gc.gridx += 2;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, 3, 0, 0);
        gc.anchor = GridBagConstraints.SOUTHEAST;


        // add the frame toolbar
        add(new FrameToolbar(frame), gc);
        // Measured before the separators are added, so a fixed width set here leaves them out: a
        // preferred 600x18 becomes 600x22, while 600x24 stays computed by the layout.
        Dimension d5 = this.getPreferredSize();
        if (d5.height < minHeight) {
            this.setPreferredSize(new Dimension(d5.width, minHeight));
        }


        // dividers
        gc.gridx = 1;
        gc.insets = new Insets(3, 3, 2, 3);
        gc.fill = GridBagConstraints.VERTICAL;
        // Vertical fill with weighty 1 lets each separator span the bar's height, minus its
        // 3-pixel top and 2-pixel bottom insets.
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        add(new JSeparator(JSeparator.VERTICAL), gc);
        gc.gridx += 2;
        add(new JSeparator(JSeparator.VERTICAL), gc);
        gc.gridx += 2;
        add(new JSeparator(JSeparator.VERTICAL), gc);
        gc.gridx += 2;
        add(new JSeparator(JSeparator.VERTICAL), gc);

        if(ComponentFactory.abortFlag) Node.stateFlag = !Node.stateFlag;
    }

    /**
     * Refreshes the page count and page size labels from the current document and selection.
     */
    protected void updateLabels() {

        // get values
        int childCount = 0;
        int index = 0;
        int width = 0;
        int height = 0;
        // The counts stay zero when there is no document or when it is not a DrawingDocument, and
        // zero blanks both labels below.
        Document e = DocumentManager.getInstance().getDocument();
        if (e != null) {
            if (e instanceof DrawingDocument) {
                DrawingDocument drawingDocument = (DrawingDocument) e;
                Group pageGroup = drawingDocument.getPageSetup();
                childCount = pageGroup.getChildCount();
                width = pageGroup.getContentWidth();
                height = pageGroup.getContentHeight();
            }
        }
        StateBroadcaster broadcaster = StateBroadcaster.getInstance();
        // The index comes only from a single selected Node; a multiple selection or any other
        // value leaves it at 0, which blanks the count label.
        if (!broadcaster.isMultiple()) {
            Object o2 = broadcaster.getValue();
            if (o2 != null && o2 instanceof Node) {
                Node n = (Node) o2;
                Page page = (Page)n.getChildOfType(Page.class);
                if (page != null) {
                    // Position among the page's siblings plus one, so the page at index 2 is shown
                    // as 3.
                    index = page.getParent().getIndexOf(page) + 1;
                }
            }
        }

        // size label
        if (width == 0 || height == 0) {
            sizeLabel.setText("");
        } else {
            String sizeString = QResourceManager.getInstance().getFormattedString(sizeFormat, new Object[]{ new Integer(width), new Integer(height) });
            sizeLabel.setText(sizeString);
        }

        // index label
        if (childCount == 0 || index == 0) {
            countLabel.setText("");
        } else {
            Integer o2 = new Integer(childCount);
            Object[] args = new Object[] { index == 0 ? "" : new Integer(index), o2 };
            // For page 3 of 5 the format receives the arguments {3, 5}.
            String text = QResourceManager.getInstance().getFormattedString(countFormat, args);
            countLabel.setText(text);
        }

    }

    @Override
    public void onNodeEvent(NodeEvent e) {
        // Only these four kinds refresh the labels; any other kind leaves them as they are.
        if (e.getKind() == ChangeType.CREATED
                || e.getKind() == ChangeType.OPENED
                || e.getKind() == ChangeType.UPDATED
                || e.getKind() == ChangeType.CLOSED) {
            updateLabels();
        }
    }

    @Override
    public void selectionChanged(SelectionEvent e) {
        // Only selection events of kind 0 refresh the labels; every other kind is ignored.
        if (e.getKind() == 0) {
            updateLabels();
        }
    }

    @Override
    public void onToolEvent(ToolEvent e) {
        // The checks are independent, and point and bounds updates both write pointLabel, so the
        // most recent event decides what it shows.
        if (e.getType() == ToolEventType.POINT_UPDATE) {

            Point point = e.getPoint();
            // A point (120, 45) shows as pointXLabel followed by 120, a space, then pointYLabel
            // followed by 45; the empty literals add nothing.
            pointLabel.setText(pointXLabel + ""  + point.x + " " + pointYLabel + "" + point.y);

        }
        if (e.getType() == ToolEventType.BOUNDS_UPDATE) {

            Rectangle bounds = e.getBounds();
            pointLabel.setText(boundsWidthLabel + "" + bounds.width + " " + boundsHeightLabel + "" +bounds.height);
        }
        // Completing, dropping or using a tool clears the readout.
        if (e.getType() == ToolEventType.COMPLETE || e.getType() == ToolEventType.DROP_TOOL || e.getType() == ToolEventType.USE_TOOL) {
            pointLabel.setText("");
        }
    }

    // first step of decoding an encoded string literal
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra xor with 2 before the key pass; longer inputs come
        // back as a plain char copy.
        if (chars.length == 1) chars[0] ^= 2;
        return chars;
    }

    // second step of decoding: xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        // Each character is xored with the key picked by its position modulo 5, so the same key
        // applies at positions 0, 5, 10 and so on.
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] ^= key;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static {
        countFormat = unscramble(toScrambledChars(""));
        sizeFormat = unscramble(toScrambledChars(""));
        String[] a = new String[3];
        String s = unscramble(toScrambledChars(""));
        a[0] = s;
        s = unscramble(toScrambledChars(""));
        a[1] = s;
        s = unscramble(toScrambledChars(""));
        a[2] = s;
        texts = a;
        QResourceManager qrm = QResourceManager.getInstance();
        countTooltip = qrm.getString(unscramble(toScrambledChars("")));
        sizeTooltip = qrm.getString(unscramble(toScrambledChars("")));
        pointXLabel = qrm.getString(unscramble(toScrambledChars("")));
        pointYLabel = qrm.getString(unscramble(toScrambledChars("")));
        boundsWidthLabel = qrm.getString(unscramble(toScrambledChars("")));
        boundsHeightLabel = qrm.getString(unscramble(toScrambledChars("")));
        hint = qrm.getString(unscramble(toScrambledChars("")));
        clearTooltip = qrm.getString(unscramble(toScrambledChars("")));

        // The logger is looked up once, by its decoded name, and is exposed to package classes
        // through getLogger.
        logger = DebugLog.getLogger(unscramble(toScrambledChars("")));

    }

    static Logger getLogger() {
        return logger;
    }

    static TickThread setCurrentView(StatusBar statusBar, TickThread tickThread) {
        // Returns the value just assigned, so a caller can store the thread and use it in one
        // expression.
        return statusBar.currentView = tickThread;
    }

    static TickThread getCurrentView(StatusBar statusBar) {
        return statusBar.currentView;
    }

    static String getHint() {
        return hint;
    }

    /**
     * Package-private access to the private clear label, for classes that have only a StatusBar
     * reference.
     */
    static JLabel getClearLabel(StatusBar statusBar) {
        return statusBar.clearLabel;
    }
}
