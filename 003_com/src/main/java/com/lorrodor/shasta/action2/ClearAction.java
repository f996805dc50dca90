/*
 * A single shared action whose three label strings are decoded when the class loads: the first is
 * passed to the superclass constructor, and the other two are icon paths. It answers false from
 * acceptsKind, and when triggered it runs the inherited handling and then refreshes
 * CompanionAction's shared instance.
 */
package com.lorrodor.shasta.action2;

import java.awt.event.ActionEvent;

public class ClearAction extends KindChangeAction {

  public static final ClearAction INSTANCE;

  private static final String[] labels;
  static {
    String[] labels2 = {
        "",
        "",
        ""
    };

    // Decodes the obfuscated label strings.
    for (int i = 0; i < labels2.length; i++) {
      char[] encoded = labels2[i].toCharArray();

      int length = encoded.length;
      for (int j = 0; length > j; j++) {
        int i2;

        switch (j % 5) {
        case 0:
          i2 = 47;
          break;

        case 1:
          i2 = 4;
          break;

        case 2:
          i2 = 3;
          break;

        case 3:
          i2 = 1;
          break;

        default:
          i2 = 20;
          break;
        }

        // The key is chosen by j % 5, so it repeats every five characters; position 5 uses the
        // same key as position 0.
        encoded[j] = (char) (i2 ^ encoded[j]);
      }

      labels2[i] = new String(encoded).intern();
    }

    labels = labels2;
    // INSTANCE is created only after labels is assigned, because the constructor reads labels and
    // would otherwise find it null.
    INSTANCE = new ClearAction();
  }

  private ClearAction() {
    super(labels[0], null);
    setSmallIconFromPath(labels[2]);
    setDisabledIconFromPath(labels[1]);
  }

  @Override
  protected boolean acceptsKind() {
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);

    // The refresh comes after the inherited handling, so the companion action sees the state that
    // handling left.
    CompanionAction.INSTANCE.refresh();
  }
}
