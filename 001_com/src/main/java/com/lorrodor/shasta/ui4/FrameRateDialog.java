/*
 * A modal two-button dialog that tells the user how a movie's frame rate compares with the
 * project's and offers a checkbox to accept it. The constructor copies both rates and then builds
 * the layout, whose message is chosen from those copied values. approve scans the project's items
 * for SwfWidget children whose source rate differs from the movie's. With the box ticked, a
 * mismatch opens FrameRateDialog2 and this dialog closes only if that one is confirmed.
 * getAccepted reports the result afterwards.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.dialogs.ActionPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfWidget;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog that compares the frame rate of a movie with the frame rate of the
 * project.
 */
public final class FrameRateDialog extends DoubleButtonDialog {

    private static final long serialVersionUID = -8403305616188286063L;
    private int frameRate;
    private int targetFrameRate;
    private JCheckBox applyCheckBox;
    private boolean accepted;
    // The movie that we are working on.
    private Movie movie;
    private Document2 project;

    /**
     * Creates the dialog for the given movie and project.
     *
     * @param parent The parent dialog.
     */
    public FrameRateDialog(Dialog parent, Movie movie, Document2 project) {
        super(parent, ActionPanel.getFrameRateDialogTitle(), true, false);

        // Both rates are copied once, so later changes to the movie or project do not reach the
        // message text or the comparison in approve.
        this.frameRate = movie.getFrameRate();
        this.targetFrameRate = project.getBounds().getFrameRate();
        this.accepted = false;
        this.movie = movie;
        this.project = project;
        initLayout();
    }

    /**
     * Builds the dialog.
     */
    @Override
    protected JComponent createContent() {
        JPanel p;
        String text;

        p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // With stopFlag at 0, a rate under 10 shows only the minimum-rate warning and leaves the
        // block: rate 8 against target 24 formats with 8, 24 and 10. Otherwise rate 12 against 24
        // gets the frame-rate note, while rate 30 against 24 gets the question.
        messages:
        {
            // The same 10 is passed as the third format argument, so the message states the
            // threshold the check uses.
            if (frameRate < 10) {
                // A warning message
                text = MessageFormat.format(ActionPanel.getMinimumFrameRateNote(),
                        Integer.valueOf(frameRate), Integer.valueOf(targetFrameRate), Integer.valueOf(10));
                p.add(DialogFactory.createBorderedLinkText(text, 350, false), gbc);
                if (LoggerFactory.stopFlag == 0) {
                    break messages;
                }
            }

            if (frameRate < targetFrameRate) {
                text = MessageFormat.format(ActionPanel.getFrameRateNote(),
                        Integer.valueOf(frameRate), Integer.valueOf(targetFrameRate));
                p.add(DialogFactory.createBorderedLinkText(text, 350, false), gbc);
                if (LoggerFactory.stopFlag!=0) {
                    text = MessageFormat.format(ActionPanel.getFrameRateQuestion(),
                        Integer.valueOf(frameRate), Integer.valueOf(targetFrameRate));
                    p.add(DialogFactory.createBorderedLinkText(text, 350, false), gbc);
                }
            }
            else {
                text = MessageFormat.format(ActionPanel.getFrameRateQuestion(),
                        Integer.valueOf(frameRate), Integer.valueOf(targetFrameRate));
                p.add(DialogFactory.createBorderedLinkText(text, 350, false), gbc);
            }
        }

        gbc.gridy++;
        // Section spacing separates the checkbox from the message above it.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        applyCheckBox = new JCheckBox(ActionPanel.getFrameRateOkLabel());
        p.add(applyCheckBox, gbc);

        gbc.gridy++;
        gbc.insets.top = 0;
        // Glue with weighty 1 takes up any extra height, keeping the message and checkbox at the
        // top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        p.add(Box.createGlue(), gbc);

        return p;
    }

    /**
     * Looks for widgets whose source frame rate differs from the movie's and,
     * when the option is selected, asks for confirmation before closing.
     */
    @Override
    public void approve() {
        boolean anyMismatch = false;
        // Only the direct children of each top-level item are examined, one level deep; once a
        // mismatch is found the inner loop's condition stops it from examining further children.
        Iterator nodes = project.getItems3().getChildren().iterator();
        while (nodes.hasNext()) {
            Node node = (Node) nodes.next();
            int count = node.getChildCount();
            if (count > 0) {
                Iterator children = node.getChildren().iterator();
                while (!anyMismatch && children.hasNext()) {
                    Node child = (Node) children.next();
                    if (child instanceof SwfWidget) {
                        SwfWidget instance = (SwfWidget)child;
                        // Widgets without a source are skipped, and each source is compared with
                        // the movie's rate, not the project's.
                        if (instance.getSource() != null
                                && instance.getSource().getFrameRate() != frameRate) {
                            anyMismatch = true;
                        }
                    }
                }
            }
        }

        // Unticked, the dialog closes with accepted left false; ticked without a mismatch,
        // accepted becomes true; ticked with a mismatch, FrameRateDialog2 decides.
        if (applyCheckBox.isSelected()) {
            if (anyMismatch) {
                // Show dialog
                FrameRateDialog2 dialog;
                dialog = new FrameRateDialog2(this, movie, project);

                // Only when showModal returns true does this dialog close, taking accepted from
                // isFrameRateSelected; otherwise it stays open and accepted is unchanged.
                if (dialog.showModal()) {
                    accepted = dialog.isFrameRateSelected();
                    super.approve(); // close this dialog
                }
                return;
            }
            accepted = true;
            super.approve();
            if (LoggerFactory.stopFlag==0) {
                return;
            }
        }

        super.approve();
    }

    /**
     * False until approve sets it, so it only means something after the dialog has closed.
     */
    public boolean getAccepted() {
        return accepted;
    }

}


/*__EOF__*/
