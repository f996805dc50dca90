/*
 * Wizard step that shows the current activation: a titled box with three name/value rows (product,
 * status, expiry) and a renew button below it. The constructor passes the title and subtitle to
 * IconStepPanel, builds the content once and adds it to the content panel. The value labels stay
 * empty until updateInfo reads the license record and machine id from ActivationManager and fills
 * them. All display texts are resolved once, in the static initializer, by decoding keys with
 * decodeChars then decodeString and looking them up in QResourceManager.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringDecryptor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard panel containing basic activation information.
 */
@SuppressWarnings("boxing")
public class ActivationInfoPanel
    extends IconStepPanel {

    private static final String titleText;

    private static final String subtitleText;

    private static final String productLabel;

    private static final String statusLabel;

    private static final String expiryLabel;

    public static final String renewButtonText;
    private static final String[] strings;

    static {
        // strings[0] is the constraint for the content panel and strings[1] the date pattern; both
        // must be set here because dateFormat's initializer further down reads strings[1], and
        // static initializers run in source order.
        strings = new String[] {decodeString(decodeChars("")), //$NON-NLS-1$
            decodeString(decodeChars(""))}; //$NON-NLS-1$
        // Each text is fetched once under a decoded key and kept in a final field, so it is fixed
        // from class load on.
        titleText = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
        subtitleText = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
        productLabel = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
        statusLabel = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
        expiryLabel = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
        renewButtonText = QResourceManager.getInstance().getString(decodeString(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Creates a new activation panel.
     *
     * @param owningFrame the frame owning this panel
     * @param stepNumber not used by this panel
     */
    public ActivationInfoPanel(final WizardDialog owningFrame,
                               final int stepNumber) {
        // titleText and subtitleText are already set here, since the static block ran when the
        // class was loaded.
        super(titleText, subtitleText);
        this.parentFrame = owningFrame;

        final Component panelContent = createContent();

        getContentPanel().add(panelContent, strings[0]); //$NON-NLS-1$
    }


    /**
     * Gets the owner of the given panel.
     * 
     * @return the owner of the panel
     */
    static WizardDialog getOwner(final ActivationInfoPanel panel) {
        // Returns whatever frame was passed to the constructor, which does not check it for null.
        return panel.parentFrame;
    }

    /**
     * Creates the panel content
     *
     * @return the panel content
     */
    private Component createContent() {
        // create product info panel
        final JPanel productPanel = new JPanel(new GridBagLayout());
        // One constraints object serves all six cells; GridBagLayout copies the values at each
        // add, so every row resets gridx, weightx and the left inset before its first cell.
        final GridBagConstraints infoPanelConstraints = new GridBagConstraints();

        {
            // set titled border for product information panel
            productPanel.setBorder(ComponentFactory.createTitledBorder(productLabel));

            // setup layout constraints
            infoPanelConstraints.gridx = 0;
            infoPanelConstraints.gridy = 0;
            infoPanelConstraints.weightx = 0;
            infoPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            infoPanelConstraints.anchor = GridBagConstraints.WEST;
            // Set once and never reset, so every row gets the theme's vertical gap above it.
            infoPanelConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
            infoPanelConstraints.insets.left = 0;

            // product static label
            final JLabel productNameLabel = new JLabel(productLabel);
            productPanel.add(productNameLabel,
                             infoPanelConstraints);
            infoPanelConstraints.gridx++;

            // Value cells take weightx 1 and name cells 0, so extra width goes to the value
            // column; the title gap on the left keeps values apart from names.
            infoPanelConstraints.weightx = 1;
            infoPanelConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
            // product value label
            productValue = new JLabel();
            productPanel.add(productValue,
                             infoPanelConstraints);

            // status
            infoPanelConstraints.gridx = 0;
            // Moves to the next row: gridy goes from 0 to 1 here and to 2 for the expiry row.
            infoPanelConstraints.gridy++;
            infoPanelConstraints.weightx = 0;
            infoPanelConstraints.insets.left = 0;
            // status static label
            final JLabel statusNameLabel = new JLabel(statusLabel);
            productPanel.add(statusNameLabel,
                             infoPanelConstraints);
            infoPanelConstraints.gridx++;

            infoPanelConstraints.weightx = 1;
            infoPanelConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
            // machine id value label
            machineIdValue = new JLabel();
            // The status row's value cell is machineIdValue, which updateInfo fills with the
            // decrypted machine id.
            productPanel.add(machineIdValue,
                             infoPanelConstraints);

            // expiry
            infoPanelConstraints.gridx = 0;
            infoPanelConstraints.gridy++;
            infoPanelConstraints.weightx = 0;
            infoPanelConstraints.insets.left = 0;
            // expiry static label
            final JLabel expiryNameLabel = new JLabel(expiryLabel);
            productPanel.add(expiryNameLabel,
                             infoPanelConstraints);
            infoPanelConstraints.gridx++;

            infoPanelConstraints.weightx = 1;
            infoPanelConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
            // expiry value label
            expiryValue = new JLabel();
            productPanel.add(expiryValue,
                             infoPanelConstraints);
        }

        // create main panel
        final JPanel panel = new JPanel(new GridBagLayout());
        // Stacks the info box in row 0, stretched across the width, above the button in row 1.
        final GridBagConstraints panelConstraints = new GridBagConstraints();

        {
            // init layout constraints
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 0;
            panelConstraints.weightx = 1;
            panelConstraints.fill = GridBagConstraints.HORIZONTAL;

            // add product info panel
            panel.add(productPanel,
                      panelConstraints);

            // renew button
            panelConstraints.gridx = 0;
            panelConstraints.gridy = 1;
            // NONE with EAST keeps the button at its preferred size at the right edge; the 80
            // pixel top inset sets it apart from the box.
            panelConstraints.fill = GridBagConstraints.NONE;
            panelConstraints.insets.top = 80;
            panelConstraints.anchor = GridBagConstraints.EAST;
            renewButton = new JButton(renewButtonText);
            renewButton.addActionListener(new ActivationOkListener(this));
            panel.add(renewButton,
                      panelConstraints);
        }

        // return content
        return panel;
    }


    /**
     * Updates the labels from the current activation.
     */
    public void updateInfo() {
        // Reads the license and machine id from the ActivationManager singleton on each call; the
        // labels change only when this method runs.
        final ActivationRecord activation = ActivationManager.getInstance().getLicense();
        final String machineId = StringDecryptor.decrypt(ActivationManager.getInstance()
                                                                 .getMachineId());
        final String productIdentifier = activation.normalizeKey();
        final Date activationDate = activation.getDate();

        // update information panel
        this.productValue.setText(productIdentifier);
        this.machineIdValue.setText(machineId);

        // A null date leaves the expiry label showing no text; otherwise the shared format built
        // from strings[1] renders it.
        final String expiryDisplay = activationDate != null ? dateFormat.format(activationDate) : null;
        this.expiryValue.setText(expiryDisplay);
    }

    /**
     * Its initializer runs after the static block has filled strings; placed above that block it
     * would read a null array.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1]); //$NON-NLS-1$
    /**
     * Created in createContent during construction and filled by updateInfo.
     */
    JLabel productValue;
    JLabel machineIdValue;
    JLabel expiryValue;
    private WizardDialog parentFrame;

    private JButton renewButton;

    /**
     * Only a one-character input has its char XORed with a fixed key; longer input comes back
     * unchanged as the toCharArray copy.
     */
    private static char[] decodeChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length == 1) {
            result[0] ^= 87;
        }
        return result;
    }
    /**
     * Works in place: each char is XORed with one of five keys picked by its index modulo 5, so
     * index 7 uses the key for remainder 2 and index 10 wraps to the remainder 0 key; the result
     * is interned so equal texts share one String.
     */
    private static String decodeString(final char[] ba) {
        for (int i = 0, bal = ba.length; i < bal; i++) {
            ba[i] ^= (i % 5 == 0) ? 84 : (i % 5 == 1) ? 39 : (i % 5 == 2) ? 33 : (i % 5 == 3) ? 108 : 87;
        }
        return new String(ba).intern();
    }
}
