package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows the causes of an exception.
 *
 */
public class ErrorDialog extends BaseDialog3 {

    private static final int TEXT_WIDTH = 300; // width of message text

    /** Dialog title label.
     */
    private static final String titleText;

    /** Hide/show button labels.
     */
    private static final String showDetailsLabel, hideDetailsLabel;

    private ViewletException info;

    private JScrollPane detailsScroll;

    private static final String[] labels; // resource and icon keys

    static {

        String[] strings = {
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
        };

        labels = strings;

        titleText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

        showDetailsLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

        hideDetailsLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    }

    /** Constructor
     * @param parent owner frame
     * @param info exception to show
     */
    public ErrorDialog(Frame parent, ViewletException info) {
        super(parent, titleText, true, false);

        this.info = info;

        initDialog();

        // Decide what to do with Details button
        if (this.info.getDetails() != null) {

            getExtraButton().setText(showDetailsLabel);


            if (ViewletService.debugMode != 0) {

                getExtraButton().setVisible(false);
            }

        } else {

            getExtraButton().setVisible(false);
        }

        getCloseButton().setText(QResourceManager.getInstance().getString(labels[0]));
    }

    /**
     * Implements method from superclass.
     *
     * @return panel with message and hidden details area
     */
    @Override
    protected JComponent createContent() {

        // Build panel with message and details area
        JPanel innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.bottom = 20;

        // Create panel for icon and text
        JPanel messagePanel = createMessagePanel(info.getMessage());
        innerPanel.add(messagePanel, constraints);


        if (info.getDetails() != null) {

           // Build details panel
           constraints.gridy++;
           constraints.weightx = 1.0;
           constraints.weighty = 1.0;
           constraints.fill = GridBagConstraints.BOTH;
           constraints.insets.bottom = 10;
           JTextArea detailsArea = new JTextArea(6, 30);
           detailsArea.setEditable(false);
           detailsArea.setText(info.getDetails());
           detailsArea.setCaretPosition(0);
           detailsScroll = new JScrollPane(detailsArea);
           detailsScroll.setVisible(false);
           innerPanel.add(detailsScroll, constraints);
        }

        return innerPanel;
    }

    /**
     * Builds a panel with an icon and the message text.
     *
     * @param message text to show
     * @return message panel
     */
    private JPanel createMessagePanel(String message) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(new JLabel(UIManager.getIcon(labels[1])), constraints);
        constraints.gridx++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 10;
        panel.add(UiFactory.createTextArea(message, TEXT_WIDTH), constraints);

        return panel;
    }

    /**
     * Toggles visibility of details.
     */
    @Override
    public void extraButtonPressed() {

        int debugMode = ViewletService.debugMode;

        if (detailsScroll != null) {

            if (detailsScroll.isVisible()) {

                detailsScroll.setVisible(false);
                getExtraButton().setText(showDetailsLabel);
                setResizable(false);
                pack();

                if (debugMode == 0) return;
            }

            detailsScroll.setVisible(true);
            getExtraButton().setText(hideDetailsLabel);
            setResizable(true);
            pack();

            if (debugMode == 0) return;
        }

        super.extraButtonPressed();
    }

    /** Converts the string to a char array; a string shorter than two
     * characters has its first character XOR'd with 0x22.
     *
     * @param s input string
     * @return new char array
     */
    private static char[] toXorChars(String s) {

        char[] xs = s.toCharArray();
        if (xs.length == 1) {

            xs[0] ^= 0x22;
        }

        return xs;
    }

    /** XORs the array with a repeating five-character key and returns the
     * interned result.
     * @param xs array to xor
     * @return decoded string
     */
    private static String fromXorChars(char[] xs) {

        for (int i = 0; i < xs.length; i++) {

            xs[i] = (char) (xs[i] ^ "qU?{\"".charAt(i % 5));
        }

        return new String(xs).intern();
    }
}
