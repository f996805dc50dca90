package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A panel that holds a content panel inside an empty border taken from the
 * look-and-feel metrics.
 */
public final class TitledPanel extends JPanel {

    // Metrics
    private static final LookAndFeelMetrics padding = LookAndFeelMetrics
            .getInstance();

    // View variables
    private JPanel contentPanel;

    // Layout position of the content panel
    private static final String CARD_KEY = decodeString("".toCharArray());

    /**
     * Default constructor.
     */
    public TitledPanel() {
        this(""); // NOTRANS
    }

    /**
     * Creates a new panel using the given title.
     * 
     * @param title the border title
     */
    public TitledPanel(String title) {
        // Refresh ui
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        // Add content panel
        contentPanel = new JPanel();
        setBorder(new EmptyBorder(padding.getTabInsets()));
        add(contentPanel, CARD_KEY);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
            case 0:
                c = (char) (c ^ 'T');
                break;
            case 1:
                c = (char) (c ^ 'k');
                break;
            case 2:
                c = (char) (c ^ 'x');
                break;
            case 3:
                c = (char) (c ^ '\017');
                break;
            default:
                c = (char) (c ^ '/');
                break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
