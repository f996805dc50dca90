/*
 * Builds an options page where the user picks one of six exporters for the dialog's current item
 * and edits its settings in a matching card. rebuildOptions creates the exporters from a document
 * and fills the combo. showSelectedOption refills the combo for the current item, selects the
 * saved exporter and loads it into its editor. saveSelection and isSelectionValid pass the
 * selected exporter to that same editor to save or validate it. Each editor is found by looking up
 * the card whose name equals the exporter's getValue, so those values and the card names must
 * agree.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModeSelectionPanel extends com.lorrodor.shasta.dialog3.SectionPanel {

    /**
     * Layout names: entries 0 to 5 name the six cards built in createCardArea, and entry 6 is the
     * constraint for adding the page content to the body.
     */
    private static final String[] labels = new String[] {
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars("")),
                                                                       xorToString(toXorChars(""))
                                                                      };

  // the user interface label
  private static String label;

  static {
    // Resolved once at class load through the resource manager; the result captions the exporter
    // combo.
    QResourceManager rm = QResourceManager.getInstance();
    label = rm.getString(xorToString(toXorChars("")));
  }

   // the dialog user interface title
  private static final String name;

  static {
    // The title and description are looked up the same way and passed to the section superclass by
    // the constructor.
    String str;
    QResourceManager rm = QResourceManager.getInstance(); 
    str = xorToString(toXorChars(""));
    name = rm.getString(str);
  }

   // the dialog user interface description
  private static final String description;

  static {
    String str;
    QResourceManager rm = QResourceManager.getInstance(); 
    str = xorToString(toXorChars(""));
    description = rm.getString(str);
  }
  /** Parent frame. */
  private OptionsDialog  frame;
  /** Combo with supported output types. */
  private JComboBox typeCombo;
  /** Output target panel. */
  private JPanel cardPanel;
  /**
   * Card layout whose getComponentByName finds an editor by an exporter's value string.
   */
  private com.lorrodor.yodeler.component.QCardLayout cardLayout;
  /** Exporter selections. */
  private com.lorrodor.shasta.export2.Exporter defaultOption;
  /**
   * Created by rebuildOptions for one document; showSelectedOption re-adds these same objects to
   * the combo, so their state survives each refill.
   */
  private com.lorrodor.shasta.export2.Exporter altOption;
  private com.lorrodor.shasta.export2.SettingsExporter dateOption;
  private com.lorrodor.shasta.export2.ProjectExporter2 hostOption;
  private com.lorrodor.shasta.export2.ProjectExporter gradeOption;
  private com.lorrodor.shasta.export2.ProjectTemplate commentOption;

   /**
    * Creates dialog.
    */
  public ModeSelectionPanel(OptionsDialog frame, int currentIndex) {
    // createNorthPanel must run before refreshOptions because rebuildOptions sets the combo's
    // model; the cast assumes the document held by DocumentManager is a Document2.
    super(name, description, false);
    this.frame = frame;
    getBody().add(createNorthPanel(), labels[6]);

     // initialize options from the current document
    refreshOptions((com.lorrodor.shasta.view.Document2 ) com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument());
  }

   /**
    * Creates output panel.
    */
    private Component createNorthPanel() {

     // output combo list
    typeCombo = new JComboBox();
    typeCombo.setRenderer(new TrackCellRenderer());
    typeCombo.addItemListener(new CardSwitchListener(this));

    JPanel northPanel = new JPanel(new GridBagLayout());
    // One constraints object serves all three rows. GridBagLayout copies constraints when a
    // component is added, so later changes to gridy, insets and fill leave earlier rows
    // unaffected.
    GridBagConstraints con = new GridBagConstraints();

     // row one
    con.gridx = 0;
    con.gridy = 0;
    con.weightx = 1.0;
    con.weighty = 0.0;
    con.anchor = GridBagConstraints.NORTHWEST;
    con.fill = GridBagConstraints.HORIZONTAL;
    northPanel.add(new JLabel(label), con);

     // row two
    con.gridy++;
    // The top inset comes from the inherited theme metrics and stays set until the next row
    // overwrites it.
    con.insets.top = metrics.getVerticalGap();
    northPanel.add(typeCombo, con);

     // row three
    con.gridy++;
    con.weightx = 1.0;
    // Only this row has vertical weight, so the card area takes all extra height and fills in both
    // directions.
    con.weighty = 1.0;
    con.insets.top = metrics.getSectionSpacing().height;
    con.fill = GridBagConstraints.BOTH;
    northPanel.add(createCardArea(), con);

    return northPanel;
  }

   /**
    * Creates target panel.
    */
  protected JComponent createCardArea() {
    this.cardLayout = new com.lorrodor.yodeler.component.QCardLayout();
    this.cardPanel = new JPanel(cardLayout);
    // Each card is named by one of labels 0 to 5. Lookups elsewhere use exporter values as card
    // names, so renaming a card without changing the matching exporter value leaves that exporter
    // without an editor.
    cardPanel.add(new PlaceholderPanel(), labels[2]);
    cardPanel.add(new FallbackDialog(null), labels[5]);
    cardPanel.add(new WarningInputPanel(), labels[3]);
    cardPanel.add(new PlaceholderDialog(null), labels[4]);
    cardPanel.add(new OptionPanel(), labels[0]);
    cardPanel.add(new SettingsEditorAdapter(), labels[1]);
    return cardPanel;
  }

   /* API */

   /**
    * Rebuilds the output target combo based on the current project defintion.
    */
  protected void rebuildOptions(com.lorrodor.shasta.view.Document2  defn)
  {
    // DefaultComboBoxModel takes a Vector directly. Each call builds six new exporters bound to
    // defn and replaces the model, so the previous entries and selection are dropped.
    Vector  cats = new Vector();
    defaultOption =
     new com.lorrodor.shasta.export2.DefaultExporter(defn);
    altOption =
     new com.lorrodor.shasta.export2.TemplateExporter(defn);
    dateOption =
     new com.lorrodor.shasta.export2.SettingsExporter(defn);
    hostOption =
     new com.lorrodor.shasta.export2.ProjectExporter2(defn);
    gradeOption =
     new com.lorrodor.shasta.export2.ProjectExporter(defn);
    commentOption =
     new com.lorrodor.shasta.export2.ProjectTemplate(defn);
    cats.add(defaultOption);
    cats.add(altOption);
    cats.add(dateOption);
    cats.add(hostOption);
    cats.add(gradeOption);
    cats.add(commentOption);
    typeCombo.setModel(new DefaultComboBoxModel(cats));
    typeCombo.setMaximumRowCount(cats.size());
  }

   /**
    * Refreshes the output target combo based on the current project
    * defintion.
    */
  public void refreshOptions(com.lorrodor.shasta.view.Document2  defn)
  {
    rebuildOptions(defn);
  }

   /**
    * Selects target option based on project video selection.
    * Updates the option editor with selection settings.
    */
  public void showSelectedOption(com.lorrodor.shasta.view.Document2  defn)
  {
    boolean flag = (LoggerFactory.stopFlag != 0);
     // current item for export
    ProfileItem  currentItem = frame.getCurrentItem(); 
    // The history entry for the current item supplies the saved exporter; when none exists, the
    // document's default exporter is used, so an item with no saved choice starts from the
    // default.
    com.lorrodor.shasta.model.MovieSource  playback =
     defn.getHistory()
                    .findSource(currentItem);
    com.lorrodor.shasta.export2.Exporter  currentOption;

    if (playback != null) {
      currentOption = playback.getMovieRef();
    } else {
      currentOption = defn.getDefaultExporter();
    }

    // The combo is refilled on every call. With stopFlag zero, an OptionItem sees only the
    // template exporter, which is selected and loaded into its editor before returning; any other
    // item gets the remaining five exporters.
    typeCombo.removeAllItems();
    if (currentItem instanceof OptionItem)
    {
      typeCombo.addItem(altOption);
      typeCombo.setSelectedIndex(0);
      if (!flag)
      {
        SettingsEditor panel = (SettingsEditor) cardLayout.getComponentByName(currentOption.getValue());
        panel.load(currentOption);
        return;
      }
    }

    typeCombo.addItem(defaultOption);
    typeCombo.addItem(dateOption);
    typeCombo.addItem(hostOption);
    typeCombo.addItem(gradeOption);
    typeCombo.addItem(commentOption);

     // select current option
    int i = 0;
    // Selects the entry whose value string equals the saved exporter's, so a saved copy such as
    // the clone written by saveSelection still finds its entry; if none matches, the selection is
    // left unchanged.
    while (i < typeCombo.getItemCount())
    {
      Component combo = typeCombo;
      if (flag)
      {
        ((SettingsEditor) combo).load(currentOption);
        return;
      }
      com.lorrodor.shasta.export2.Exporter  option = (com.lorrodor.shasta.export2.Exporter ) typeCombo.getItemAt(i);
      String key = option.getValue();

      if (key.equals(currentOption.getValue()))
      {
        typeCombo.setSelectedIndex(i);
        if (key.equals(currentOption.getValue()))
        {
          break;
        }
        currentOption = option;
        if (!flag)
        {
          break;
        }
      }
      i++;
      if (flag)
      {
        break;
      }
    }

     // load option panel
    SettingsEditor panel = (SettingsEditor) cardLayout.getComponentByName(currentOption.getValue());
    panel.load(currentOption);
  }

   /**
    * Saves target option.
    */
  public void saveSelection(com.lorrodor.shasta.view.Document2  defn)
  {
    // Needs a selected combo entry; with none, getSelectedItem returns null and the value lookup
    // fails.
    com.lorrodor.shasta.export2.Exporter  option = (com.lorrodor.shasta.export2.Exporter ) typeCombo.getSelectedItem();
    ProfileItem  currentItem = frame.getCurrentItem();

     // save settings to source instance
    SettingsEditor panel = (SettingsEditor) cardLayout.getComponentByName(option.getValue());
    // The editor writes its fields into the combo exporter before the clone is made, so the clone
    // carries the edited settings.
    panel.save(option);
    com.lorrodor.shasta.export2.Exporter  copy = (com.lorrodor.shasta.export2.Exporter ) option.clone();

     // store options to current selection
    com.lorrodor.shasta.model.MovieSource  playback =
     defn.getHistory().createSource(currentItem);
    playback.setMovieRef(copy);
    playback.setModifiedDate(new Date());

     // copy has a reference to current definition
    copy.setProject(defn);
  }

   /**
    * Returns true only if selection is valid.
    */
  public boolean isSelectionValid(com.lorrodor.shasta.view.Document2  defn)
  {
    com.lorrodor.shasta.export2.Exporter  option = (com.lorrodor.shasta.export2.Exporter ) typeCombo.getSelectedItem();

     // validate viewlet
    SettingsEditor panel = (SettingsEditor) cardLayout.getComponentByName(option.getValue());
    // Validity is decided entirely by the editor whose card name matches the selected exporter's
    // value; as in saveSelection, a non-null selection is required.
    boolean valid = panel.validate(option);
    return valid;
  }

   /* /API */
    static JPanel getCardPanel(ModeSelectionPanel  target)
     {
      // These static accessors give other classes in this package the card panel, the card layout
      // and the inherited theme metrics.
      return target.cardPanel;
    }

    static com.lorrodor.yodeler.component.QCardLayout getCardLayout(ModeSelectionPanel  target)
     {
      return target.cardLayout;
    }

    static ThemeMetrics getSharedContext() {
      return metrics;
    }
   

    /**
     * Only a single-character input is changed here, XORed with 84; xorToString then XORs index 0
     * again with its own key. Inputs of other lengths pass through unchanged.
     */
    private static char[] toXorChars(String str) {
             char [] chars = str.toCharArray();
             if (chars.length == 1)
             {
                chars[0] ^= 84;
             }

             return chars;
            }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned string. For example, index 7 gives 7 % 5 = 2, so that character is XORed with 94.
     * The passed array is modified.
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
                      c ^= 28;
                    break;

                  case 1:
                      c ^= 62;
                    break;

                  case 2:
                      c ^= 94;
                    break;

                  case 3:
                      c ^= 119;
                    break;

                  case 4:
                  default:
                      c ^= 84;
                    break;
                  }
                ptr[i++] = c;
              }

            return (new String(ptr)).intern();
        }

}
