/*
 * Sets up a document element whose page fit is 65 percent zoom, fitted to width and height and
 * centred; its type is PrototypeShape.INSTANCE.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentType;

public class DefaultElement extends DocumentElement
  {
    public DefaultElement()
      {
        getPageFit().setZoomPercent( 65 );
        getPageFit().setFitWidth( true );
        getPageFit().setFitHeight( true );
        getPageFit().setCentered( true );
      }

    @Override
    public DocumentType getType()
      {
        return PrototypeShape.INSTANCE;
      }
  }
