package com.lorrodor.shasta.ui2;

import java.awt.Component;

final class CardEntry {
  public String name;
  public Component component;
  final CardSwitcher owner;


  public CardEntry(CardSwitcher cardSwitcher, String name, Component component) {
    owner = cardSwitcher;
    this.name = name;
    this.component = component;
  }
}
