/*
 * Builds a Swing panel of spinners, valued in seconds, for a rule's start and end, and shows each
 * row only when the rule's flags ask for it. It also copies values between those spinners and
 * millisecond ints on nodes. The constructor decides which spinners exist, and every later method
 * skips a spinner that is null, so callers can use them with any rule. Values go in as
 * milliseconds divided by 1000 and come back multiplied by 1000 and truncated.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class OffsetSettingsPanel extends JPanel {
    protected static LayoutMetrics UNIT_METRICS = LayoutMetrics.getInstance();
    protected static final String LABEL_START;
    protected static final String LABEL_END;
    protected static final String LABEL_UNIT;
    private Constraint rule;
    private JSpinner startSpinner;
    private JSpinner endSpinner;
    /**
     * Number format pattern shared by both spinner editors.
     */
    private static final String EDITOR_FORMAT = decodeString(xorChars(""));

    static {
        QResourceManager resources = QResourceManager.getInstance();

        // The label texts are fetched from the resource manager once, at class load.
        LABEL_START = resources.getString( decodeString(xorChars("")) );
        resources = QResourceManager.getInstance();
        LABEL_END = resources.getString( decodeString(xorChars("")) );
        resources = QResourceManager.getInstance();
        LABEL_UNIT = resources.getString( decodeString(xorChars("")) );
    }

    public OffsetSettingsPanel( Constraint rule )
    {
        super( new GridBagLayout() );

        int tracking = Constraint.abortFlag;
        this.rule = rule;

        GridBagConstraints gbc = new GridBagConstraints();
        // Starting at -1 lets each row's gridy++ put the first row added on 0, whichever rows are
        // present.
        gbc.gridy = -1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = UNIT_METRICS.getPopupGapSize().height;

        // A trailing rule gets a start row: a label, a spinner ranging from 0 to 9999 seconds in
        // steps of 1, and then a unit label.
        if (rule.isTrailing())
        {
            this.startSpinner = ComponentFactory.createSpinner();
            SpinnerNumberModel snm =
                new SpinnerNumberModel( new Double(0.0), new Double(0.0),
                                        new Double(9999), new Double(1.0) );
            this.startSpinner.setModel( snm );
            JSpinner.NumberEditor snne =
                new JSpinner.NumberEditor( this.startSpinner, EDITOR_FORMAT );
            snne.getTextField().setColumns( 5 );
            this.startSpinner.setEditor( snne );

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0.0;
            gbc.insets.left = 0;
            add( new JLabel( LABEL_START ), gbc );

            gbc.gridx++;
            gbc.insets.left = UNIT_METRICS.getIconTextGapSize().width;
            add( this.startSpinner, gbc );

            gbc.gridx++;
            // Giving the unit label all the extra width keeps the label and the spinner packed to
            // the left.
            gbc.weightx = 1.0;
            gbc.insets.left = UNIT_METRICS.getIconSize().width;
            add( new JLabel( LABEL_UNIT ), gbc );
        }

        // The end row needs both grouping and fixed; otherwise endSpinner stays null.
        if (rule.isGrouping() && rule.isFixed())
        {
            this.endSpinner = ComponentFactory.createSpinner();
            SpinnerNumberModel snm =
                new SpinnerNumberModel( new Double(0.0), new Double(0.0),
                                        new Double(9999), new Double(1.0) );
            this.endSpinner.setModel( snm );
            JSpinner.NumberEditor snne =
                new JSpinner.NumberEditor( this.endSpinner, EDITOR_FORMAT );
            snne.getTextField().setColumns( 5 );
            this.endSpinner.setEditor( snne );

            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0.0;
            gbc.insets.left = 0;
            add( new JLabel( LABEL_END ), gbc );

            gbc.gridx++;
            gbc.insets.left = UNIT_METRICS.getIconTextGapSize().width;
            add( this.endSpinner, gbc );

            gbc.gridx++;
            gbc.weightx = 1.0;
            gbc.insets.left = UNIT_METRICS.getIconSize().width;
            add( new JLabel( LABEL_UNIT ), gbc );
        }

        // A last glue row with full weight soaks up the leftover space, so the rows stay at the
        // top.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), gbc );
        if (tracking != 0)
        {
            Node.flag = !Node.flag;
        }
    }


    /**
     *  Set our spinner values from the provided node.
     */
    public void loadFromRule( Node node )
    {
        if (this.startSpinner != null)
        {
            // E.g. a start of 2500 ms shows as 2.5 seconds.
            this.startSpinner.setValue( new Double(node.getStart() / 1000.0) );
        }

        if (this.endSpinner != null)
        {
            this.endSpinner.setValue( new Double(node.getEnd() / 1000.0) );
        }
    }


    /**
     *  Update a Node with new spinner values.
     */
    public void saveToRule( Node node )
    {
        if (this.startSpinner != null)
        {
            // The cast expects the Double values the model was built with.
            Double spinnerValue = (Double)this.startSpinner.getValue();
            double seconds = spinnerValue.doubleValue();
            // Truncates toward zero; e.g. 1.2345 seconds becomes 1234 ms.
            int millis = (int)(seconds * 1000.0);
            node.setStart( millis );
        }

        if (this.endSpinner != null)
        {
            Double spinnerValue = (Double)this.endSpinner.getValue();
            double seconds = spinnerValue.doubleValue();
            int millis = (int)(seconds * 1000.0);
            node.setEnd( millis );
        }
    }


    /**
     * Returns 0 when there is no end spinner, the same as a real value of zero.
     */
    public int getEndMillis()
    {
        if (this.endSpinner != null)
        {
            Double spinnerValue = (Double)this.endSpinner.getValue();
            double seconds = spinnerValue.doubleValue();
            int millis = (int)(seconds * 1000.0);

            return millis;
        }

        return 0;
    }


    /**
     * Does nothing when the rule got no end spinner.
     */
    public void setEndMillis( int millis )
    {
        if (this.endSpinner != null)
        {
            this.endSpinner.setValue( new Double(millis / 1000.0) );
        }
    }


    /**
     * Uses the same conversion as getEndMillis; e.g. 0.75 seconds gives 750, and a missing start
     * spinner gives 0.
     */
    public int getStartMillis()
    {
        if (this.startSpinner != null)
        {
            Double spinnerValue = (Double)this.startSpinner.getValue();
            double seconds = spinnerValue.doubleValue();
            int millis = (int)(seconds * 1000.0);

            return millis;
        }

        return 0;
    }


    /**
     * Does nothing without a start spinner; e.g. 1500 shows as 1.5.
     */
    public void setStartMillis( int millis )
    {
        if (this.startSpinner != null)
        {
            this.startSpinner.setValue( new Double(millis / 1000.0) );
        }
    }

  private static char[] xorChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * XORs each character with a key that repeats every five positions, then interns the string.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 0x6f : i % 5 == 1 ? 5 : i % 5 == 2 ? 4 : i % 5 == 3 ? 0x14 : 0x1c);
    }
    return new String(chars).intern();
  }
}
