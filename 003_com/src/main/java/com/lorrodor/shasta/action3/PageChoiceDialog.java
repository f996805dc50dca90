/*
 * Builds a modal two-button dialog for an AbstractInsertAction owner and a ContainerShape page. It
 * shows a label naming the page above a titled panel of three radio choices. The owner supplies
 * the title, the border text, the target class and the type name that the choice labels use.
 * getSelectedOption reports the chosen button as 0, 1 or 2.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.DiagramSettings;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class PageChoiceDialog extends TwoButtonDialog2
{
  private JRadioButton firstChoice;
  private JRadioButton secondChoice;
  private JRadioButton thirdChoice;
  ContainerShape page;

  final AbstractInsertAction owner;

  private static final String[] strings;

  static
  {
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
  }

  // Strings are stored XOR-masked with a five-character cycle
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 118;
          break;
        case 1:
          mask = 21;
          break;
        case 2:
          mask = 69;
          break;
        case 3:
          mask = 100;
          break;
        default:
          mask = 46;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public PageChoiceDialog(AbstractInsertAction owner, JFrame frame, ContainerShape pageN)
  {
    super(frame, AbstractInsertAction.getTitleKey(), true, false);
    this.owner = owner;
    // owner and page are set before layoutComponents() because the content-building methods read
    // both.
    this.page = pageN;
    layoutComponents();
  }

  @Override
  protected JComponent createMainComponent()
  {
    boolean f = (AbstractInsertAction.testMode != 0);

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    JLabel label = new JLabel(QResourceManager.getInstance().getFormattedString(strings[0], getPageTitle(page)));
    panel.add(label, gbc);

    gbc.gridy++;
    // The top inset puts the theme's vertical gap between the label and the options panel.
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    panel.add(createOptionsPanel(), gbc);

    // While testMode is nonzero, each build of this panel flips the shared
    // DiagramSettings.toggleFlag.
    if ((f))
    {
      DiagramSettings.toggleFlag = !DiagramSettings.toggleFlag;
    }

    return panel;
  }

  private JPanel createOptionsPanel()
  {
    JPanel panel = new JPanel();
    panel.setBorder(ComponentFactory.createTitledBorder(AbstractInsertAction.getDescriptionKey()));
    panel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;

     String text;
     // The first label names the page when it is an instance of the owner's target class, and
     // otherwise names the owner's type name; a nonzero testMode forces the type-name text in both
     // cases.
     if (owner.getTargetClass().isInstance(page))
    {
      text = QResourceManager.getInstance().getFormattedString(strings[2], getPageTitle(page));

      if (((AbstractInsertAction.testMode != 0)))
      {
        text = QResourceManager.getInstance().getFormattedString(strings[4], owner.getTypeName());
      }
    }
    else
    {
      text = QResourceManager.getInstance().getFormattedString(strings[4], owner.getTypeName());
    }
    firstChoice = new JRadioButton(text);
    panel.add(firstChoice, gbc);

    gbc.gridy++;
    text = QResourceManager.getInstance().getFormattedString(strings[1], owner.getTypeName());
    secondChoice = new JRadioButton(text);
    panel.add(secondChoice, gbc);

    gbc.gridy++;
    text = QResourceManager.getInstance().getFormattedString(strings[3], owner.getTypeName());
    thirdChoice = new JRadioButton(text);
    panel.add(thirdChoice, gbc);

    // The glue in column 1 takes all extra width through weightx, keeping the radio buttons packed
    // to the left.
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.gridheight = 2;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gbc);

    // Grouping the buttons allows only one to be selected; preselecting firstChoice makes
    // getSelectedOption return 0 until the user picks another.
    ButtonGroup group = new ButtonGroup();
    group.add(firstChoice);
    group.add(secondChoice);
    group.add(thirdChoice);

    firstChoice.setSelected(true);

    return panel;
  }

  public int getSelectedOption()
  {
    // secondChoice is checked before thirdChoice, and any other state falls through to 0.
    if (secondChoice.isSelected())
    {
      return 1;
    }
    if (thirdChoice.isSelected())
    {
      return 2;
    }

    return 0;
  }

  private String getPageTitle(ContainerShape page)
  {
    // Any GroupShape is shown with the shared GroupShape.defaultTitle instead of its own
    // getTitle().
    if ((page instanceof GroupShape))
    {
      return GroupShape.defaultTitle;
    }

    return page.getTitle();
  }
}
