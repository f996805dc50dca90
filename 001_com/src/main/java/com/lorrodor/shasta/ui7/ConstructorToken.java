package com.lorrodor.shasta.ui7;

final class ConstructorToken extends ListenerPanel {
    
    private ConstructorToken() {
    }
    
    // Gives package code access to the private constructor.
    ConstructorToken(CardItemListener listener) {
        this();
    }
}
