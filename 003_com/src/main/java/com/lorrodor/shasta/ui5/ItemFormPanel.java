/*
 * A settings page with three titled groups of labelled text inputs: name and description, then
 * fields A, B and area C, then fields D, E and F. onLoad copies the document's name, description
 * and ItemMetadata values into the inputs, onValidate checks each input against its own required
 * flag, and onSave writes every value back, adding a prefix to the F value when it lacks one. All
 * label texts and the two prefixes are resolved once in the static initializer, which completes
 * before any constructor runs. The required flags are private and start as false, so each check
 * passes while they stay false.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemMetadata;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ItemFormPanel extends JPanel implements SettingsPage {
   private static String heading;

   private static final String firstGroupTitle;
   private static final String nameLabelText;
   private static final String descriptionLabelText;

   private static final String secondGroupTitle;
   private static final String labelTextA;
   private static final String labelTextB;
   private static final String labelTextC;

   private static final String thirdGroupTitle;
   private static final String labelTextD;
   private static final String labelTextE;
   private static final String labelTextF;

   private static String bannerText;

   private static final LayoutMetrics metrics;
   private JLabel nameLabel;
   private JLabel descriptionLabel;
   private JLabel fieldLabelA;
   private JLabel fieldLabelB;
   private JLabel fieldLabelC;
   private JLabel fieldLabelD;
   private JLabel fieldLabelE;
   private JLabel fieldLabelF;
   private JTextField nameField;
   private JTextArea descriptionArea;
   private JTextField fieldA;
   private JTextField fieldB;
   private JTextArea areaC;
   private JTextField fieldD;
   private JTextField fieldE;
   private JTextField fieldF;
   /**
    * One required flag per input, read only by the matching isXxxValid check; Java starts each one
    * as false, which makes that check succeed.
    */
   private boolean nameRequired;
   private boolean descriptionRequired;
   private boolean fieldARequired;
   private boolean fieldBRequired;
   private boolean areaCRequired;
   private boolean fieldDRequired;
   private boolean fieldERequired;
   private boolean fieldFRequired;

   /**
    * Two strings built in the static initializer: element 1 is the form looked for at the start of
    * the lowercased F text, and element 0 is what is put in front when it is missing.
    */
   private static final String[] prefixes;

   /**
    * Stacks four rows in one GridBag column: the heading text area, then the general and detail
    * groups, which split spare height equally because each has weighty 1, then the extra group at
    * its preferred height. The gaps come from LayoutMetrics: the tight spacer height above the
    * general group and the arrow-button height above each of the other two.
    */
   public ItemFormPanel(int width) {
      super();
      this.setLayout( new GridBagLayout() );
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 0.0D;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      // The width argument is passed only to the heading text area.
      this.add( ComponentFactory.createTextArea( heading, width ), gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.weightx = ( double ) 1.0F;
      gridBagConstraints.weighty = ( double ) 1.0F;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets.top = metrics.getTightSpacerSize().height;
      JPanel subpanel1 = createGeneralPanel();
      this.add( subpanel1, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.insets.top = metrics.getArrowButtonSize().height;
      JPanel subpanel2 = createDetailPanel();
      this.add( subpanel2, gridBagConstraints );
      gridBagConstraints.gridy++;
      // Setting weighty back to 0 keeps the last group from taking any spare vertical space.
      gridBagConstraints.weighty = ( double ) 0.0F;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets.top = metrics.getArrowButtonSize().height;
      JPanel subpanel3 = createExtraPanel();
      this.add( subpanel3, gridBagConstraints );
   }

   @Override
   public void onOpen(PageDocument document) {
   }

   @Override
   public void onLoad(PageDocument document) {
      // Values are put into the inputs exactly as the document returns them;
      // JTextComponent.setText treats null as empty and clears the input.
      this.nameField.setText( document.getName() );
      this.descriptionArea.setText( document.getDescription() );
      // Getters are called on the metadata object with no null check, so the document must supply
      // one.
      ItemMetadata textStyle = document.getMetadata();
      this.fieldA.setText( textStyle.getCategory() );
      this.fieldB.setText( textStyle.getAuthor() );
      this.areaC.setText( textStyle.getNotes() );
      this.fieldD.setText( textStyle.getTitle() );
      this.fieldE.setText( textStyle.getTag() );
      this.fieldF.setText( textStyle.getSource() );
   }

   /**
    * Returns true unless the flag demands a value and TextUtils.isEmpty reports the name text
    * empty; the other seven checks below use the same ok-accumulator form for their own input.
    */
   private boolean isNameValid() {
      boolean ok = true;
      if( this.nameRequired ) {
         ok = ok && !TextUtils.isEmpty( this.nameField.getText() );
      }
      return ok;
   }

   private boolean isDescriptionValid() {
      boolean ok = true;
      if( this.descriptionRequired ) {
         ok = ok && !TextUtils.isEmpty( this.descriptionArea.getText() );
      }
      return ok;
   }

   private boolean isFieldAValid() {
      boolean ok = true;
      if( this.fieldARequired ) {
         ok = ok && !TextUtils.isEmpty( this.fieldA.getText() );
      }
      return ok;
   }

   private boolean isFieldBValid() {
      boolean ok = true;
      if( this.fieldBRequired ) {
         ok = ok && !TextUtils.isEmpty( this.fieldB.getText() );
      }
      return ok;
   }

   /**
    * The multi-line area C is checked exactly like the single-line fields, by its whole text.
    */
   private boolean isAreaCValid() {
      boolean ok = true;
      if( this.areaCRequired ) {
         ok = ok && !TextUtils.isEmpty( this.areaC.getText() );
      }
      return ok;
   }

   private boolean isFieldDValid() {
      boolean ok = true;
      if( this.fieldDRequired ) {
         ok = ok && !TextUtils.isEmpty( this.fieldD.getText() );
      }
      return ok;
   }

   private boolean isFieldEValid() {
      boolean ok = true;
      if( this.fieldERequired ) {
         ok = ok && !TextUtils.isEmpty( this.fieldE.getText() );
      }
      return ok;
   }

   private boolean isFieldFValid() {
      boolean ok = true;
      if( this.fieldFRequired ) {
         ok = ok && !TextUtils.isEmpty( this.fieldF.getText() );
      }
      return ok;
   }

   @Override
   public boolean onValidate(PageDocument document) {
      // The checks run in form order and && short-circuits, so after the first input that fails,
      // the remaining checks are skipped and the result is false.
      boolean valid = true;

      valid = valid && isNameValid();
      valid = valid && isDescriptionValid();

      valid = valid && isFieldAValid();
      valid = valid && isFieldBValid();
      valid = valid && isAreaCValid();

      valid = valid && isFieldDValid();
      valid = valid && isFieldEValid();
      valid = valid && isFieldFValid();

      return valid;
   }

   @Override
   public void onSave(PageDocument document) {
      // Text is copied as typed, empty strings included; only the F value is changed before it is
      // stored.
      document.setName(this.nameField.getText());
      document.setDescription(this.descriptionArea.getText());
      // Setters are called on the metadata object the document returns, and no setMetadata call
      // follows, so the values reach the document only through that object.
      ItemMetadata textStyle = document.getMetadata();
      textStyle.setCategory(this.fieldA.getText());
      textStyle.setAuthor(this.fieldB.getText());
      textStyle.setNotes(this.areaC.getText());
      textStyle.setTitle(this.fieldD.getText());
      textStyle.setTag(this.fieldE.getText());

      // A non-empty value lacking the expected prefix gets the default prefix prepended
      if( fieldF.getText().length() > 0 ) {
         // The test lowercases the text first, so the match against prefixes[1] ignores case while
         // the stored value keeps the user's case; for input "abc" that does not start with
         // prefixes[1], the stored source is prefixes[0] followed by "abc".
         if( fieldF.getText().toLowerCase().startsWith( prefixes[1] ) ) {
            textStyle.setSource(this.fieldF.getText());
         } else {
            textStyle.setSource(new StringBuffer().append(prefixes[0]).append(this.fieldF.getText()).toString());
         }
      } else {
         // An empty F value is stored as an empty string with no prefix.
         textStyle.setSource(this.fieldF.getText());
      }
   }

   @Override
   public void onClose(PageDocument document) {
   }

   /**
    * Uses a two-column grid with labels in column 0 and inputs in column 1, set off by the
    * icon-text gap width. Only the description row has vertical weight, so it takes all of this
    * group's spare height.
    */
   private JPanel createGeneralPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      this.nameLabel = new JLabel( nameLabelText );
      panel.add( this.nameLabel, gridBagConstraints );
      gridBagConstraints.gridy++;
      // NORTHWEST keeps the description label at the top of its tall row, level with the first
      // line of text.
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.descriptionLabel = new JLabel( descriptionLabelText );
      panel.add( this.descriptionLabel, gridBagConstraints );
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = ( double ) 1.0F;
      // Column 1 starts again at row 0, and the top inset left over from the label column is
      // cleared so the name field lines up with its label.
      gridBagConstraints.insets.top = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets.left = metrics.getIconTextGapSize().width;
      this.nameField = new JTextField();
      panel.add( this.nameField, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.weighty = ( double ) 1.0F;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.descriptionArea = new JTextArea();
      this.descriptionArea.setLineWrap( true );
      this.descriptionArea.setWrapStyleWord( true );
      this.descriptionArea.setDocument( new EncodeCounter( this ) );
      this.descriptionArea.setBorder( new EmptyBorder( 1, 5, 1, 5 ) );
      JScrollPane scrollPane = new JScrollPane( this.descriptionArea );
      // A 1 by 1 preferred size stops the scroll pane from asking for its text's full size, so the
      // grid weights decide how big it is and long text scrolls instead of widening the form.
      scrollPane.setPreferredSize( new Dimension( 1, 1 ) );
      panel.add( scrollPane, gridBagConstraints );
      panel.setBorder( ComponentFactory.createTitledBorder( firstGroupTitle ) );
      return panel;
   }

   /**
    * Follows the same two-column pattern as the general group: labels and inputs for B and C are
    * spaced by the popup gap height, and area C takes all spare height.
    */
   private JPanel createDetailPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      this.fieldLabelA = new JLabel( labelTextA );
      panel.add( this.fieldLabelA, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.fieldLabelB = new JLabel( labelTextB );
      panel.add( this.fieldLabelB, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      this.fieldLabelC = new JLabel( labelTextC );
      panel.add( this.fieldLabelC, gridBagConstraints );
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = ( double ) 1.0F;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets.top = 0;
      gridBagConstraints.insets.left = metrics.getIconTextGapSize().width;
      this.fieldA = new JTextField();
      panel.add( this.fieldA, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.fieldB = new JTextField();
      panel.add( this.fieldB, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.weighty = ( double ) 1.0F;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      this.areaC = new JTextArea();
      this.areaC.setLineWrap( true );
      this.areaC.setWrapStyleWord( true );
      this.areaC.setBorder( new EmptyBorder( 1, 5, 1, 5 ) );
      JScrollPane scrollPane = new JScrollPane( this.areaC );
      scrollPane.setPreferredSize( new Dimension( 1, 1 ) );
      panel.add( scrollPane, gridBagConstraints );
      panel.setBorder( ComponentFactory.createTitledBorder( secondGroupTitle ) );
      return panel;
   }

   /**
    * Holds three single-line fields with no vertical weight, so this group keeps its preferred
    * height however tall the page becomes.
    */
   private JPanel createExtraPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      this.fieldLabelD = new JLabel( labelTextD );
      panel.add( this.fieldLabelD, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.fieldLabelE = new JLabel( labelTextE );
      panel.add( this.fieldLabelE, gridBagConstraints );
      gridBagConstraints.gridy++;
      this.fieldLabelF = new JLabel( labelTextF );
      panel.add( this.fieldLabelF, gridBagConstraints );
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = ( double ) 1.0F;
      gridBagConstraints.weighty = ( double ) 0.0F;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets.top = 0;
      gridBagConstraints.insets.left = metrics.getIconTextGapSize().width;
      this.fieldD = new JTextField();
      panel.add( this.fieldD, gridBagConstraints );
      gridBagConstraints.gridy++;
      gridBagConstraints.insets.top = metrics.getPopupGapSize().height;
      this.fieldE = new JTextField();
      panel.add( this.fieldE, gridBagConstraints );
      gridBagConstraints.gridy++;
      this.fieldF = new JTextField();
      panel.add( this.fieldF, gridBagConstraints );
      panel.setBorder( ComponentFactory.createTitledBorder( thirdGroupTitle ) );
      return panel;
   }

   /**
    * Gives other classes in this package the banner text resolved in the static initializer.
    */
   static String getBannerText() {
      return bannerText;
   }

   /**
    * Converts a string to a char array; when the string is shorter than two
    * characters, its first character is XORed with 2.
    */
   private static char[] toXorChars( final String s ) {
      final char[] result = s.toCharArray();
      if( result.length == 1 ) {
         int x = 0;
         result[ x ] = ( char ) ( result[ x ] ^ 2 );
      }
      return result;
   }

   /**
    * XORs each character with a repeating five-value key (3, 41, 51, 10, 2)
    * and returns the interned result.
    */
   private static String xorToString( char[] chars ) {
      int length = chars.length;
      char ch;
      for( int i = 0; i < length; i++ ) {
         ch = chars[ i ];
         switch( i % 5 ) {
         case 0:
            ch = ( char ) ( ch ^ 3 );
            break;
         case 1:
            ch = ( char ) ( ch ^ 41 );
            break;
         case 2:
            ch = ( char ) ( ch ^ 51 );
            break;
         case 3:
            ch = ( char ) ( ch ^ 10 );
            break;
         default:
            ch = ( char ) ( ch ^ 2 );
            break;
         }
         chars[ i ] = ch;
      }
      // Interning makes equal results share a single String instance.
      return new String( chars ).intern();
   }

   static {
      // Resolves each display string through QResourceManager, using a key made by passing a
      // literal through toXorChars and then xorToString. The prefixes come out of the same
      // two-step transform but are never looked up, so the transformed strings are themselves the
      // prefixes.
      final String[] sss;
      {
         sss = new String[] { "",
            "" };
      }
      heading = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      firstGroupTitle = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      nameLabelText = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      descriptionLabelText = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      secondGroupTitle = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextA = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextB = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextC = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      thirdGroupTitle = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextD = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextE = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      labelTextF = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      bannerText = QResourceManager.getInstance().getString( xorToString( toXorChars( ( sss[ 0 ] ) ) ) );
      // metrics is final and set here, so the constructor and the layout methods can rely on it
      // once class initialization is done.
      metrics = LayoutMetrics.getInstance();
      {
         // The literal array is refilled with the two prefix sources before they are transformed.
         sss[ 0 ] = "";
         sss[ 1 ] = "";
      }
      prefixes = new String[] { xorToString( toXorChars( ( sss[ 0 ] ) ) ),
         xorToString( toXorChars( ( sss[ 1 ] ) ) ) };
   }
}
