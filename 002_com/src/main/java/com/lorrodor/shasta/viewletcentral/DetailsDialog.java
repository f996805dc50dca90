/*
 * Shows an ErrorModel as a dialog holding an icon with the wrapped message and, when the model has
 * details, a scrollable read-only text area that starts hidden. The confirm button acts as a
 * toggle: approve flips the details area's visibility, relabels the button, switches resizability
 * and repacks. Only when there are no details, or when ViewletCentralClient.debugMode is set, does
 * approve go on to the base dialog's approve. Titles, labels and resource keys are read once, when
 * the class loads.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DetailsDialog extends TwoButtonDialog {

	private static final int wrapWidth;
	private static final String title;
	private static final String hideDetailsText;
	private static final String showDetailsText;

	static {
		wrapWidth = 300;

		// resourceKeys[0] is the resource key for the cancel button text, and resourceKeys[1] is
		// the UIManager key for the message icon.
		resourceKeys = new String[] {
			decode(prepare("")),
			decode(prepare(""))
		};

		final QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(decode(prepare("")));
		hideDetailsText = resourceManager.getString(decode(prepare("")));
		showDetailsText = resourceManager.getString(decode(prepare("")));
	}
	
    /**
     * createContent reads this, so it must be assigned before the content is built.
     */
    private ErrorModel model;
    private JScrollPane detailsScroll;

    private static final String[] resourceKeys;

    public DetailsDialog(Frame owner, ErrorModel model) {
        super(owner, title, true, false);
        this.model = model;
        initLayout();
        // The confirm button appears only when there are details to toggle, and debug mode hides
        // it even then.
        if (this.model.getDetails() != null) {
            getConfirmButton().setText(hideDetailsText);
            if (ViewletCentralClient.debugMode) {
                getConfirmButton().setVisible(false);
            }
        } else {
            getConfirmButton().setVisible(false);
        }
        getCancelButton().setText(QResourceManager.getInstance().getString(resourceKeys[0]));
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;

        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // A 20-pixel gap separates the message row from the details area.
        gridBagConstraints.insets.bottom = 20;

        panel.add(buildMessageRow(model.getMessage()), gridBagConstraints);
        if (model.getDetails() != null) {
            gridBagConstraints.gridy++;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets.bottom = 10;

            // 6 rows by 30 columns sets the preferred size; the scroll pane then fills all spare
            // space (fill BOTH, both weights 1).
            JTextArea stackTraceText = new JTextArea(6, 30);
            stackTraceText.setEditable(false);
            stackTraceText.setText(model.getDetails());
            // Moving the caret to 0 makes the area open scrolled to the first line rather than to
            // the end of the text.
            stackTraceText.setCaretPosition(0);
            detailsScroll = new JScrollPane(stackTraceText);
            // Starts hidden; only approve makes it visible.
            detailsScroll.setVisible(false);
            panel.add(detailsScroll, gridBagConstraints);
        }
        return panel;
    }

    /**
     * Icon in column 0 at natural size, message in column 1 taking the extra width, 10 pixels to
     * the right of the icon and wrapped at wrapWidth (300).
     */
    private JPanel buildMessageRow(String message) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        panel.add(new JLabel(UIManager.getIcon(resourceKeys[1])), gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets.left = 10;

        panel.add(ComponentFactory.createWrappedText(message, wrapWidth), gridBagConstraints);
        return panel;
    }

    @Override
	public void approve() {
        boolean debugMode = ViewletCentralClient.debugMode;
        // detailsScroll is non-null only when the model had details, so without details this skips
        // straight to super.approve().
        if (detailsScroll != null) {
            if (detailsScroll.isVisible()) {
                detailsScroll.setVisible(false);
                getConfirmButton().setText(hideDetailsText);
                setResizable(false);
                // pack() shrinks the window back to its preferred size now that the details are
                // hidden.
                pack();
                if (!debugMode)
                    return;
            }
            detailsScroll.setVisible(true);
            getConfirmButton().setText(showDetailsText);
            setResizable(true);
            pack();
            // Outside debug mode the dialog stays open after a toggle; in debug mode control
            // continues to super.approve().
            if (!debugMode)
                return;
        }
        super.approve();
    }

    // Undoes the XOR encoding applied to the embedded string constants.
    private static char[] prepare(String s) {
        // A key of exactly one character has that character XORed with 0x33 before decode; longer
        // or empty input passes through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Edits the given array in place, XORing each char with a key that cycles by position (i %
        // 5), then interns the resulting String.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
