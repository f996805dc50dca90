package com.lorrodor.shasta.gallery;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * InlineTextEditor displays a JTextField
 * over the text of a DraggableLabel on the
 * glass pane and copies its text back to
 * the label when the edit is committed.
 * <code>
 * editor.beginEdit(label);
 * // or
 * editor.endEdit(true);
 * </code>
 */
public class InlineTextEditor extends JTextField implements MouseListener
{
  private LayoutManager savedLayout;
  private DraggableLabel target;

  public InlineTextEditor()
  {
    super();
    getInputMap(0).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionNames[1]);
    getActionMap().put(actionNames[1], new ShowPanelAction(this));

    getInputMap(0).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionNames[0]);
    getActionMap().put(actionNames[0], new HidePanelAction(this));
  }

  public boolean isEditing()
  {
    return target != null;
  }

  public void beginEdit(DraggableLabel label)
  {
    if(isEditing())
    {
      return;
    }
    JRootPane rootPane = SwingUtilities.getRootPane(label);
    if(rootPane == null)
    {
      return;
    }
    if(!(rootPane.getGlassPane() instanceof JComponent))
    {
      return;
    }
    target = label;
    JComponent glassPane = (JComponent)rootPane.getGlassPane();
    savedLayout = glassPane.getLayout();
    glassPane.setLayout(null);
    glassPane.add(this);
    // calculate the bounds of the field from the
    // text bounds of the target label
    Rectangle textBounds = new Rectangle(target.getTextBounds());
    textBounds.y -= 2;
    textBounds.x -= 6;
    textBounds.width += 11;
    textBounds.height = getPreferredSize().height;
    // scale bounds rectangle as necessary
    float zoom = target.getScale();
    if(zoom != 1.0f)
    {
      textBounds.x = (int)((double)textBounds.x * zoom);
      textBounds.y = (int)((double)textBounds.y * zoom);
    }
    setBounds(SwingUtilities.convertRectangle(label, textBounds, glassPane));
    setText(target.getText());

    // watch clicks outside this component
    // to end the edit as if enter was pressed
    glassPane.addMouseListener(this);
    glassPane.setFocusCycleRoot(true);
    glassPane.setVisible(true);
    requestFocus();
  }

  public void endEdit(boolean commit)
  {
    if(!isEditing())
    {
      return;
    }
    JRootPane rootPane = SwingUtilities.getRootPane(target);
    if(rootPane == null)
    {
      return;
    }
    if(!(rootPane.getGlassPane() instanceof JComponent))
    {
      return;
    }
    JComponent glassPane = (JComponent)rootPane.getGlassPane();
    if(commit)
    {
      target.setText(getText());
    }
    glassPane.setLayout(savedLayout);
    glassPane.remove(this);
    glassPane.removeMouseListener(this);
    glassPane.setFocusCycleRoot(false);
    glassPane.setVisible(false);
    target = null;
  }

  public void mouseClicked(MouseEvent event)
  {
    // do nothing
  }

  public void mouseEntered(MouseEvent event)
  {
    // do nothing
  }

  public void mouseExited(MouseEvent event)
  {
    // do nothing
  }

  public void mouseReleased(MouseEvent event)
  {
    // do nothing
  }

  /**
   * If the editor is visible,
   * end editing and commit the text.
   *
   * @param event - the MouseEvent
   */
  public void mousePressed(MouseEvent event) {
    if (isEditing()) {
      endEdit(true);
    }
  }
  private static final String[] actionNames;
	  static {
	  	String[] temp = new String[2];
	  	String[] encoded = { "", "" };
	  	for (int n = 0; n < encoded.length; n++) {
	  	  char[] chars = encoded[n].toCharArray();
	  	  for (int pos = 0; pos < chars.length; pos++) {
	  	    int key;
	  	    switch (pos % 5) {
	  	      case 0:
	  	        key = 2;
	  	        break;
	  	      case 1:
	  	        key = 121;
	  	        break;
	  	      case 2:
	  	        key = 27;
	  	        break;
	  	      case 3:
	  	        key = 122;
	  	        break;
	  	      default:
	  	        key = 125;
	  	        break;
	  	    }
	  	    chars[pos] = (char) (chars[pos] ^ key);
	  	  }
	  	  temp[n] = new String(chars).intern();
	  	}
	  	actionNames = temp;
  }
}
