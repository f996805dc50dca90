/*
 * Edits a NumericValue setting as a sign plus a magnitude: a combo chooses positive or negative,
 * and a spinner holds the absolute amount. bindItem works out how far the value may reach from
 * where the holder's PageView sits in its page list, then loads the setting into the two controls.
 * unbindItem recombines them into a signed integer and writes it back. The combo's
 * SpinnerRangeListener reads the limits through the static accessors and caps the spinner at the
 * limit for the chosen sign, so the limits must be set before the combo selection changes.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//----------------------------------------------------------------------------
final class CaptureOverlay extends AbstractPagePanel {

    private static final long serialVersionUID = -4272619680839814770L;

    /**
     * Resource strings are looked up once per class load, and each key is produced by decodeString
     * below.
     */
    private static final String labelText;
    private static final String positiveText;
    private static final String negativeText;
    private static final String unitText;
    static {
        QResourceManager rm = QResourceManager.getInstance();
        labelText = rm.getString(decodeString(""));
        positiveText = rm.getString(decodeString(""));
        negativeText = rm.getString(decodeString(""));
        unitText = rm.getString(decodeString(""));
    }

    private JSpinner valueSpinner;
    private JComboBox signCombo;

    /**
     * These count the pages after (positive) and before (negative) the bound page. Both stay 0
     * when no parent or no PageView is found.
     */
    private int positiveLimit;
    private int negativeLimit;
    

    //------------------------------------------------------------------------

    public CaptureOverlay() {
        super(new GridBagLayout());

        signCombo = new JComboBox(
                new String[] {
                        positiveText,
                        negativeText
                });
        signCombo.addActionListener(new SpinnerRangeListener(this));

        // The spinner starts at 0 with range 0..100 and step 1. Its maximum is replaced by
        // SpinnerRangeListener whenever a sign is chosen.
        valueSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(labelText), constraints);

        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        add(signCombo, constraints);

        // The constraints object is reused, so the left inset and the ipady of 6 set here also
        // apply to the unit label added next.
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        constraints.ipady = 6;
        add(valueSpinner, constraints);
        
        constraints.gridx++;
        add(new JLabel(unitText), constraints);

        // Glue in row 1 spans all four columns and takes the spare width and height, which keeps
        // the controls in the top-left corner.
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.gridwidth = 4;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }


    //------------------------------------------------------------------------

    @Override
    public void bindItem(Setting item) {
        // The cast requires item to be a NumericValue; any other Setting throws
        // ClassCastException.
        NumericValue numValue = (NumericValue) item;
        
        // Limits follow the pages after and before the current page.
        positiveLimit = 0;
        negativeLimit = 0;
        ViewNode viewNode = item.getHolder().getParent();
        if (viewNode != null) {
            PageView pageView = (PageView) viewNode.findChild(PageView.class);
            if (pageView != null) {
                // Example: with 5 pages and this page at index 1, positiveLimit is 5 - 1 - 1 = 3
                // and negativeLimit is 1. The limits are computed before the sign is selected
                // below, because that selection can fire SpinnerRangeListener, which reads them.
                int pageIndex = pageView.getPageList().indexOf((ViewNode) pageView);
                positiveLimit = pageView.getPageList().getCount() - pageIndex - 1;
                negativeLimit = pageIndex;
            }
        }
        
        // Zero and positive values select the first entry, and negative values select the second.
        // The spinner always receives the magnitude, so -2 shows as the second entry with 2.
        int numVal = numValue.getValue();
        if (numVal >= 0) {
            signCombo.setSelectedIndex(0);
            if (Setting.stopFlag) {
                signCombo.setSelectedIndex(1);
            }
        }
        else {
            signCombo.setSelectedIndex(1);
        }
        valueSpinner.setValue(new Integer(Math.abs(numVal)));
    }

    //------------------------------------------------------------------------

    @Override
    public void unbindItem(Setting item) {
        NumericValue numValue = (NumericValue) item;
        
        // This is the inverse of bindItem: the spinner's magnitude is negated when the second
        // entry is selected, so 2 with the second entry stores -2.
        int numVal = ((Integer) valueSpinner.getValue()).intValue();
        if (signCombo.getSelectedIndex() == 1) {
            numVal *= -1;
        }
        numValue.setValue(numVal);
    }

    //------------------------------------------------------------------------

    static JSpinner valueSpinnerOf(CaptureOverlay panel) {
        // These static accessors give SpinnerRangeListener read access to the panel's private
        // controls and limits.
        return panel.valueSpinner;
    }

    //------------------------------------------------------------------------

    static JComboBox signComboOf(CaptureOverlay panel) {
        return panel.signCombo;
    }

    //------------------------------------------------------------------------

    static int positiveLimitOf(CaptureOverlay panel) {
        return panel.positiveLimit;
    }

    //------------------------------------------------------------------------

    static int negativeLimitOf(CaptureOverlay panel) {
        return panel.negativeLimit;
    }
    
    //------------------------------------------------------------------------
    
    private static String decodeString(String value){
    	// Each char is XORed with one of five constants picked by its index mod 5, and the result
    	// is interned so equal keys share one instance.
    	char[] buf = value.toCharArray();
    	for (int lcv=0; buf.length > lcv; lcv++){
    		switch(lcv % 5){
    		case 0:
    			buf[lcv] ^= 0x50;
    			break;
    		case 1:
    			buf[lcv] ^= 0x5C;
    			break;
    		case 2:
    			buf[lcv] ^= 0x45;
    			break;
    		case 3:
    			buf[lcv] ^= 0x47;
    			break;
    		default:
    			buf[lcv] ^= 0x74;
    		}
    	}
    	return new String(buf).intern();
    }
    
    //------------------------------------------------------------------------
}
