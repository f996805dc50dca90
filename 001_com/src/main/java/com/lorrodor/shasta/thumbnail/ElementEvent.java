/*
 * Carries one change reported by a ThumbnailGrid to ElementListeners: a selection, a rename or a
 * properties request. Each setter sets the kind and fills only its own fields, so a listener
 * should read getKind first and then use only the getters for that kind. A setter does not clear
 * the fields of other kinds, so a reused event keeps their old values.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

public final class ElementEvent
extends EventObject {

  public  static final int    SELECTION_NONE  =  0   ;
  public  static final int    SELECTION       =  1   ;
  public  static final int    RENAME          =  2   ;
  public  static final int    PROPERTIES      =  3   ;

  /**
   * Stays SELECTION_NONE until a setter runs; after that, the last setter called decides the kind.
   */
  private            int    kind = SELECTION_NONE     ;
  private           Page element                       ;

  private          Point location                      ;
  private        boolean additive                      ;
  private        boolean alternate                     ;
  private LinkedList<Page>  selection                  ;

  private         String        name                   ;
  private         String       label                   ;

  private        boolean       first                   ;
  private        boolean        last                   ;

  public ElementEvent(ThumbnailGrid source) {
    super(source);
  }

  public void setSelection(
    LinkedList<Page>  selection , Point location, boolean additive, boolean alternate) {
    this.kind        = SELECTION   ;
    this.selection   = selection   ;
    // The single element is set only for a one-page selection; with more pages it keeps its
    // earlier value, which is null on a fresh event. A null list throws NullPointerException here.
    if (this.selection.size() == 1)
    this.element     = this.selection.getFirst();
    this.location    = location    ;
    this.additive    = additive    ;
    this.alternate   = alternate   ;
  }

  public void setRename(
    Page element, String name, String label) {
    this.kind        = RENAME      ;
    this.element     = element     ;
    this.name        = name        ;
    this.label       = label       ;
  }

  public void setProperties(
    Page element, boolean first, boolean last) {
    this.kind        = PROPERTIES  ;
    this.element     = element     ;
    this.first       = first       ;
    this.last        = last        ;
  }

  /**
   * The cast holds because the only constructor takes a ThumbnailGrid as the source.
   */
  public ThumbnailGrid getGrid() {
    return (ThumbnailGrid)getSource();
  }

  public int getKind() {
    return kind;
  }

  public Page getElement() {
    return element;
  }

  public Point getLocation() {
    return location;
  }

  public boolean isAdditive() {
    return additive;
  }

  public boolean isAlternate() {
    return alternate;
  }

  public LinkedList<Page> getSelection() {
    return selection;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public boolean isFirst() {
    return first;
  }

  public boolean isLast() {
    return last;
  }

}
