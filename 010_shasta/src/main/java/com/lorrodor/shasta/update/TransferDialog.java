/*
 * A dialog that describes an update manifest, giving its file count, HTML description and total
 * size in megabytes, and shows progress while Updater applies it. The constructor sums the file
 * sizes and sets manifest before calling buildLayout, and createMainComponent reads both values.
 * applyChanges registers the dialog as a TransferListener and starts the update. onProgress then
 * updates the percentage, or unregisters and either closes after a notice or marks the transfer
 * complete. stop unregisters and cancels the transfer.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.DialogUtils;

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

public class TransferDialog extends TwoButtonDialog2 implements TransferListener {
    private static final String title;
    private static final String completionText;
    protected static final String fileCountFormat;
    protected static final String sizeFormat;
    protected static final String percentFormat;
    /**
     * Preferred size in pixels of the scroll pane around the description.
     */
    protected static final int PREFERRED_WIDTH = 350;
    protected static final int PREFERRED_HEIGHT = 200;
	protected Manifest manifest;
    /**
     * Sum of all file sizes in the manifest, kept as a long so large totals do not overflow.
     */
    protected long totalBytes;
    protected HtmlPane textView;
	protected JTextField statusField;
	protected JProgressBar progressBar;

    public TransferDialog(Frame owner, boolean modal, Manifest manifest) {
        // Delegates with the static title and option false; the remaining setup below depends on
        // the manifest argument.
        this(owner, title, modal, false);
        boolean flag = UpdateChecker.checkFlag;
		this.manifest = manifest;
        totalBytes = 0;
		// Example: files of 1,048,576 and 524,288 bytes give totalBytes 1,572,864, which
		// createMainComponent passes to sizeFormat as 1.5.
		for (int i = 0; i < this.manifest.getFiles().length; i++) {
            totalBytes += this.manifest.getFiles()[i].getSize();
            if (flag) {
                return;
            }
        }
        buildLayout();
		// The main button's label is replaced with completionText after the layout exists.
		getButton().setText(completionText);
		invalidate();
    }

    public TransferDialog(Frame owner, String dialogTitle, boolean modal, boolean option) {
        super(owner, dialogTitle, modal, option);
    }

	@Override
	protected JComponent createMainComponent() {
        boolean flag = UpdateChecker.checkFlag;
		JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
		QResourceManager rm = QResourceManager.getInstance();
		resultPanel.add(
			new JLabel(rm.getFormattedString(fileCountFormat, manifest.getFileCount())),
			c
		);
        c.gridy++;
        // Only the description row gets weighty, so it absorbs any extra vertical space.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        textView = new HtmlPane();
        textView.setEditable(false);
        textView.setText(manifest.getDescription());
        addComponentListener(new ResizeListener(this));
        JScrollPane scroller = new JScrollPane(textView);
        scroller.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        resultPanel.add(scroller, c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        // Changing c.insets after add is allowed because GridBagLayout stores a clone of the
        // constraints, including the insets.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		resultPanel.add(new JLabel(
			rm.getFormattedString(sizeFormat, new Double(totalBytes / 1048576.0))),
			c
        );
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
		// Range 0 to 100 matches the percent computed in onProgress.
		progressBar = new JProgressBar(0, 100);
        resultPanel.add(progressBar, c);
        c.gridy++;
		statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setOpaque(false);
        statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		resultPanel.add(statusField, c);
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            UpdateChecker.checkFlag = !flag;
        }
		return resultPanel;
	}

	@Override
	public void applyChanges() {
        // Disabled so the update cannot be started twice; onProgress re-enables it when the
        // transfer ends. The cast needs manifest to be an UpdateSource, or it throws
        // ClassCastException.
        getButton().setEnabled(false);
		Updater instance = Updater.getInstance();
		instance.addListener(this);
		instance.startUpdate((UpdateSource) manifest);
	}

	@Override
	public void stop() {
		Updater instance = Updater.getInstance();
		// The listener is removed before cancel, so onProgress does not react to events from the
		// cancelled transfer.
		instance.removeListener(this);
		instance.cancel();
		super.stop();
	}

	@Override
	public void onProgress(ScheduleEvent event) {
        boolean flag = UpdateChecker.checkFlag;
		if (event.getType() == 2) {
			// Truncated percentage: start 3 of end 8 gives 37.5, stored as 37.
			int percent = (int) ((double) event.getStart() / event.getEnd() * 100.0);
			String status =
				QResourceManager.getInstance().getFormattedString(
					percentFormat,
					new Integer(percent)
                )
                + separator
				+ event.getLabel();
			statusField.setText(status);
			progressBar.setValue(percent);
            if (!flag) {
                return;
            }
		}
        if (event.getType() == 0) {
			DialogUtils.showNotice(event.getLabel(), getParent());
			Updater.getInstance().removeListener(this);
			statusField.setText("");
            progressBar.setValue(100);
            getButton().setEnabled(true);
            // super.stop bypasses this class's stop, so Updater.cancel is not called for a
            // transfer that has already finished.
            super.stop();
            if (!flag) {
                return;
            }
		}
        if (event.getType() == 3) {
			Updater.getInstance().removeListener(this);
			String status =
				QResourceManager.getInstance().getFormattedString(
					percentFormat,
					new Integer(100)
                );
			statusField.setText(status);
			progressBar.setValue(100);
            getButton().setEnabled(true);
            // super.applyChanges is called rather than this class's version, so no new update is
            // started.
            super.applyChanges();
		}
	}

    private static final String separator;

    // Resource keys are decoded when the class is loaded.
    static {
        // The separator and the three format strings are used as decoded, while the title and
        // completionText are looked up as resource keys.
        separator = decodeString(decodeChars(""));
        percentFormat = decodeString(decodeChars(""));
        fileCountFormat = decodeString(decodeChars(""));
        sizeFormat = decodeString(decodeChars(""));
        QResourceManager qrm = QResourceManager.getInstance();
        title = qrm.getString(decodeString(decodeChars("")));
        qrm = QResourceManager.getInstance();
        completionText = qrm.getString(decodeString(decodeChars("")));
    }
    /**
     * Only a one-char string has its char XORed here; longer strings pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 117;
        return chars;
    }
    /**
     * XORs each char in place with a five-position repeating key picked by index mod 5, then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (
                i % 5 == 0 ? 79 :
                i % 5 == 1 ? 56 :
                i % 5 == 2 ? 18 :
                i % 5 == 3 ? 58 : 117
            ));
        }
        return new String(chars).intern();
    }
}
