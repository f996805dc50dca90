package com.lorrodor.shasta.events;

/**
 * Marks the classes that write the actions of the exported movie
 * (movie builders, clip writers and action writers).
 */
public interface ActionVisitor {
}
