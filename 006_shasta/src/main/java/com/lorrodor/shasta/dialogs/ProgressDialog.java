/*
 * Shows the title and body of a JobSummary, totals the byte sizes of its items, and tracks a
 * ResourceDownloader download of those items. The confirm button starts the download by
 * registering the dialog as a ProgressListener and handing the summary to the downloader.
 * onProgress then updates the percent text and bar, and on a kind 0 or kind 3 event it unregisters
 * the dialog and closes it. cancel unregisters the dialog before cancelling the downloader. All
 * label and format strings are set once by the static initializer, before any instance exists.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * dialog class displaying download progress for a JobSummary
 * 
 */
public class ProgressDialog extends TwoButtonDialog implements ProgressListener
{
    // Resources
    private static final String titleText;
    private static final String doneText;
    /**
     * Format patterns passed to QResourceManager.getFormattedString: sizeFormat takes the summary
     * title, megabyteFormat a Double and percentFormat an Integer.
     */
    protected static final String sizeFormat;
    protected static final String megabyteFormat;
    protected static final String percentFormat;

    // Constants
    protected static final int PREFERRED_WIDTH = 350;
    /**
     * Preferred pixel size of the scroll pane that holds the body text.
     */
    protected static final int PREFERRED_HEIGHT = 200;
    
    // Data members
    protected JobSummary info;
    /**
     * Sum of getSize() over every item, computed once in the constructor and shown by
     * createContent as megabytes.
     */
    protected long totalBytes;
    protected HtmlPane textArea;
    protected JTextField statusField;
    protected JProgressBar progressBar;
    
    /**
     * Basic constructor for ProgressDialog.  Creates a dialog for a JobSummary
     * @param f the Frame parenting this dialog
     * @param modal true if it is a modal dialog
     * @param info the JobSummary for which to show progress
     */
    public ProgressDialog(Frame f, boolean modal, JobSummary info)
    {
        this(f, titleText, modal, false);
        
        this.info = info;
        totalBytes = 0;
        // An empty items array leaves totalBytes at 0, so the size label shows 0.0 megabytes.
        for (int i=0; i<this.info.getItems().length; i++)
        {
            totalBytes += this.info.getItems()[i].getSize();
        }
        
        // info and totalBytes are assigned before this call because createContent reads both.
        initLayout();
        
        getConfirmButton().setText(doneText);
        
        this.invalidate();
    }

    /**
     * Creates a dialog with the given title, modality and resizability.
     */
    public ProgressDialog(Frame f, String title, boolean modal, boolean isResizable)
    {
        super(f, title, modal, isResizable);
    }

    /**
     * {@inheritDoc}
     * 
     * This override instantiates and adds controls.
     * 
     * @return the built container
     */
    @Override
    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // The title line is placed at row 0; later rows advance gridy on the same constraints
        // object.
        panel.add(new JLabel(QResourceManager.getInstance().getFormattedString(sizeFormat, info.getTitle())), gbc);
        
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        // This Insets instance is reused; later rows change only its top value, so left, bottom
        // and right stay 0.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height,0,0,0);
        textArea = new HtmlPane();
        textArea.setEditable(false);
        textArea.setText(info.getBody());
        this.addComponentListener(new ViewScroller(this));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        panel.add(scrollPane,gbc);
        
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // Bytes are divided by 1024*1024 in floating point, so 3,145,728 bytes gives 3.0.
        panel.add(new JLabel(QResourceManager.getInstance().getFormattedString(megabyteFormat, new Double(((double)totalBytes)/((double)(1024*1024))))), gbc);

        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The range is 0..100, so a computed percentage can be set on the bar directly.
        progressBar = new JProgressBar(0, 100);
        panel.add(progressBar, gbc);
        
        gbc.gridy++;
        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setOpaque(false);
        statusField.setBorder(new EmptyBorder(0,0,0,0));
        panel.add(statusField, gbc);
        
        return panel;
    }

    /**
     * This override starts downloading files.
     */
    @Override
    public void approve()
    {
        // The button stays disabled while the download runs; onProgress enables it again on a kind
        // 0 or kind 3 event.
        getConfirmButton().setEnabled(false);
                        
        // Start the download
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        
        // The listener is added before startDownload so that events fired while the download
        // starts also reach this dialog.
        downloader.addListener(this);
        downloader.startDownload((ItemHolder) info);
    }
    
    /**
     * This override stops listening and cancels the download before closing.
     */
    @Override
    public void cancel()
    {
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        
        // Removing the listener first means that events caused by cancelling are no longer
        // delivered to a dialog that is closing.
        downloader.removeListener(this);
        downloader.cancel();
        
        super.cancel();
    }
    
    /**
     * ProgressListener method for receiving events during the download.
     * @param e the event
     * @see ProgressListener#onProgress
     */
    @Override
    public void onProgress(StatusEvent e)
    {
        // progress update
        if (e.getKind() == 2)
        {
            // startTime / endTime * 100, truncated toward zero; for 250 and 1000 this gives 25.
            int percent = (int)((((double)e.getStartTime())/((double)e.getEndTime()))*((double)100));
            String status = QResourceManager.getInstance().getFormattedString(percentFormat, new Integer(percent)) + separator + e.getMessage();
            statusField.setText(status);
            progressBar.setValue(percent);
        }
        
        // download finished
        if (e.getKind() == 0)
        {
            // Show interesting info in a dialog
            Dialogs.showInfo(e.getMessage(), this.getParent());
            
            // The dialog stops listening before it resets its controls and closes.
            ResourceDownloader.getInstance().removeListener(this);
            
            statusField.setText("");
            progressBar.setValue(100);
            getConfirmButton().setEnabled(true);
            
            // super.cancel closes the dialog without this class's cancel override, so the
            // downloader is not told to cancel.
            super.cancel();
        }
        
        // download cancelled
        if (e.getKind() == 3)
        {
            ResourceDownloader.getInstance().removeListener(this);
            
            // Shows the percent text for 100 and fills the bar.
            String message = QResourceManager.getInstance().getFormattedString(percentFormat, new Integer(100)); 
            statusField.setText(message);
            progressBar.setValue(100);
            getConfirmButton().setEnabled(true);
            
            // super.approve closes the dialog without the override, which would register again and
            // start another download.
            super.approve();
        }
    }
    
    private static final String separator;
    static
    {
        // The four format strings are used as decoded; the two labels are looked up through
        // QResourceManager.
        separator = decode(toKeyChars(""));
        percentFormat = decode(toKeyChars(""));
        sizeFormat = decode(toKeyChars(""));
        megabyteFormat = decode(toKeyChars(""));
        titleText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        doneText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    }

    /**
     * Prepares a stored string for unmasking; single-character values carry an extra mask.
     */
    private static char[] toKeyChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            // A one-character value is XORed with 0x53 before decode applies its positional mask.
            chars[0] ^= 0x53;
        }
        return chars;
    }

    /**
     * Unmasks a stored string.
     */
    private static String decode(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The mask repeats every five characters: index 0 uses 7, 1 uses 96, 2 uses 81, 3 uses
            // 16 and 4 uses 83, so index 6 uses 96.
            switch (index % 5)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning returns the shared canonical String for equal contents.
        return new String(chars).intern();
    }
}
