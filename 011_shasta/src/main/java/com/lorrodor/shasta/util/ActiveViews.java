package com.lorrodor.shasta.util;

import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.main.MainFrame;
import com.lorrodor.shasta.view.Document2;

/** A collection of utility methods for dealing with the active views. */
public class ActiveViews {

  /** Returns the document shown in the main window, or null when none is open. */
  public static Document2 getActiveDocument() {
    return ((MainFrame) Application.getInstance().getFrame()).getDocument();
  }
  /** Returns the Page of the first stored value, or null. */
  public static Page getActiveView() {
    Page result = null;
    LinkedList list = ValueStore.getInstance().getValues();
    if( list.size() > 0 ) {
      Object obj = list.getFirst();
      if( obj != null && obj instanceof Element2 ) {
        result = (Page)((Element2)obj).findAncestor( Page.class );
      }
    }
    return result;
  }
  /** Returns the common view if there is one, otherwise the common model. */
  public static Element2 getActiveOrCommonView() {
    Element2 result = null;
    if(( result = getCommonView()) == null ) {
      result = getCommonModel();
    }
    return result;
  }
  /** Returns the Page shared by all stored values, or null if they don't share one. */
  public static Page getCommonView() {
    LinkedList list = ValueStore.getInstance().getValues();
    if( list == null ) { return null; }
    Page result = null;
    for( Iterator it = list.iterator(); it.hasNext(); ) {
      Object obj = it.next();
      if( !( obj instanceof Element2 )) {
        return null;
      }
      if( obj instanceof Page ) {
        return null;
      }
      Page view3 = (Page) ((Element2)obj).findAncestor( Page.class );
      if( view3 == null ) {
        return null;
      } else {
        if( result == null ) {
          result = view3;
        } else {
          if( view3 != result ) {
            return null;
          }
        }
      }
    }
    return result;
  }
  /** Returns the PageContainer shared by all stored Pages, or null if they don't share one. */
  public static PageContainer getCommonModel() {
    LinkedList list = ValueStore.getInstance().getValues();
    if( list == null ) { return null; }
    PageContainer result = null;
    for( Iterator it = list.iterator(); it.hasNext(); ) {
      Object obj = it.next();
      if( !( obj instanceof Page )) {
        return null;
      }
      PageContainer model = ((Page)obj).getPageContainer();
      if( model == null ) {
        return null;
      } else {
        if( result == null ) {
          result = model;
        } else {
          if( model != result ) {
            return null;
          }
        }
      }
    }
    return result;
  }
  /** Walks up the parents starting at the given element and returns the first target, or null. */
  public static Element2 findAncestor( Element2 view ) {
    if( view.isVisible()) { return view; }
    if( view.getParent() == null ) { return null; }
    return findAncestor( view.getParent());
  }

}
