/*
 * Shows a modal error dialog for a ViewletException: an icon looked up from UIManager beside the
 * message text, plus a scrollable detail area when the exception carries detail text. The
 * constructor stores the exception before calling layoutComponents, because createMainComponent
 * reads it. The first button toggles the detail area: accept shows or hides the scroll pane and
 * repacks the dialog. The title, the button labels and the cancel text come from QResourceManager.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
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

public class ErrorDialog extends TwoButtonDialog2 {

    /**
     * Decoded once when the class loads. Index 0 is the resource key for the cancel button text
     * and index 1 is the UIManager icon key.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
    };

    /**
     * Width limit handed to ComponentFactory.createTextArea for the message text.
     */
    private static final int maxMessageWidth = 300;
    /**
     * The title and both toggle labels are resolved once, at class load, so a later change to the
     * resource manager does not reach them.
     */
    private static final String title = QResourceManager.getInstance().getString(
    		decode(toChars("")));
    private static final String showLabel = QResourceManager.getInstance().getString(
    		decode(toChars("")));
    private static final String hideLabel = QResourceManager.getInstance().getString(
    		decode(toChars("")));

    /**
     * Detail scroll pane, built only when the exception has detail text; it stays null otherwise,
     * and accept uses that null to choose between toggling and closing.
     */
    private ViewletException error;
    private JScrollPane detailScroll;

    /**
     * Repurposes the OK button as the show/hide-details toggle. The button is hidden when there is
     * no detail to show, and also when LoggerFactory.stopFlag is nonzero.
     */
    public ErrorDialog(Frame owner, ViewletException error) {
        super(owner, title, true, false);
        this.error = error;
        layoutComponents();
        if (error.getDetail() != null) {
            getOkButton().setText(showLabel);
            if ((LoggerFactory.stopFlag != 0)) {
                getOkButton().setVisible(false);
            }
        } else {
            getOkButton().setVisible(false);
        }
        // The cancel button is always relabelled, even when the OK button is hidden.
        getCancelButton()
                .setText(
                QResourceManager.getInstance().getString(
                strings[0]));
    }

    /**
     * The message row sits at gridy 0 with weighty 0, so extra vertical space goes entirely to the
     * detail row. That row has weighty 1 and fills in both directions.
     */
    @Override
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // build message panel
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.bottom = 20;
        panel.add(createMessagePanel(this.error.getMessage()), c);

        // build scroll area
        if (this.error.getDetail() != null) {
            c.gridy++;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
            c.insets.bottom = 10;
            // The 6 by 30 size gives the preferred size of the scroll area. Resetting the caret to
            // 0 after setText keeps the view at the top of long detail text rather than at its
            // end.
            JTextArea detailArea = new JTextArea(6, 30);
            detailArea.setEditable(false);
            detailArea.setText(this.error.getDetail());
            detailArea.setCaretPosition(0);
            this.detailScroll = new JScrollPane(detailArea);
            // Starts hidden, so the dialog first packs to the message alone until accept reveals
            // the detail.
            this.detailScroll.setVisible(false);
            panel.add(this.detailScroll, c);
        }

        return panel;
    }

    /**
     * Lays out the icon in column 0 and the message text in column 1. The text takes all extra
     * horizontal space and sits 10 pixels from the icon.
     */
    private JPanel createMessagePanel(String message) {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        messagePanel.add(new JLabel(UIManager.getIcon(strings[1])),
                c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 10;
        messagePanel.add(ComponentFactory.createTextArea(message,
                    ErrorDialog.maxMessageWidth), c);

        return messagePanel;
    }

    /**
     * When a detail pane exists, a visible pane is hidden and the button label is reset to
     * showLabel; a hidden pane is shown with hideLabel. With stopFlag at 0, each branch returns
     * before super.accept, so the dialog stays open. Without a detail pane, accept goes straight
     * to super.accept.
     */
    @Override
    public void accept() {
        boolean isScaffoldingAvailable = (LoggerFactory.stopFlag != 0);

        // the first button toggles the detail area when details exist
        if (this.detailScroll != null) {
            if (this.detailScroll.isVisible()) {
                this.detailScroll.setVisible(false);
                getOkButton().setText(showLabel);
                setResizable(false);
                // pack is needed after each visibility change so the window shrinks or grows to
                // the new content. Resizing is allowed only while the detail is shown.
                pack();
                if (!isScaffoldingAvailable) {
                    return;
                }

            }
            this.detailScroll.setVisible(true);
            getOkButton().setText(hideLabel);
            setResizable(true);
            pack();
            if (!isScaffoldingAvailable) {
                return;
            }

        }
        super.accept();
    }

    /**
     * Copies the string into a new array that decode then changes in place. A one-character string
     * also gets its single char XORed with '1', so that char is masked twice: first with '1', then
     * with 0x1C in decode.
     */
    private static char[] toChars(final String string) {
    	final char[] chars = string.toCharArray();
    	// strings shorter than two characters get an extra mask on the first char
    	if(chars.length == 1) chars[0] ^= '1';
    	return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by i % 5. For example, index 7 gives 7
     * % 5 = 2 and so uses '('. Interning makes equal results share one String instance.
     */
    private static String decode(final char[] chars) {
    	int length = chars.length;
    	for(int i = 0; i < length; i++) {
    		switch(i % 5) {
				case 0:
		    		chars[i] ^= 0x1C;
		    		break;
				case 1:
		    		chars[i] ^= '\033';
		    		break;
				case 2:
		    		chars[i] ^= '(';
		    		break;
				case 3:
		    		chars[i] ^= 'z';
		    		break;
				default:
		    		chars[i] ^= '1';
		    		break;
    		}
    	}
    	return new String(chars).intern();
    }
}
