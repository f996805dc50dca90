/*
 * Shows the progress of running a profile item and moves the dialog on when the run yields a
 * result. showItem clears the active flag, registers this panel with RecentFileList and the compat
 * TaskManager, picks the alert or blank card and then starts the entry. Type-3 task events update
 * the status text, the progress bar and a formatted fraction. A type-4 change event sets active,
 * stores a new viewlet selection for the dialog's selected item in the current document, or else
 * advances the page. A type-5 task event advances the page only once active is set.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ProgressPanel extends com.lorrodor.shasta.dialog3.SectionPanel
         implements TaskListener,
                    com.lorrodor.shasta.compat.TaskListener
{

   // progress panel user interface format
  private static final String formatStr;

  static {
    String str;
    str = xorToString(toXorChars(""));
    // Used directly as the format pattern, not looked up through the resource manager as title,
    // subtitle and hint are.
    formatStr = str;
  }

    /**
     * Entry 0 constrains the body content, entries 1 and 3 name the alert and blank cards, and
     * entry 2 is an application property key read in showItem.
     */
    private static final String[] labels = new String[] {
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars(""))
                                                                      };

   // user interface title
  private static final String title;

  static {
    String str;
    QResourceManager rm = QResourceManager.getInstance();
    str = xorToString(toXorChars(""));
    title = rm.getString(str);
  }

   // user interface subtitle
  private static final String subtitle;

  static {
    String str;
    QResourceManager rm = QResourceManager.getInstance(); 
    str = xorToString(toXorChars(""));
    subtitle = rm.getString(str);
  }

   // user interface hint
  private static final String hint;

  static {
    String str;
    QResourceManager rm = QResourceManager.getInstance();
    str = xorToString(toXorChars(""));
    hint = rm.getString(str);
  }

  /** Parent dialog. */
  private ToolDialog frame;
  /** Status panel. */
  private com.lorrodor.shasta.ui2.ProgressPanel statusBar;
  /** Card pane container. */
  private JPanel cardPanel;
  /** Card switch layout. */
  private com.lorrodor.yodeler.component.QCardLayout cardLayout;
  /** Selection. */
  private com.lorrodor.shasta.diagram.ViewletDescriptor selection;
    /**
     * Cleared by showItem and set by a type-4 change event; a type-5 task event advances the
     * dialog only while it is true.
     */
    private boolean active;

   /**
    * Creates panel.
    */
  public ProgressPanel(ToolDialog  frame)
  {
    super(title, subtitle, false);
    this.frame = frame;
    getBody().add(createPanel(), labels[0]);
  }

   protected JComponent createPanel() {
    JPanel northPanel = new JPanel(new GridBagLayout());
    GridBagConstraints con = new GridBagConstraints();

     // row one
    con.gridx = 0;
    con.gridy = 0;
    con.weightx = 1.0;
    con.weighty = 0.0;
    con.fill = GridBagConstraints.HORIZONTAL;
    // The status panel receives the hint text and owns the progress bar that task events update.
    statusBar =
     new com.lorrodor.shasta.ui2.ProgressPanel(hint);
    northPanel.add(statusBar, con);

     // row two
    con.gridy++;
    // Fixed 20-pixel gap above the card area; this row alone has vertical weight, so the cards
    // take the extra height.
    con.insets.top = 20;
    con.weighty = 1.0;
    con.fill = GridBagConstraints.BOTH;

     // alert area
    cardLayout = new com.lorrodor.yodeler.component.QCardLayout();
    cardPanel = new JPanel(cardLayout);
    // The alert icon panel is wrapped in a scroll pane, and the plain JPanel serves as the blank
    // card.
    JScrollPane areaPane = new JScrollPane(new AlertIconPanel());
    cardPanel.add(areaPane, labels[1]);
    cardPanel.add(new JPanel(), labels[3]);

    northPanel.add(cardPanel, con);

    return northPanel;
  }

   /* API */

   /**
    * Shows the status of running the given item.
    */
  public void showItem(ProfileItem option)
  {
    // Cleared first so that a type-5 task event arriving before this run's type-4 change event
    // does not advance the page.
    active = false;
    // Both listeners are registered before runEntry, so events raised by the run reach this panel.
    RecentFileList.getInstance().addListener(this);
    com.lorrodor.shasta.compat.TaskManager.getInstance().addListener(this);
    statusBar.setStatusText("");
    statusBar.setDetailText(""); 
    // The alert card is shown only when the application property named by labels[2] is true (it
    // defaults to true) and the item is a DialogLinkOption; otherwise the blank card is shown.
    if (com.lorrodor.shasta.app.Application.getInstance().getBooleanPropertyOr(labels[2], true)
        && (option instanceof DialogLinkOption))
    {
      cardLayout.show(cardPanel, labels[1]);
      if ((LoggerFactory.stopFlag != 0))
      {
        cardLayout.show(cardPanel, labels[3]);
      }
    } else {
      cardLayout.show(cardPanel, labels[3]);
    }
    RecentFileList.getInstance().runEntry(option);
  }

   /**
    * Asks permission to leave page. Always returns a negative response.
    */
  public boolean canLeave()
  {
    return false;
  }

   /**
    * Schedules a refresh task on the event dispatch thread.
    */
  private void scheduleRefresh() {
    // invokeLater queues the refresh on the event dispatch thread to run after current event
    // handling finishes, whichever thread calls this.
    SwingUtilities.invokeLater(new RefreshTask2(this));
  }
  
   /* /API */

   /* Within-Panel Project Listener */

   /**
    * Processes project events; a selection event stores the new selection
    * for the current item.
    */
  @Override
  public void onTaskEvent(ChangeEvent2 event)
  {
    boolean flag = (LoggerFactory.stopFlag != 0);
    // Type 5 only queues a refresh; with stopFlag zero it returns without further checks.
    if (event.getType() == 5)
    {
      scheduleRefresh();
      if (!flag)
      {
        return;
      }
    }

    if (event.getType() == 4)
    {
      active = true;
      // The document is cast to PageDocument; the event's data is the new selection, compared
      // against the document's own descriptor.
      com.lorrodor.shasta.diagram.PageDocument  defn = (com.lorrodor.shasta.diagram.PageDocument ) com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
      com.lorrodor.shasta.diagram.ViewletDescriptor sourceSelection = defn.getViewletDescriptor();
      selection = (com.lorrodor.shasta.diagram.ViewletDescriptor) event.getData();
      // The document is changed only for a non-null selection that differs from its current
      // descriptor; otherwise control goes straight to refreshing and advancing the page.
      if ((!(selection == null) && !selection.equals(sourceSelection)))
      {
        ProfileItem  option = frame.getSelectedItem();
        // Finds the scripts entry for the dialog's selected item, creating it through touchEntry
        // when none exists.
        com.lorrodor.shasta.diagram.ItemInfo  ref =
         defn.getScripts()
         .find(option);
        if ((ref == null))
        {
          ref = defn.getScripts()
                           .touchEntry(option);
        }

        // After the selection is stored, the document is marked loaded and DocumentManager
        // listeners are notified. With stopFlag zero the method returns here, so the page advances
        // only when no change was stored.
        ref.setOptions(selection);

         // update definition
        defn.setLoaded(true);
         // update listeners
        com.lorrodor.shasta.document.DocumentManager.getInstance()
                       .fireUpdate(null, true);
        if (!flag)
        {
          return;
        }
      }

       // update frame on any selection
      scheduleRefresh();
       // update dialog state
      frame.showNextPage();
    }
  }

   /* Progress Listener */

  @Override
  public void onTaskEvent(com.lorrodor.shasta.compat.TaskEvent  event)
  {
    // Task events carry a type code: 3 reports progress, and 5 refreshes and advances the dialog
    // once active is set; other types are ignored.
    int category = event.getType();
    com.lorrodor.shasta.compat.Task op = event.getTask();

    if (category == 3)
    {
       // update status
      statusBar.setStatusText(op.getMessage());

       // update progress
      int minimum = op.getMinimum();
      int maximum = op.getMaximum();
      int current = op.getProgress();
      JProgressBar progressBar = statusBar.getProgressBar(); 
      // The bar's bounds and value come straight from the task; setIndeterminate switches the bar
      // to its animated mode when the task reports no measurable progress.
      progressBar.setIndeterminate(op.isIndeterminate());
      progressBar.setMinimum(minimum);
      progressBar.setMaximum(maximum);
      progressBar.setValue(current);

      // Completed fraction of the range: minimum 0, maximum 200 and progress 50 give 50 / 200 =
      // 0.25. When maximum equals minimum, the float division yields NaN or infinity instead of
      // throwing.
      float f = (float) (current - minimum) / (maximum - minimum);
      // The fraction is boxed as a Double for the resource manager's formatted string and shown as
      // the detail text.
      String str = QResourceManager.getInstance()
                      .getFormattedString(formatStr, new Double(f));
      statusBar.setDetailText(str);
      if (!(LoggerFactory.stopFlag != 0))
      {
        return;
      }
    }

    if (category == 5 && active)
    {
      scheduleRefresh();
      frame.showNextPage();
    }
  }

    /**
     * Only a single-character input is changed, XORed with 49; xorToString then also XORs index 0
     * with its own key. Other lengths pass through unchanged.
     */
    private static char[] toXorChars(String str) {
             char [] chars = str.toCharArray();
             if (chars.length == 1)
             {
                chars[0] ^= 49;
             }

             return chars;
            }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then returns the
     * interned string; index 3, for example, is XORed with 91.
     */
    private static String xorToString(char[] ptr) {
             int   i = 0;
             int   len = ptr.length;

             for (;i < len;) 
              {
                char c = ptr[i];
                switch(i % 5)
                  {
                  
                  case 0:
                      c ^= 29;
                    break;

                  case 1:
                      c ^= 12;
                    break;

                  case 2:
                      c ^= 97;
                    break;

                  case 3:
                      c ^= 91;
                    break;

                  case 4:
                  default:
                      c ^= 49;
                    break;
                  }
                ptr[i++] = c;
              }

            return (new String(ptr)).intern();
        }

}
