/*
 * A document type whose createDocument returns whatever document model the subclass gives from
 * getModel, so subclasses only supply that model.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentType;

public abstract class ContainerBase extends DocumentType
{
    public abstract Document2 getModel();
    @Override
    public com.lorrodor.shasta.document.DocumentItem createDocument()
    {
 return getModel();
    }
}
