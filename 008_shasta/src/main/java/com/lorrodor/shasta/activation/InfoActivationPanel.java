/*
 * Shows three label and value rows describing the current activation record, inside a titled box.
 * The static blocks resolve the text, the body constraint and a date pattern. The constructor
 * builds the rows, and updateLabels fills the value labels from ActivationManager each time the
 * dialog shows its first page.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * First panel of an activation dialog. Shows information about the
 * current activation record.
 */
public class InfoActivationPanel extends BaseActivationPanel
{

    private static final String TITLE_TEXT;
    private static final String LABEL_TEXT_A;
    private static final String LABEL_TEXT_B;
    private static final String LABEL_TEXT_C;
    private static final String LABEL_TEXT_D;

    private static final SimpleDateFormat DATE_FORMAT;
    /**
     * statusLabel receives the record's normalizeKey, and seatsLabel receives the decrypted
     * machine id.
     */
    JLabel statusLabel;
    JLabel seatsLabel;



    /**
     * Index 0 is the constraint for getBody().add, and index 1 is the pattern for DATE_FORMAT.
     */
    private static final String[] LABELS;

    static {
        String[] labels = new String[2];
        labels[0] = decrypt(toXorChars(""));
        labels[1] = decrypt(toXorChars(""));
        LABELS = labels;
    }

    static {
        // This block must stay after the LABELS block, because Java runs static initializers in
        // source order and DATE_FORMAT reads LABELS[1].
        QResourceManager instance = QResourceManager.getInstance();
        String a = instance.getString(decrypt(toXorChars("")));
        String a2 = instance.getString(decrypt(toXorChars("")));
        String a3 = instance.getString(decrypt(toXorChars("")));
        String a4 = instance.getString(decrypt(toXorChars("")));
        String a5 = instance.getString(decrypt(toXorChars("")));
        TITLE_TEXT = a;
        LABEL_TEXT_A = a2;
        LABEL_TEXT_B = a3;
        LABEL_TEXT_C = a4;
        LABEL_TEXT_D = a5;
        DATE_FORMAT = new SimpleDateFormat(LABELS[1]);
    }



    public InfoActivationPanel(ActivationDialogBase base, int seats) {

        super(TITLE_TEXT, LABEL_TEXT_A);

        Component panel = buildPanel();
        getBody().add(panel, LABELS[0]);
    }


    /**
     * Builds three rows on a GridBagLayout. The label column has weightx 0 and the value column
     * has weightx 1, so the value labels take any extra width, and each value label sits a title
     * gap to the right of its label.
     */
    private Component buildPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // The border title uses the same text as the first row's label.
        panel.setBorder(ComponentFactory.createTitledBorder(LABEL_TEXT_B));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.insets.left = 0;

        JComponent label = new JLabel(LABEL_TEXT_B);
        panel.add(label, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        statusLabel = new JLabel();
        panel.add(statusLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;

        label = new JLabel(LABEL_TEXT_C);
        panel.add(label, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        seatsLabel = new JLabel();
        panel.add(seatsLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;

        label = new JLabel(LABEL_TEXT_D);
        panel.add(label, constraints);

        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        // This field is declared below updateLabels but is assigned here, during construction.
        expiryLabel = new JLabel();
        panel.add(expiryLabel, constraints);

        return panel;
    }


    /**
     * Rereads the record and machine id on every call, so the labels show current values each time
     * the first page is opened.
     */
    public void updateLabels() {

        ActivationRecord record = ActivationManager.getInstance().getLicense();
        String key = StringCipher.decrypt(ActivationManager.getInstance().getMachineId());

        String status = record.normalizeKey();
        Date dat = record.getDate();
        statusLabel.setText(status);
        seatsLabel.setText(key);
        // A null date clears the label instead of being formatted.
        expiryLabel.setText(dat != null ? DATE_FORMAT.format(dat) : null);
    }

    JLabel expiryLabel;


    /**
     * Only a one-character string is XORed, here with 'n'; any other length is returned as it is.
     */
    private static char[] toXorChars(String string) {
        char c = 0;
        char[] a = string.toCharArray();
        if (a.length == 1) {
            c = 'n';
            a[0] = (char)(a[0] ^ c);
        }
        return a;
    }

    // XOR with a five-value key
    private static String decrypt(char v[]) {
        // XORs the array in place using five values chosen by index modulo 5, then interns the
        // result.
        for(int len = v.length, i = 0; len > i; i++)
            v[i]^=i%5==4?110:i%5==3?30:i%5==2?54:i%5==1?116:38;return new String(v).intern();
    }
}
