package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.app.ValueListener;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.events.ToolEvent;
import com.lorrodor.shasta.events.ToolListener;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.compat.ProgressPanel;
import com.lorrodor.shasta.resource.ResourceManager;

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
import javax.swing.SwingConstants;

/**
 * A <code>StatusBar</code> is a small panel, used to display the 
 * page position of the selection, two values of a paged document, 
 * the point or size reported by the current tool, a progress 
 * component and a zoom control. 
 */
public class StatusBar extends JPanel 
        implements DocumentEventListener, ValueListener, ToolListener {
    
    private static final int MIN_HEIGHT = 22;
    private static final int firstLabelWidth = 80;
    private static final int secondLabelWidth = 80;
    private static final int thirdLabelWidth = 80;
    private static final int maxWidth = 100;
    private static final int maxHeight = 100;
    private static final String statusFormat = decodeString(decodeChars(""));
    private static final String hintText = decodeString(decodeChars(""));
    private static final String titleText = decodeString(decodeChars(""));
    private static final String rangeFormat = decodeString(decodeChars(""));

    private static final String pointXLabel = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String pointYLabel = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String rectWidthLabel = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String rectHeightLabel = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private JLabel leftLabel, middleLabel, rightLabel;

    private static String[] defaults = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Creates a new <code>StatusBar</code> instance, prepared for use.  
     * 
     * @param frame the frame passed to the resize grip
     */
    public StatusBar(JFrame frame) {
        super();

        DocumentManager.getInstance().addListener(this);
        ValueStore.getInstance().addListener(this);
        ToolManager.getInstance().addListener(this);
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        //
        //Left label. Its size is fixed to the preferred 
        //height of the template text, then the text is cleared.
        //
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0d;
        constraints.insets = new Insets(0, 6, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        leftLabel = new JLabel(defaults[1]);
        leftLabel.setOpaque(true);
        Dimension pdim = new Dimension(firstLabelWidth, leftLabel.getPreferredSize().height);
        leftLabel.setPreferredSize(pdim);
        leftLabel.setMinimumSize(pdim);
        add(leftLabel, constraints);
        leftLabel.setText("");
        //
        //Middle label, centered, sized the same way.
        //
        constraints.gridx = 2;
        constraints.insets.left = 0;
        middleLabel = new JLabel(defaults[1]);
        middleLabel.setOpaque(true);
        middleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pdim = new Dimension(secondLabelWidth, middleLabel.getPreferredSize().height);
        middleLabel.setPreferredSize(pdim);
        middleLabel.setMinimumSize(pdim);            
        add(middleLabel, constraints);
        middleLabel.setText("");
        //
        //Right label, centered, sized the same way.
        //
        constraints.gridx = 4;
        rightLabel = new JLabel(defaults[1]);
        rightLabel.setOpaque(true);
        rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pdim = new Dimension(thirdLabelWidth, rightLabel.getPreferredSize().height);
        rightLabel.setPreferredSize(pdim);
        rightLabel.setMinimumSize(pdim);            
        add(rightLabel, constraints);
        rightLabel.setText("");
        //
        //Progress component, taking the remaining horizontal space
        //
        constraints.gridx = 6;
        constraints.weightx = 1.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(1, 6, 0, 15);
        ProgressPanel progressPanel = new ProgressPanel();
        JPanel glue = new JPanel(new BorderLayout());
        glue.add(progressPanel);
        add(glue, constraints);
        //
        //Resize grip for the frame, at the right end
        //
        constraints.gridx = 8;
        constraints.weightx = 0d;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 3, 0, 0);
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        add(new ResizeGrip(frame), constraints);
        //
        //Enforce that this panel is at least  
        //MIN_HEIGHT tall (preserving its preferred width)
        //
        Dimension psize = getPreferredSize();

        if (psize.height < MIN_HEIGHT) {
            setPreferredSize(new Dimension(psize.width, MIN_HEIGHT));
        }
        //
        //Vertical separators between the labels 
        //and the progress component
        //
        constraints.gridx = 1;
        constraints.insets = new Insets(3, 3, 2, 3);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weighty= 1.0;
        add(new JSeparator(JSeparator.VERTICAL), constraints);
        constraints.gridx = 3;
        add(new JSeparator(JSeparator.VERTICAL), constraints);
        constraints.gridx = 5;
        add(new JSeparator(JSeparator.VERTICAL), constraints);
    }

    
    /**
     * Refreshes the texts of the left and middle labels. 
     */
    protected void refreshStatus() {
        int npgs = 0;
        int range = 0;
        int value = 0;
        int pgidx = 0;
        //
        //Read the page count and the two values 
        //from the current handler, if it is a paged document.
        //
        DocumentItem item = DocumentManager.getInstance().
            getDocument();
        
        if (item != null && item instanceof Document2) {
            ItemGroup container = ((Document2)item).
                    getItems3();
            npgs += container.getChildCount();
            range = container.getWidth();
            value = container.getHeight();
        }
        //
        //If the current selection has a single value,
        //find the 1-based index of its page.
        //
        boolean multi = ValueStore.getInstance().hasMultiple();

        if (!multi) {
            Object found = ValueStore.getInstance().getValue();

            if (found != null && found instanceof Node) {
                Node element = (Node)found;
                Page page = (Page)element.findAncestor(Page.class);
                
                if (page != null) {
                    int index = page.getParent().indexOfChild(page);
                    pgidx = 1 + index;
                }
            }                
        }
        //
        //Middle label: both values, or empty if either is zero.
        //
        if (range != 0 && value != 0) {
            Integer rparam = new Integer(range);
            Integer vparam = new Integer(value);
            String formatted = ResourceManager.getInstance().
                formatString(rangeFormat, new Object[] { rparam, vparam });
            middleLabel.setText(formatted);
        }
        else {
            middleLabel.setText("");
        }
        //
        //Left label: page index and page count, 
        //or empty if either is zero.
        //
        if (npgs != 0 && pgidx != 0) {
            Integer predicate = new Integer(npgs);
            Object quantifier = null;
            
            if (pgidx != 0) {
                quantifier = new Integer(pgidx);
            }
            else {
                quantifier = "";
            }                
            String formatted = ResourceManager.getInstance().
                formatString(statusFormat, new Object[] { quantifier, predicate });
            leftLabel.setText(formatted);
        }
        else {
            leftLabel.setText("");
        }
    }

    
    /**
     * Refreshes the status for document change 
     * events of kinds 1, 2, 3 and 5.
     * 
     * @param event the change to manage
     */
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.CREATED ||
            event.getAction() == EventType.OPENED ||
            event.getAction() == EventType.UPDATED ||
            event.getAction() == EventType.CLOSED) {
            
            refreshStatus();
        }
    }

    
    /**
     * Refreshes the status for value events of kind 0.
     * 
     * @param event the triggering event
     */
    public void onValueChanged(ValueEvent event) {
        if (event.getKind() == 0) {
            refreshStatus();
        }
    }
    
    
    /**
     * Shows the tool's point (kind 2) or the size of its 
     * bounds (kind 3) in the right label, and clears 
     * the label for kinds 0, 1 and 4.
     * 
     * @param event the tool event
     */
    public void toolChanged(ToolEvent event) {
        if (event.getKind() == 2) {
            Point point = event.getPoint();
            rightLabel.setText(pointXLabel + point.x + 
                " " + pointYLabel + point.y);
        }
        if (event.getKind() == 3) {
            Rectangle bounds = event.getBounds();
            rightLabel.setText(rectWidthLabel + bounds.width + 
                    " " + rectHeightLabel + bounds.height);
        }
        if (event.getKind() == 4 ||
            event.getKind() == 1 ||
            event.getKind() == 0) {
            
            rightLabel.setText("");
        }
    }
    
    
    private static char[] decodeChars(String value) {
        char[] source = value.toCharArray();
        
        if (source.length == 1) {
            //short strings get an extra XOR on the first char
            source[0] ^= 126;
        }
        return source;
    }
    
    
    private static String decodeString(char[] value) {
        char[] leftDigits = value;
        char[] rightDigits = leftDigits;

        for (int i = 0; i < rightDigits.length; i++) {
            //XOR with a repeating five-value key
            switch (i % 5) {
            case 0:
                rightDigits[i] ^= 104;
                break;
            case 1:
                rightDigits[i] ^= 114;
                break;
            case 2:
                rightDigits[i] ^= 49;
                break;
            case 3:
                rightDigits[i] ^= 46;
                break;
            default:
                rightDigits[i] ^= 126;
                break;
            }
        }
        return new String(value).intern();
    }
}
