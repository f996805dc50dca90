package com.lorrodor.shasta.ui;

class KeyValuePair {
  private String value;
  private String name;
  final SelectionDialog owner;
  
  public KeyValuePair(SelectionDialog owner, String name, String value)
  {
    this.owner = owner;
    this.name = name;
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
}
