/*
 * A dialog with a single button that shows an HTML body in a pane of a set width. A hyperlink
 * listener can be added as an option. The three shorter constructors fill in a width of 400 and a
 * null listener as needed, then chain to the six-argument constructor. That constructor stores the
 * values and then calls layoutComponents. createMainComponent puts the HTML pane in a BorderLayout
 * panel, using a constraint string built once in a static block.
 */
package com.lorrodor.shasta.ui3;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ComponentFactory;

public class HtmlDialog extends SingleButtonDialog
{
  private final static int DEFAULT_WIDTH = 400;

  /**
   * This default is replaced by the constructor argument in every constructor chain.
   */
  private int width = DEFAULT_WIDTH;
  private String html;
  private HyperlinkListener listener;

  public HtmlDialog(Frame owner,
                    String title,
                    String body,
                    boolean modal)
  {
    this(owner, title, body, modal, DEFAULT_WIDTH, null);
  }

  public HtmlDialog(Frame owner,
                    String title,
                    String body,
                    boolean modal,
                    int width)
  {
    this(owner, title, body, modal, width, null);
  }

  public HtmlDialog(Frame owner,
                    String title,
                    String body,
                    boolean modal,
                    HyperlinkListener listener)
  {
    this(owner, title, body, modal, DEFAULT_WIDTH, listener);
  }

  public HtmlDialog(Frame owner,
                    String title,
                    String text,
                    boolean modal,
                    int width,
                    HyperlinkListener listener)
  {
    super(owner, title, modal, false);
    // The width, text and listener are stored before layoutComponents is called, so that
    // createMainComponent can read the caller's values.
    this.width = width;
    html = text;
    this.listener = listener;
    layoutComponents();
  }

  /**
   * Set once by the static block below and then used as the BorderLayout constraint for the HTML
   * pane.
   */
  private final static String contentConstraint;

  // Decodes the obfuscated layout constraint.
  static
  {
    char[] chars = "".toCharArray();
    // Each character is XORed with a key chosen by its position modulo 5, and the result is
    // interned.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 37;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    contentConstraint = new String(chars).intern();
  }

  @Override
  protected JComponent createMainComponent()
  {
    JPanel panel = new JPanel(new BorderLayout());
    // The local pane shadows the field of the same name, so this.html is needed to reach the body
    // text.
    HtmlTextPane html = ComponentFactory.createHtmlPane(this.html, width);
    // The listener may be null when the dialog was built by a constructor that takes no listener.
    html.addHyperlinkListener(listener);
    panel.add(html, contentConstraint);
    return panel;
  }
}
