/*
 * Holds a named component together with the QCardLayout it belongs to, as a record with public
 * fields.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;

final class CardEntry {
  public String name;
  public Component component;
  final QCardLayout owner;


  public CardEntry(QCardLayout cardSwitcher, String name, Component component) {
    owner = cardSwitcher;
    this.name = name;
    this.component = component;
  }
}
