package com.lorrodor.shasta.model;

import java.util.Map;

public interface ElementUpdater
  {
    public abstract void update( Map<Integer, Node> nodes, boolean enabled );
  }
