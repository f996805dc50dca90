/*
 * Hosts a ShastaFileChooser as the whole content of a BaseDialog and turns the chooser's action
 * events into approve or cancel. The constructors pass initialize=false so that the chooser field
 * is set and this listener is registered before initLayout calls createContent, which would
 * otherwise return null. On the command matching labels[0], directory-only mode approves at once.
 * A traversable selection becomes the new current directory unless the approve text equals the
 * save text, and any other selection approves. The command matching labels[1] cancels.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog extends BaseDialog implements ActionListener {
   private ShastaFileChooser chooser;

   private static final String[] labels;

   public FileChooserDialog(Dialog parent, String title, boolean modal, ShastaFileChooser chooser) {
      super(parent, title, modal, false);
      this.chooser = chooser;
      this.chooser.addActionListener(this);
      initLayout();
   }

   public FileChooserDialog(Frame parent, String title, boolean modal, ShastaFileChooser chooser) {
      super(parent, title, modal, false);
      this.chooser = chooser;
      this.chooser.addActionListener(this);
      initLayout();
   }

   @Override
   protected JComponent createContent() {
      return chooser;
   }

   @Override
    protected Insets getPanelInsets() {
      // Zero insets let the chooser fill the dialog edge to edge instead of using the theme's
      // group insets.
      return new Insets(0, 0, 0, 0);
   }

   protected boolean isApproveButtonSet() {
		// A null approve text, as in a plain open dialog, counts as not set; only an exact match
		// with the save text returns true.
		if(chooser.getApproveButtonText() != null) {
			return chooser.getApproveButtonText().equals(ShastaFileChooser.getSaveApproveText());
		}
		return false;
	}

    @Override
	public void actionPerformed(ActionEvent e) {
		boolean debugMode = com.lorrodor.shasta.dialog2.BaseDialog.debugMode;
		String command = e.getActionCommand();
		// The command string, not the event source, picks the branch; a command matching neither
		// label is ignored.
		if(command.equals(labels[0])) {
			File selectedFile = chooser.getSelectedFile();
			if(chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
				approve();
				if(!debugMode) {
					return;
				}
			}
			// a traversable selection is opened as a directory unless saving
			if (chooser.isTraversable(selectedFile) && !isApproveButtonSet()) {
				// Moving into the folder keeps the dialog open, because approve is not called on
				// this path in normal mode.
				chooser.setCurrentDirectory(selectedFile);
				if(debugMode) {
					approve();
				}
			} else {
				approve();
			}
			if(!debugMode) {
				return;
			}
		}
		if(command.equals(labels[1])) {
			cancel();
		}
	}
static {String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;

        while(true) {
           int current = step;
           char[] chars = encoded.toCharArray();

           for(int pos = 0; chars.length > pos; ++pos) {
              int key;
              switch(pos % 5) {
                 case 0:
                    key = 60;
                    break;
                 case 1:
                    key = 121;
                    break;
                 case 2:
                    key = 9;
                    break;
                 case 3:
                    key = 94;
                    break;
                 default:
                    key = 109;
              }

              chars[pos] = (char)(chars[pos] ^ key);
           }

           String value = (new String(chars)).intern();
           switch(current) {
           case 0:
              target[index] = value;
              labels = decoded;
              break;
           default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              step = 0;
              continue;
           }
           break;
        }
     }
}
