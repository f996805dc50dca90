/*
 * Dialog that wraps a CaptureSettingsPanel under a header whose text is filled from the current
 * page's zoom and offset. createMainComponent creates and activates the panel, and accept
 * deactivates it before closing, but only when the panel is enabled. The size and preview
 * accessors all go through that panel, so they need createMainComponent to have run first.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.BasePage;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** Dialog that shows the capture settings panel.
* 
*/
public class ResolutionDialog extends TwoButtonDialog2 {
  private static final String title = QResourceManager.getInstance().getString(
      fromXorChars(toXorChars(""))); //$NON-NLS-1$
  private static final String subtitle = QResourceManager.getInstance().getString(
     fromXorChars(toXorChars(""))); //$NON-NLS-1$
  /**
   * Format pattern that createTopComponent fills with the page's zoom and then its offset as its
   * two arguments.
   */
  private static final String sizeFormat = fromXorChars(toXorChars(
     ""));

  private static final int panelHeight = 300;
  /**
   * Null until createMainComponent runs; every accessor below reads it.
   */
  private CaptureSettingsPanel panel;
  
  public ResolutionDialog(Frame parent) {
     super(parent, title);
  }
  
  public void setPanelSize(Dimension size) {
     this.panel.setSize(size);
  }
  
  public Dimension getPanelSize() {
     return this.panel.getSize();
  }
  
  /**
   * Preview visibility is the checked state of the panel's preview option.
   */
  public void setPreviewVisible(boolean visible) {
     this.panel.getPreviewOption().setChecked(visible);
  }
  
  public boolean isPreviewVisible() {
     return this.panel.getPreviewOption().isChecked();
  }
  
  public CaptureSettingsPanel getPanel() {
     return this.panel;
  }
  
  
  @Override
  protected JComponent createTopComponent() {
      AppController session = AppController.getInstance();
      // Reads the current document from AppController; the cast throws ClassCastException if it
      // isn't a BasePage.
      BasePage page = (BasePage)session.getDocument();
      String text = QResourceManager.getInstance().getFormattedString(
         sizeFormat, new Integer[] { 
            Integer.valueOf(page.getZoom()), Integer.valueOf(page.getOffset()) });
      return new HeaderPanel(subtitle, text);
  }
  
  @Override
  protected JComponent createBottomComponent() {
      return new JSeparator();
  }
  
  @Override
  protected JComponent createMainComponent() {
      this.panel = new CaptureSettingsPanel();
      // The panel is built at a fixed 300 pixel height and activated at once, so it is live while
      // the dialog shows.
      JPanel panel = this.panel.createPanel(this, panelHeight);
      this.panel.activate();
      return panel;
  }
  
  @Override
  public void accept() {
      // A disabled panel keeps the dialog open and stays active.
      if (!this.panel.isEnabled()) {
         return;
      }
      this.panel.deactivate();
      super.accept();
  }
  
  /**
   * Only a one-char string is changed, by XOR with 29, before fromXorChars.
   */
  private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 29;
      }
      return chars;
   }
  
   /**
    * XORs the array in place with a key chosen by index mod 5, then interns it.
    */
   private static String fromXorChars(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= (index % 5 == 0) ? 121 : 
            (index % 5 == 1) ? 29 : (index % 5 == 2) ? 15 : 
               (index % 5 == 3) ? 74 : 29;
      }
      return new String(chars).intern();
   }
}
