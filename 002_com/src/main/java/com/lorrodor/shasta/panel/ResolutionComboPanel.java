package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ResolutionComboPanel extends JPanel
{   //- Attribute(s):
    private static final String unspecifiedKey = decodeChars(encodeChars(""));

    private static final String labelText    = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String defaultLabel = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String titleText    = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String hintText     = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String noneText     = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String autoText     = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String customText   = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String offText      = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String unitText     = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    private static final String allText      = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));

    private static final QResolution defaultResolution = new QResolution(unspecifiedKey, -1, -1, -1, -1);

    private QResolution currentResolution;

    private JComboBox resolutionCombo;

    private boolean filtered;

    //- Constructor(s):
    public ResolutionComboPanel(int configIdx) {
        super(new GridBagLayout());

        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0;
        lc.gridy = 0;
        lc.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(labelText);
        add(label, lc);

        lc.gridx++;
        lc.fill = GridBagConstraints.HORIZONTAL;
        lc.weightx = 1;
        lc.insets.left = GaugeBar.getTheme().getLabelSpacing().width;
        resolutionCombo = new JComboBox<Object>();
        add(resolutionCombo, lc);

        lc.gridx = 0;
        lc.gridy = 1;
        lc.weightx = 1;
        lc.weighty = 1;
        lc.gridwidth = 2;
        lc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), lc);

        currentResolution = QSystemUtilities.getCurrentResolution();

        resolutionCombo.setRenderer(new ResolutionRenderer(this));

        filtered = false;

        populateCombo();
        resolutionCombo.addItemListener(new SelectionListener(this));
    }
    
    //- Method(s):
    /**
     * returns the resolution selected in the combo box.
     */
    public QResolution getSelectedResolution() {
        return (QResolution)resolutionCombo.getSelectedItem();
    }


    /**
     * fills the combo box with the sorted system resolutions followed by the
     * default resolution and selects the current resolution.
     */
    private void populateCombo() {
        List resolutions = QSystemUtilities.getSystemResolutions();
        List filteredResolutions = new LinkedList();

        fill: {
            if (filtered) {
                for (Iterator it = resolutions.iterator(); it.hasNext(); ) {
                    filteredResolutions.add((QResolution)it.next());
                
                    if (AbstractSettingsPanel.forceLayout)
                        return;
                }
            }
            else {
                for (Iterator it = resolutions.iterator(); it.hasNext(); ) {
                    QResolution resolution = (QResolution)it.next();

                    if (AbstractSettingsPanel.forceLayout)
                        break fill;

                    if (resolution.getColorDepth() == currentResolution.getColorDepth()
                            && resolution.getRefreshRate() == currentResolution.getRefreshRate())
                        filteredResolutions.add(resolution);
                }
            }

            sortResolutions(filteredResolutions);
            filteredResolutions.add(defaultResolution);
        }

        resolutionCombo.setModel(new DefaultComboBoxModel(filteredResolutions.toArray()));
        resolutionCombo.setSelectedItem(currentResolution);
    }


    /**
     * sorts the given resolutions for display.
     */
    private void sortResolutions(List resolutions) {
        Collections.sort(resolutions, new ResolutionComparator(this));
    }


    /**
     * returns the default resolution...
     */
    static QResolution getDefaultResolution() { return defaultResolution; }


    /**
     * Sets the property that applies if only those screen resolutions that
     * match the current color depth and refresh rate should be displayed.
     *
     * @param fnf true if all screen resolutions should be displayed,
     *              false otherwise.
     */
    static boolean setFiltered(ResolutionComboPanel rcp, boolean fnf) {
        rcp.filtered = fnf;
        return fnf;
    }


    /**
     * returns the property that applies if only those screen resolutions that
     * match the current color depth and refresh rate should be displayed.
     */
    static boolean isFiltered(ResolutionComboPanel rcp) { return rcp.filtered; }


    /**
     * repopulates the combo box view
     */
    static void repopulate(ResolutionComboPanel rcp) { rcp.populateCombo(); }


    /**
     * gets the title string from the RM.
     *
     * @return RM String
     */
    static String getTitleString() { return titleText; }


    /**
     * gets the blank string from the RM.
     *
     * @return RM String
     */
    static String getBlankText() { return defaultLabel; }


    /**
     * gets the hint string from the RM.
     *
     * @return RM String
     */
    static String getHintString() { return hintText; }


    /**
     * gets the none string from the RM.
     *
     * @return RM String
     */
    static String getNoneString() { return noneText; }


    /**
     * gets the auto string from the RM.
     *
     * @return RM String
     */
    static String getAutoString() { return autoText; }


    /**
     * gets the custom string from the RM.
     *
     * @return RM String
     */
    static String getCustomString() { return customText; }


    /**
     * gets the off string from the RM.
     *
     * @return RM String
     */
    static String getOffString() { return offText; }


    /**
     * gets the unit string from the RM.
     *
     * @return RM String
     */
    static String getUnitString() { return unitText; }


    /**
     * gets the screen resolution that was current when the panel was created.
     *
     * @return the current QResolution
     */
    static QResolution getCurrentResolution(ResolutionComboPanel rcp)
    { return rcp.currentResolution; }


    /**
     * gets the all string from the RM.
     *
     * @return RM String
     */
    static String getAllString() { return allText; }

   
    private static char[] encodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(7 ^ array[0]);
        }
        return array;
    }
   
   
    private static String decodeChars(char[] array) {
        for (int i=0, n=array.length; i<n; i++) {
            int key = 7;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 64; break;
                case 2: key = 9; break;
                case 3: key = 51; break;
                case 4: key = 7; break;
            }
            array[i] = (char)(array[i] ^ key);
        }
        return new String(array).intern();
    }

}
