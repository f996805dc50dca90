package com.lorrodor.shasta.document2;

public interface Visitable {
    void accept(final Visitable visitable);
}
