/*
 * Builds a section panel with a combo box of setting objects over a card panel that has one card
 * per setting type, and moves setting data between the selected card and the project's history.
 * The constructor lays out the selector and the cards, then fills the combo box from the current
 * document. selectCurrent loads the stored setting, or the project's renderer, into the matching
 * card. saveSelection has that card write into the selected setting and records a clone in history
 * metadata, and validateSelection asks the card to check the selection. Cards are looked up by a
 * setting's type name, so each type name must equal one card's layout key.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletMetadata;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.export.BasicItem;
import com.lorrodor.shasta.export.DocumentItem;
import com.lorrodor.shasta.export.ExportPlugin;
import com.lorrodor.shasta.export.PreferenceItem;
import com.lorrodor.shasta.export.ProjectDocument;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.export.ProjectTemplate;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.dialog3.SectionPanel;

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

/**
 * Section panel with a selector of settings and a card panel
 * that edits the selected setting.
 */
public class ModelSelectorPanel extends SectionPanel {
	
   private static String
   title = QResourceManager.getInstance().getString(
         decodeString(decodeChars("")));
   private final static String
      firstLabel =
        QResourceManager.getInstance().getString(
            decodeString(decodeChars(""))),
      secondLabel =
         QResourceManager.getInstance().getString(
            decodeString(decodeChars("")));
   /**
    * Index 0 places the selector panel in the section body; indices 1 through 6 are the keys of
    * the six cards.
    */
   private final static String labels[] = new String[] {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))
   };

	private PreferencesDialog parent;
   private JComboBox selector;
   /**
    * Package-visible and exposed through the static getters below.
    */
   JPanel cardPanel;
   QCardLayout cardLayout;
   /**
    * One instance of each setting kind, recreated by buildOptions and reused by selectCurrent to
    * refill the combo box.
    */
   private Setting
      defaultOption,
      dateOption;
	private PreferenceItem dayOption;
	private ExportPlugin weekOption;
	private ProjectDocument monthOption;
	private ProjectTemplate customOption;
	
	public ModelSelectorPanel(PreferencesDialog parent, int scope) {
		super(firstLabel, secondLabel, false);
		
		this.parent = parent;
		// createSelectorPanel creates the combo box, so it must run before refreshOptions, which
		// sets that box's model.
		getBody().add(createSelectorPanel(), labels[0]);
		
		// The cast throws ClassCastException if the current document is not a Document2.
		final Document2 project =
				(Document2)DocumentManager.getInstance().getDocument();
		
		refreshOptions(project);
	}
	
   private Component createSelectorPanel() {
      selector = new JComboBox<Setting>();
      selector.setRenderer(new TransferCellRenderer());
      selector.addItemListener(new CardSwitchListener(this));
      
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(new JLabel(title), constraints);
      
      constraints.gridy++;
      // The theme's vertical gap separates the title from the combo box.
      constraints.insets.top = metrics.getVerticalGap();
      panel.add(selector, constraints);
      
      constraints.gridy++;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      // Section spacing separates the combo box from the card area, which takes all extra height
      // through weighty 1.0.
      constraints.insets.top =
         metrics.getSectionSpacing().height;
      constraints.fill = GridBagConstraints.BOTH;
      panel.add(createCardPanel(), constraints);
      
      return panel;
   }

   /**
    * The card keys come from labels; the lookups by getTypeName elsewhere in this class expect
    * them to match the settings' type names.
    */
   protected JComponent createCardPanel() {
       cardLayout = new QCardLayout();
       cardPanel = new JPanel(cardLayout);
       cardPanel.add(new PlainOptionsPanel(), labels[5]);
       cardPanel.add(new BlankItem(), labels[3]);
       cardPanel.add(new TextInputPanel(), labels[2]);
       cardPanel.add(new DefaultItem(), labels[1]);
       cardPanel.add(new CheckBoxOptionsPanel(), labels[4]);
       cardPanel.add(new OverridingPanelHandler(null), labels[6]);
       
       return cardPanel;
    }
	
	/**
	 * Creates fresh settings bound to the project, keeps each one in its field, and replaces the
	 * combo model with all six in a fixed order. Setting the row count to the option count lets
	 * the drop-down show all six without scrolling.
	 */
	protected void buildOptions(Document2 project) {
		
		final Vector<Setting> options = new Vector<Setting>();
		
		defaultOption = new BasicItem(project);
		dateOption = new DocumentItem(project);
		dayOption = new PreferenceItem(project);
		weekOption = new ExportPlugin(project);
		monthOption = new ProjectDocument(project);
		customOption = new ProjectTemplate(project);
		
		options.add(defaultOption);
		options.add(dateOption);
		options.add(dayOption);
		options.add(weekOption);
		options.add(monthOption);
		options.add(customOption);

		selector.setModel(new DefaultComboBoxModel<Setting>(options));
		selector.setMaximumRowCount(options.size());
	}
	
   public void refreshOptions(final Document2 project) {
      buildOptions(project);
   }
   
	/**
	 * Takes the current setting from the history metadata of the dialog's current item, or from
	 * the project's renderer when no metadata exists, then refills the combo box.
	 */
	public void selectCurrent(final Document2 project) {
		
	    final SettingItem
	       item = parent.getCurrentItem();
	    
		ViewletMetadata
			metadata = project.getHistory().findMetadata(item);
		
		Setting current;
		if (metadata != null)
		   current = metadata.getBinding();
      else
		   current = project.getRenderer();
		
		selector.removeAllItems();
		
		// When traceEnabled is false, a ListModelOwner item is offered only dateOption, and the
		// method returns after loading current into its card.
		if (item instanceof ListModelOwner) {
         selector.addItem(dateOption);
			selector.setSelectedIndex(0);
			
         if (!SettingItem.traceEnabled) {
			   Component panel =
					   cardLayout.getComponentByName(current.getTypeName());
		
            ((PanelListener)panel).load(current);
      
			   return;
         }
		}
		
		// The five remaining options go in this order; dateOption is left out here.
		selector.addItem(defaultOption);
		selector.addItem(dayOption);
		selector.addItem(weekOption);
		selector.addItem(monthOption);
		selector.addItem(customOption);
		
		// Selects the first entry whose type name equals current's. For example, a current setting
		// whose type matches dayOption selects offset 1 and stops. The loop breaks before current
		// is reassigned, so the card is loaded below with current itself, not with the combo
		// entry.
		int offset = 0;
		for (; offset < selector.getItemCount(); ++offset) {
			
	      if (SettingItem.traceEnabled) {
	         ((PanelListener)selector).load(current);
	         return;
	      }
			
			Setting option =
					(Setting)selector.getItemAt(offset);
			
			if (!option.getTypeName().equals(current.getTypeName()))
				continue;
			
			
			selector.setSelectedIndex(offset);
			
			if (option.getTypeName().equals(current.getTypeName()))
			   break;
				
			current = option;
			
	      if (!SettingItem.traceEnabled)
	         break;
		}
		
		// The card is chosen by current's type name even when no combo entry matched.
		Component panel =
				cardLayout.getComponentByName(current.getTypeName());
		
		((PanelListener)panel).load(current);
	}
	
	/**
	 * Has the card for the selected setting's type write into that setting, then stores a clone of
	 * it in newly created history metadata for the current item, with the current time, and binds
	 * the clone to the project. Saving before cloning makes the clone carry the edits, and the
	 * combo entry stays apart from the stored one. A selection is required.
	 */
	public void saveSelection(final Document2 project) {
	   
	   final Setting options =
	         (Setting)selector.getSelectedItem();
	   
      final SettingItem
         item = parent.getCurrentItem();
      
	   final Component panel =
				cardLayout.getComponentByName(options.getTypeName());
		
		((PanelListener)panel).save(options);
	
		final Setting copy = (Setting)options.clone();
		
		ViewletMetadata metadata = project.getHistory().createMetadata(item);
		
		metadata.setBinding(copy);
      metadata.setTimestamp(new Date());
		
		copy.setProject(project);
	}
	
	/**
	 * Delegates the check to the card that matches the selected setting's type; nothing is saved
	 * here.
	 */
	public boolean validateSelection(final Document2 project) {
		
	   final Setting options =
	         (Setting)selector.getSelectedItem();
	   
		final Component panel =
			cardLayout.getComponentByName(options.getTypeName());
	
		return ((PanelListener)panel).validate(options);
	}
	
	/**
	 * Static access to the card panel and layout for other classes in this package.
	 */
	static JPanel getCardPanel(ModelSelectorPanel owner) {
	   return owner.cardPanel;
	}
	
	static QCardLayout getCardLayout(ModelSelectorPanel owner) {
	   return owner.cardLayout;
	}
	
	static com.lorrodor.shasta.laf.ThemeMetrics getMetrics() {
	   return metrics;
	}
   
	
	/**
	 * Copies the string into a new char array. Only a one-character input is changed, with its
	 * char XORed by one constant.
	 */
	static private char[] decodeChars(String s) {
      
      char[] ac = s.toCharArray();
      
      if (ac.length == 1)
         ac[0] ^= 0x54;
      return ac;
   }
   
   /**
    * XORs each char in place with one of five constants, chosen by its index mod 5, and returns
    * the interned string.
    */
   static private String decodeString(char[] ac) {
      
      for (int i = 0, l = ac.length; i < l; ++i) {
         
         char c = ac[i];
         
         switch (i % 5) {
         
            case 0 :
               c ^= 0x5F;
               break;
            case 1 :
               c ^= 0x06;
               break;
            case 2 :
               c ^= 0x44;
               break;
            case 3 :
               c ^= 0x7A;
               break;
            case 4 :
            default :
               c ^= 0x54;
               break;
         }
         ac[i] = c;
      }
      return new String(ac).intern();
   }
}
