package com.lorrodor.shasta.ui7;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A page that shows execution of a certain step.
 */
public final class ProgressPage extends SectionPanel
                                        implements ItemEventListener,
                                                   TaskListener
{
  // DATA
  /** The card container with the options pane and an empty card. */
  private JPanel cardPanel;

  /** The card switcher. */
  private QCardLayout cardLayout;

  /** The panel with progress for a step. */
  private ProgressPanel progressPanel;

  /** The callback on retrieving a result. */
  private PagesDialog task;

  /** 
   * Whether a result is received. Used to handle both result and
   * progress events.
   */
  private boolean resultReceived;

  /** The result when received. */
  private ViewletInfo result;

  /** Some texts for a page. */
  private static final String title;
  private static final String text;

  /** The title in a page. */
  private static final String label;

  /** These strings are used across the panel. */
  private static final String[] strings;
  private static final String errorFormat;
  private static final String progressFormat;

  // CONSTRUCTION

  public ProgressPage(PagesDialog task)
  {
    super(title, text, false);
    this.task = task;
    getBody().add(createContent());
  }

  /** Builds the UI for this panel. */
  protected JComponent createContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;

    progressPanel = new ProgressPanel(label);
    panel.add(progressPanel, c);

    c.gridy++;
    c.insets.top = 20;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;

    cardLayout = new QCardLayout();
    cardPanel = new JPanel(cardLayout);

    JScrollPane optionsPane = new JScrollPane(new LocalizedOption());
    cardPanel.add(optionsPane, strings[1]);

    cardPanel.add(new JPanel(), strings[0]);

    panel.add(cardPanel, c);
    return panel;
  }
  
  // OPERATIONS

  public void showPage(AbstractItem currentItem)
  {
    resultReceived = false;
    ProjectList.getInstance().addListener(this);
    TaskManager.getInstance().addListener(this);
    progressPanel.setStatusText("");
    progressPanel.setDetailText("");

    boolean skip = BaseApplication.getInstance().
      getBooleanPropertyOrDefault(strings[4], true);
    
    if (skip && (currentItem instanceof SkipOption))
    {
      cardLayout.show(cardPanel, strings[1]);
      
      if (AbstractItem.flags != 0)
        cardLayout.show(cardPanel, strings[0]);
    }
    else
    {
      cardLayout.show(cardPanel, strings[0]);
    }

    ProjectList.getInstance().startItemTask(currentItem);
  }

  /** Returns whether this dialog should be forcefully closeable. */
  public boolean isCloseable()
  {
    return false;
  }

  /** Schedules a RemoveTask on the event dispatch thread. */
  private void refreshLater()
  {
    SwingUtilities.invokeLater(new RemoveTask(this));
  }

  public void onEvent(ChangeEvent2 e)
  {
    int status = AbstractItem.flags;

    // 5: the task failed
    if (e.getType() == 5)
    {
      String message = QResourceManager.getInstance().
        getString(strings[3]);
      
      Object arg = e.getData();
      
      if ((arg != null) && (arg instanceof Exception))
      {
        message = ((Exception)arg).getLocalizedMessage();
      }

      Dialogs.showError(QResourceManager.getInstance().
        getFormattedString(errorFormat, message), this);
      refreshLater();
      task.updateButtons();
      task.cancel();

      if (status == 0)
        return;
    }

    // 4: the task completed
    if (e.getType() == 4)
    {
      resultReceived = true;
      Document2 document = (Document2)DocumentManager.getInstance().
        getDocument();
      result = (ViewletInfo)e.getData();

      if (result != null)
      {
        AbstractItem source = task.getCurrentItem();
        ViewletSetting setting = document.
          getHistory().
          getSetting(source);
        setting.setViewlet(result);
        setting.setDate(new Date());
        setting.setResource(task.getSourceSettings());

        document.setLoaded(true);
        DocumentManager.getInstance().fireUpdate(null, true);

        if (status == 0)
          return;
      }

      refreshLater();
      task.updateButtons();
    }
  }

  public void onTaskEvent(TaskEvent e)
  {
    int type = e.getType();
    Task task = e.getTask();
    
    // 3: a progress update
    if (type == 3)
    {
      progressPanel.setStatusText(task.getMessage());

      int minimum = task.getMinimum();
      int maximum = task.getMaximum();
      int value = task.getProgress();
      JProgressBar bar = progressPanel.getProgressBar();
      bar.setIndeterminate(task.isIndeterminate());
      bar.setMinimum(minimum);
      bar.setMaximum(maximum);
      bar.setValue(value);

      String percent = QResourceManager.getInstance().
        getFormattedString(progressFormat,
                               new Double((float)(value - minimum) /
                                          (maximum - minimum)));
      progressPanel.setDetailText(percent);

      if (AbstractItem.flags == 0)
        return;
    }

    // 5: the task is done
    if ((type == 5) && resultReceived)
    {
      refreshLater();
      this.task.updateButtons();
    }
  }

  static
  {
    title = QResourceManager.getInstance().getString(
                  xorDecode(toXorChars("")));
    text = QResourceManager.getInstance().getString(
                  xorDecode(toXorChars("")));
    label = QResourceManager.getInstance().getString(
                  xorDecode(toXorChars("")));
    strings = new String[]
      {
        xorDecode(toXorChars("")), // 0
        xorDecode(toXorChars("")), // 1
        xorDecode(toXorChars("")), // 2
        xorDecode(toXorChars("")), // 3
        xorDecode(toXorChars("")) // 4
      };
    progressFormat = xorDecode(toXorChars(""));
    errorFormat = xorDecode(toXorChars(""));
  }

  private static char[] toXorChars(String input)
  {
    char[] chars = input.toCharArray();

    if (chars.length == 1)
      chars[0] ^= ')';

    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    for (int i = 0, len2 = chars.length; i < len2; i++)
    {
      char c = chars[i];

      switch (i % 5) {
      case 0:
        c ^= '\u000e';
        break;

      case 1:
        c ^= ']';
        break;

      case 2:
        c ^= 'X';
        break;

      case 3:
        c ^= '"';
        break;

      default:
        c ^= ')';
      }

      chars[i] = c;
    }
    return (new String(chars)).intern();
  }
}
