package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Base class for all valid figure form dialogs<br>
 */
public abstract class Figure extends TwoButtonDialog implements HyperlinkListener {
    
    /**
     * Default cards for the card layout<br>
     */
    protected static final String progressCard = decodeChars(prepareChars(""));
    /**
     * Default cards for the card layout<br>
     */
    protected static final String formCard = decodeChars(prepareChars(""));
    
    /*
     * Decoded strings used by the dialog
     */
    private static final String[] decodedStrings = {
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars(""))  };
    
    /**
     * Label text shown above the progress bar<br>
     */
    protected static final String statusText = QResourceManager.getInstance().getString(decodeChars(prepareChars("")));
    
    /**
     * STATE_BEGIN<br>
     */
    protected static final int STATE_BEGIN = 0;
    /**
     * STATE_SUCCESS<br>
     */
    protected static final int STATE_SUCCESS = 1;
    /**
     * STATE_ERROR<br>
     */
    protected static final int STATE_ERROR = 2;
    /**
     * STATE_CANCEL<br>
     */
    protected static final int STATE_CANCEL = 3;
    /**
     * DEFAULT_WIDTH<br>
     */
    protected static final int DEFAULT_WIDTH = 400;
    
    /**
     * Dialog title used for the title bar of the dialog<br>
     */
    protected String title;
    /**
     * Dialog description displyed in the dialog header<br>
     */
    protected String description;
    /**
     * The value for the formPanel<br>
     */
    protected AbstractItem formData;
    /**
     * CardSwitchLayout<br>
     */
    protected QCardLayout cardLayout;
    /**
     * main card panel<br>
     */
    protected JPanel cardPanel;
    /**
     * resultPane<br>
     */
    protected JEditorPane resultPane;
    /**
     * progressBar<br>
     */
    protected JProgressBar progressBar;
    
    /**
     * Constructs a Figure dialog<br>
     *
     * @param parent Dialog<br>
     * @param title String<br>
     * @param description String<br>
     * @param modal boolean <br>
     */
    public Figure(Dialog parent, String title, String description, boolean modal) {
        super(parent, title, modal, false);
        this.title  = title;
        this.description = description;
        initDialog();
    }
    
    /**
     * Constructs a Figure dialog<br>
     *
     * @param parent Frame<br>
     * @param title String<br>
     * @param description String<br>
     * @param modal boolean<br>
     */
    public Figure(Frame parent, String title, String description, boolean modal) {
        super(parent, title, modal, false);
        this.title  = title;
        this.description = description;
        initDialog();
    }
    
    /**
     * Create the panel content<br>
     *
     * @return JComponent<br>
     */
    protected abstract JComponent createFormComponent();
    /**
     * Returns the primary value sourced by the form<br>
     *
     * @return String<br>
     */
    protected abstract String getPrimaryValue();
    /**
     * Sets the primary value to the form component<br>
     *
     * @param value String<br>
     */
    protected abstract void setPrimaryValue(String value);
    /**
     * Returns the secondary value sourced by the form<br>
     *
     * @return String<br>
     */
    protected abstract String getSecondaryValue();
    /**
     * Sets the secondary value to the form component<br>
     *
     * @param value String<br>
     */
    protected abstract void setSecondaryValue(String value);
    /**
     * Returns the tertiary value sourced by the form<br>
     *
     * @return String<br>
     */
    protected abstract String getTertiaryValue();
    /**
     * Sets the tertiary value to the form component<br>
     *
     * @param value String<br>
     */
    protected abstract void setTertiaryValue(String value);
    
    /**
     * Load data from the item into the form<br>
     *
     * @param value ProjectItem<br>
     */
    public void loadFrom(ProjectItem value) {
        formData = (AbstractItem) value;
        setPrimaryValue(formData.getTitle());
        setSecondaryValue(formData.getHint());
        setTertiaryValue(formData.getDetail());
        cardLayout.show(cardPanel, formCard);
    }
    /**
     * Save data from the form into the item<br>
     *
     * @param value ProjectItem<br>
     */
    public void saveTo(ProjectItem value) {
        formData.setTitle(getPrimaryValue().trim());
        formData.setHint(getSecondaryValue().trim());
        formData.setDetail(getTertiaryValue().trim());
    }
    
    /**
     * Creates the central area for storing the form component<br>
     *
     * @return JComponent<br>
     */
    @Override
    protected JComponent createContent() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(createFormComponent(), Figure.formCard);
        cardPanel.add(createProgressComponent(), Figure.progressCard);
        return cardPanel;
    }
    
    /**
     * Creates the panel which shows the progress of an executed operation<br>
     *
     * @return JComponent<br>
     */
    protected JComponent createProgressComponent() {
        JPanel jp = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0d;
        c.fill = GridBagConstraints.HORIZONTAL;
        jp.add(new JLabel(Figure.statusText), c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        progressBar = new JProgressBar();
        jp.add(progressBar, c);
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        resultPane = new JEditorPane();
        resultPane.setContentType(decodedStrings[1]);
        resultPane.setFont(UIManager.getFont(decodedStrings[2]));
        resultPane.setOpaque(false);
        resultPane.setEditable(false);
        resultPane.setFocusable(false);
        resultPane.addHyperlinkListener(this);
        jp.add(resultPane, c);
        return jp;
    }
    
    /**
     * Creates the header/intro section of the dialog<br>
     *
     * @return JComponent<br>
     */
    @Override
    protected JComponent createHeader() {
        return new LabeledIconPanel(title, description, ConfigDialog.headerIcon);
    }
    
    /**
     * Creates the footer section of the dialog<br>
     *
     * @return JComponent<br>
     */
    @Override
    protected JComponent createFooter() {
        return new JSeparator();
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED && evt.getDescription().equals(decodedStrings[0]))  {
            getFirstButton().setEnabled(true);
            cardLayout.show(cardPanel, formCard);
        }
    }
    
    /**
     * Kicks all off the generation executor<br>
     */
    @Override
    public void accept() {
        getFirstButton().setEnabled(false);
        getSecondButton().setEnabled(false);
        progressBar.setIndeterminate(true);
        resultPane.setText("");
        cardLayout.show(cardPanel, Figure.progressCard);
        
        createWorker().start();
    }
    
    /**
     * Prepares the worker thread<br>
     *
     * @return ViewletLoaderThread<br>
     */
    protected ViewletLoaderThread createWorker() {
        return new ViewletLoaderThread(this);
    }
    
    /**
     * Shows a message in the progress panel resultPane<br>
     *
     * @param msg String<br>
     */
    protected void showMessage(String msg) {
        Font font = resultPane.getFont();
        StringBuffer buf = new StringBuffer();
        buf.append(Figure.decodedStrings[7]);
        buf.append(Figure.decodedStrings[10]);
        buf.append(font.getFamily());
        buf.append(Figure.decodedStrings[8]);
        buf.append(font.getSize());
        buf.append(Figure.decodedStrings[9]);
        buf.append(msg);
        buf.append(Figure.decodedStrings[6]);
        resultPane.setText(buf.toString());
    }
    
    /**
     * Handles the generation state<br>
     *
     * @param state int<br>
     */
    protected void showState(int state) {
        boolean debug = ProjectItem.debugMode;
        if (state == Figure.STATE_BEGIN)  {
            formData.setEnabled(true);
            formData.setTitle(getPrimaryValue());
            formData.setHint(getSecondaryValue());
            formData.setDetail(getTertiaryValue());
            super.accept();
            if (!debug) {
                return;
            }
        }
        progressBar.setValue(100);
        progressBar.setIndeterminate(false);
        getFirstButton().setEnabled(false);
        getSecondButton().setEnabled(true);
        if (state == Figure.STATE_SUCCESS) {
            showMessage(QResourceManager.getInstance().getString(decodedStrings[3]));
            if (!debug) {
                return;
            }
        }
        if (state == Figure.STATE_ERROR) {
            showMessage(QResourceManager.getInstance().getFormattedString(decodedStrings[4], getPrimaryValue()));
            if (!debug) {
                return;
            }
        }
        if (state == Figure.STATE_CANCEL) {
            showMessage(QResourceManager.getInstance().getString(decodedStrings[5]));
        }
    }
    private static char[] prepareChars(String target) {
        char[] chars = target.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 12);
        }
        return chars;
    }
    private static String decodeChars(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] = (char) (chars[i] ^ (i %5 == 0 ? 78 : (i %5 == 1 ? 44 : (i %5 == 2 ? 61 : (i %5 == 3 ? 9 : 12)))));
        }
        return new String(chars).intern();
    }
}
