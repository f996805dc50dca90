package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.NodeType;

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
    public NodeType getType()
      {
        return PrototypeShape.INSTANCE;
      }
  }
