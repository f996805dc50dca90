package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel holding a content panel, surrounded by an empty border that uses the
 * dialog insets of the theme.
 */
public class TitledPanel2 extends JPanel {

    /**
     * singleton for theme
     */
    private static final ThemeMetrics margin = ThemeMetrics.getInstance();

    private static final String titleKey = "";

    /**
     * the border panel inside the JPanel
     */
    private JPanel content;

    /**
     * Constructor. Creates a new panel with an empty title.
     */
    public TitledPanel2() {
        this("");
    }

    /**
     * Constructor. Creates a new panel with the given title.
     * <p/>
     *
     * @param title the panel title
     */
    public TitledPanel2(String title) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        content = new JPanel();
        setBorder(new EmptyBorder(margin.getDialogInsets()));

        // create the content, by default there isn't any
        add(content, titleKey);
    }

    /**
     * Access the content. Add the content of the panel with this method.
     *
     * @return the content component
     */
    public JPanel getContent() {
        return content;
    }
}
