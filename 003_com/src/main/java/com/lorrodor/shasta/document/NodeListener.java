package com.lorrodor.shasta.document;

public interface NodeListener
    {
    void onNodeRemoved(Node node);

    void onNodeAdded(Node node);

    }
