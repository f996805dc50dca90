package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.ui.ElementType;

/**
 * Renders cells on a table list with type-specific details.
 */
class PaletteCellRenderer extends DefaultListCellRenderer {


  /** The owning table colors. */
  final TableColors theme;

  /**
   * The name of the property denoting the selection state.
   */
  private static final String selectedProperty;

  static {
    String propName = "";
    char[] xorEncodedString = propName.toCharArray();
    int stringLength = xorEncodedString.length;
    for (int i = 0; i < stringLength; ++i) {
      char xorOperator;
      switch (i % 5) {
        case 0 :
          xorOperator = 'D';
          break;
        case 1 :
          xorOperator = '\u0010';
          break;
        case 2 :
          xorOperator = 'u';
          break;
        case 3 :
          xorOperator = '\u0002';
          break;
        default :
          xorOperator = '=';
      }
      xorEncodedString[i] = (char) (xorEncodedString[i] ^ xorOperator);
    }
    selectedProperty = new String(xorEncodedString).intern();
  }


  private PaletteCellRenderer(TableColors arg) {
    super();
    this.theme = arg;
  } // end default constructor


  /**
   *
   * @param table  the list being rendered.
   * @param value  the item to render.
   * @param row  the index of the cell.
   * @param m  whether the cell is selected.
   * @param focus  whether the cell has focus.
   * @return table cell component.
   */
  @Override
  public Component getListCellRendererComponent(JList table,
          Object value, int row, boolean m, boolean focus) {

    Component cell = super.getListCellRendererComponent(
            table, value, row, m, focus);

    ElementType item = ((ElementType) value);

    setText(item.getSummary());

    setIcon(item.getIcon());

    Boolean selStatus = (Boolean)
                    table.getClientProperty(selectedProperty);
    if (selStatus != null && selStatus) {
      setBackground(TableColors.getTertiaryColor());

      setForeground(TableColors.getQuaternaryColor());

      if (LoggerFactory.stopFlag != 0) {
        setBackground(TableColors.getPrimaryColor());

        setForeground(TableColors.getSecondaryColor());
      }

    } else {

      setBackground(TableColors.getPrimaryColor());

      setForeground(TableColors.getSecondaryColor());
    }


    return cell;
  } // end getListCellRendererComponent(table, object, int, boolean, boolean)


}
// end class PaletteCellRenderer
