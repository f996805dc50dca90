/*
 * Declares one callback, update, which receives nodes keyed by Integer plus an enabled flag.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
import java.util.Map;

public interface ElementUpdater
  {
    public abstract void update( Map<Integer, Node> nodes, boolean enabled );
  }
