package com.lorrodor.shasta.ui;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.util.LogHelper;

import org.apache.log4j.Logger;

/**
 * Displays a help page in an HTML pane, switching to error or loading
 * content when needed.
 */
@SuppressWarnings({"serial"})
public class HelpPanel extends JPanel {
    /**
     * The html pane used for display.
     */
    private HtmlMessagePane view;

    /**
     * The card layout switching between content, error and loading views.
     */
    private CardSwitchLayout layout = new CardSwitchLayout();

    private static Logger logger = LogHelper
            .getLogger("");

    private static final String CARD_LOADING = "";

    private static final String CARD_ERROR = "";

    private static final String CARD_CONTENT = "";

    private static final String[] LABELS = new String[] { "",
            "" };

    public HelpPanel(JComponent errorContent, JComponent loadingContent) {
        setLayout(layout);
        view = new HtmlMessagePane(null);
        view.setMargin(new Insets(0, 0, 0, 0));
        view.setContentType(LABELS[0]);
        view.setEditable(false);
        view.setFocusable(false);
        add(new JScrollPane(view), CARD_CONTENT);
        add(new JScrollPane(errorContent), CARD_ERROR);
        add(new JScrollPane(loadingContent), CARD_LOADING);
    }

    /**
     * Loads the specified URL.
     *
     * @param path the page address
     */
    public void load(String path) {
        URL url = null;
        try {
            url = new URL(path);
        } catch (Exception e) {
            logger.info(LABELS[1] + path);
            layout.show(this, CARD_ERROR);
        }
        loadUrl(url);
    }

    /**
     * Loads the specified URL.
     *
     * @param url the URL
     */
    public void loadUrl(URL url) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        layout.show(this, CARD_LOADING);
        new PageLoader(this, url, this).start();
    }
}
