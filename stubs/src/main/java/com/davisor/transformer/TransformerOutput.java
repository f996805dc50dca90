// Stands in for the output of a conversion of the Davisor document converter (com.davisor.transformer,
// not served by any registry): a file or a stream.
package com.davisor.transformer;

public abstract class TransformerOutput {

    /** What the output is, for messages. */
    public abstract String describe();
}
