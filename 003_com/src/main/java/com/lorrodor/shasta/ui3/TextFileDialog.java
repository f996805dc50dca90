/*
 * Modal, resizable dialog showing a text file from the shared data directory, with OK and cancel
 * buttons, plus a static entry point that asks the user for confirmation. showAndConfirm skips the
 * dialog on non-Unix-like systems or when the stored flag is already true; otherwise it shows the
 * dialog and stores the result. buildContent reads the file line by line into a white text area,
 * and a read error is reported to ExceptionHandler while the dialog still opens.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Display content of a text file.
 */
public class TextFileDialog extends BaseDialog2 {
	/**
	 * These constants are built at class load by the XOR helpers; okText and cancelText are used
	 * directly as labels, not as resource keys.
	 */
	@SuppressWarnings("nls")
	private static final String fileName = xorToString(toXorChars(""));
	private static final String title = QResourceManager.getInstance().getString(xorToString(toXorChars(""))); //$NON-NLS-1$
    private static final String okText = xorToString(toXorChars("")); //$NON-NLS-1$
    private static final String cancelText = xorToString(toXorChars(""));   //$NON-NLS-1$
	@SuppressWarnings("nls")
    private static final String preferenceKey = xorToString(toXorChars(""));

	/**
	 * Asks the user unless the preferences already hold a confirmation, and
	 * stores the answer in the preferences. Returns true without asking when
	 * the system is not Unix-like.
	 * @return True if confirmed.
	 */
    public static boolean showAndConfirm() {
    	if (!QSystemUtilities.isUnixLike()) {
    		return true;
    	}
		XmlPreferences xmlPreferences = XmlPreferences.getInstance();
		boolean confirmed = xmlPreferences.getBooleanOrDefault(preferenceKey, false);
		if (confirmed) {
			return true;
		} else { 
			TextFileDialog dialog = new TextFileDialog(Application.getInstance().getFrame()); 
			// The result is stored as it is, so a cancel writes false and the next call asks
			// again.
			confirmed = dialog.showModal();
			xmlPreferences.setBoolean(preferenceKey, confirmed);
			return confirmed;
		}
	}

    public TextFileDialog(Frame parent) {
        super(parent, title, true);
        setResizable(true);
        setSize(500, 400);
        initialize();
    }

    @Override
    protected JComponent buildContent() {
        // The flag is read once, so a change made while the file is being read is not seen.
        boolean abortFlag = RuntimeFlags2.abortFlag;
        String text = ""; //$NON-NLS-1$
        try {
        	// The path is the shared data directory, the platform separator and fileName; a
        	// missing file raises FileNotFoundException, which is an IOException and is caught
        	// below.
        	BufferedReader f = new BufferedReader(new FileReader(QSystemUtilities.getSharedDataDir() + File.separator
        			+ fileName));
        	StringBuffer buffer = new StringBuffer();
        	
        	// An abort leaves the reader open and the text empty
        	read: {
        		// readLine strips line terminators, so each line gets a newline added back,
        		// including a last line that had none.
        		for (String line; (line = f.readLine()) != null;) {
        			buffer.append(line);
        			buffer.append("\n"); //$NON-NLS-1$
        			if (abortFlag) {
        				break read;
        			}
        		}
        	
        		f.close();
        		text = buffer.toString();
        	}
        } catch (IOException e) {
        	// After an error, text keeps its initial value, and the dialog opens with that in the
        	// area.
        	ExceptionHandler.getInstance().reportError(e);
        }

        // The text area is opaque with a white background and a 10-pixel margin on every side.
        JTextArea textArea = ComponentFactory.createTextArea(text);
        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);
        textArea.setMargin(new Insets(10, 10, 10, 10));
        JScrollPane scrollPane = new JScrollPane(textArea);
        return scrollPane;
    }

    @Override
    protected JComponent buildButtons() {
        // buttonRow fills the array in label order, so index 0 is OK and index 1 is cancel; OK is
        // made the default button for the Enter key.
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel buttonPanel = ComponentFactory.buttonRow(new String[] {
                okText, cancelText }, this, buttons);
        okButton = (JButton)buttons[0];
        cancelButton = (JButton)buttons[1];
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }
    
	/**
	 * A one-character input is XORed with 0x63 here; xorToString then applies 0x59 at position 0,
	 * so that char is XORed with 0x3A in total. Longer and empty inputs are returned unchanged.
	 */
	private static char[] toXorChars(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x63;
		}
		return result;
	}

	// Decodes a string by XOR with a repeating five-value key.
	private static String xorToString(char[] xorText) {
		// The key is chosen by i % 5, and the same array is changed in place before it is
		// interned.
		for (int i = 0, max = xorText.length; i < max; ++i) {
			switch (i % 5) {
			case 0:
				xorText[i] ^= 0x59;
				break;
			case 1:
				xorText[i] ^= 0x2D;
				break;
			case 2:
				xorText[i] ^= 0x2E;
				break;
			case 3:
				xorText[i] ^= 0x26;
				break;
			default:
				xorText[i] ^= 0x63;
				break;
			}
		}
		return new String(xorText).intern();
	}
}
