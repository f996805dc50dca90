package com.lorrodor.shasta.panel;

/**
 * Makes the new document that a page of the page chooser describes and hands it to
 * the consumer.
 */
public abstract class DocumentBuilder {
    public abstract void build(DocumentConsumer consumer);
}
