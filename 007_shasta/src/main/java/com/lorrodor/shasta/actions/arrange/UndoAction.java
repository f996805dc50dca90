package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

/**
 * Completes the operation of the current tool.
 */
public class UndoAction extends BaseAction {
	
	/**
	 * Creates the action.
	 */
	private UndoAction() {
	  super(labels[0], null);
	  
	  setSmallIconFromPath(labels[1]);
	  setDisabledIconFromPath(labels[2]);
	}

	public void actionPerformed(ActionEvent event) {
    // complete the text tool operation
    ToolManager.getInstance().getTextTool().complete();
	}

	@Override
	public void updateState() {
	  super.updateState();
	}

	@Override
	public ToolbarButton createButton() {
    ToolbarButton button = new ToolbarButton(this);
    button.setTextShown(true);
    button.setText(getShortDescription());
    return button;
	}

  /**
   * Decodes an encoded string.
   * @param chars the encoded characters.
   * @return the decoded string.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 79;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * All action labels.
   */
  private static final String[] labels = {
    decodeString("".toCharArray()), //$NON-NLS-1$
    decodeString("".toCharArray()), //$NON-NLS-1$
    decodeString("".toCharArray()) //$NON-NLS-1$
  };

  /**
   * The singleton resource.
   */
	public static UndoAction INSTANCE = new UndoAction();
}
