/*
 * Shows a message and an indeterminate progress bar while a worker thread creates or refreshes an
 * activation. It holds at most one live worker at a time. onActivationChanged takes the outcome
 * and has the owner dialog show its second page key when there is no activation, or record the
 * status and show its third page key. The seat and status getters return -1 until an activation is
 * held.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel of an activation dialog that shows a progress bar while the
 * activation is checked or refreshed in a background thread.
 */
public class ProgressActivationPanel extends BaseActivationPanel
{


    private static final String TITLE_TEXT;
    private static final String TITLE_TEXT_OTHER;
    private static final String HEADER_TEXT;
    private static final String MESSAGE_TEXT;

    static {
        QResourceManager instance = QResourceManager.getInstance();
        String a2 = instance.getString(decrypt(toXorChars("")));
        String a3 = instance.getString(decrypt(toXorChars("")));
        String a4 = instance.getString(decrypt(toXorChars("")));
        String a5 = instance.getString(decrypt(toXorChars("")));
        TITLE_TEXT = a2;
        TITLE_TEXT_OTHER = a3;
        HEADER_TEXT = a4;
        MESSAGE_TEXT = a5;
    }


    private static final String PANEL_CONSTRAINTS = decrypt(toXorChars(""));

    /**
     * The dialog that onActivationChanged directs, and that getOwner returns.
     */
    ActivationDialogBase owner;
    private int seats;
    QActivation activation = null;
    private JProgressBar progressBar;
    /**
     * The current worker thread, used so a new one starts only when none is alive.
     */
    private Thread worker;


    /**
     * The title depends on the owner type: InternetActivationDialog gets TITLE_TEXT,
     * ActivationDialog2 gets TITLE_TEXT_OTHER, and any other owner keeps the null title from
     * super. In both flag cases the body is added exactly once.
     */
    public ProgressActivationPanel(ActivationDialogBase parent, int width) {

        super(null, HEADER_TEXT);

        owner = parent;
        seats = width;

        if (owner instanceof InternetActivationDialog) {
            setTitle(TITLE_TEXT);
            if (ActivationManager.bypassFlag)
                ;
            else {
                getBody().add(buildPanel(), PANEL_CONSTRAINTS);
                return;
            }
        }

        if (owner instanceof ActivationDialog2) {
            setTitle(TITLE_TEXT_OTHER);
        }

        getBody().add(buildPanel(), PANEL_CONSTRAINTS);
    }


    private Component buildPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        JComponent label = ComponentFactory.createHtmlPane(MESSAGE_TEXT, seats);
        panel.add(label, constraints);

        // The bar has a 40 pixel gap above and on each side.
        constraints.gridy++;
        constraints.insets.top = 40;
        constraints.insets.left = 40;
        constraints.insets.right = 40;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        panel.add(progressBar, constraints);

        // A glue row with weighty 1 takes up any extra height, which keeps the message and bar at
        // the top.
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        panel.add(Box.createVerticalGlue(), constraints);

        return panel;
    }


    /**
     * Does nothing while a worker is still alive, so repeated calls do not start parallel threads.
     */
    protected void startActivationCheck() {

        if (worker == null || !worker.isAlive()) {
            worker = new ActivationCreateThread(this);
            worker.start();
        }
    }


    protected void startActivationRefresh() {

        if (worker == null || !worker.isAlive()) {
            worker = new ActivationRefreshThread(this);
            worker.start();
        }
    }


    /**
     * With a null activation the owner returns to its second page; for ActivationDialog2 that is
     * the links page, where another key can be entered.
     */
    protected void onActivationChanged(QActivation obj)
    {

        activation = obj;

        if (activation == null) {
            owner.showPage(owner.getSecondPanelKey());
            if (!ActivationManager.bypassFlag)
                return;
        }

        if (owner instanceof ActivationDialog2) ((ActivationDialog2)owner).setActivationResult(obj);
        // Copies the status into the owner and moves to the third page; for ActivationDialog2 that
        // is the report page, which calls updateView.
        owner.setResult(activation.getStatus());
        owner.showPage(owner.getThirdPanelKey());
    }


    /**
     * Returns -1 when there is no activation.
     */
    public int getStatus() {
        return activation != null ? activation.getStatus() : -1;
    }


    public int getTotalSeats() {
        return activation != null ? activation.getTotalSeats() : -1;
    }


    public int getUsedSeats() {
        return activation != null ? activation.getUsedSeats() : -1;
    }

    /**
     * Static accessor for the owner field.
     */
    static ActivationDialogBase getOwner(ProgressActivationPanel pap) {
        return pap.owner;
    }


    /**
     * Only a one-character string is XORed, with 'H'; any other length is returned as it is.
     */
    private static char[] toXorChars(String string) {
        char c = 0;
        char[] a = string.toCharArray();
        if (a.length == 1) {
            c = 'H';
            a[0] = (char)(a[0] ^ c);
        }
        return a;
    }

    // XOR with a five-value key
    private static String decrypt(char v[]) {
        // XORs the array in place with five values chosen by index modulo 5, then interns the
        // result.
        for(int len = v.length, i = 0; len > i; i++)
            v[i]^=i%5==4?72:i%5==3?44:i%5==2?11:i%5==1?108:5;return new String(v).intern();
    }
}
