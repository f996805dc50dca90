package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

/**
 * Cancels the operation of the current tool.
 */
public class RedoAction extends BaseAction {
	
	/**
	 * Creates the action.
	 */
	private RedoAction() {
	  super(labels[2], null);
	  
	  setSmallIconFromPath(labels[0]);
	  setDisabledIconFromPath(labels[1]);
	}

	public void actionPerformed(ActionEvent event) {
	  // abandon the current editing process
	  ToolManager.getInstance().getTextTool().cancel();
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
          key = 94;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 58;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Action labels.
   */
  private static final String[] labels = {
    decodeString("".toCharArray()), //$NON-NLS-1$
    decodeString("".toCharArray()), //$NON-NLS-1$
    decodeString("".toCharArray()) //$NON-NLS-1$
  };

  /**
   * The singleton resource.
   */
	public static RedoAction INSTANCE = new RedoAction();
}
