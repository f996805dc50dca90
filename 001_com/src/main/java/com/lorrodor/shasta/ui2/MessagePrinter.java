/*
 * Prints each received DragEvent to standard output using its toString form.
 */
package com.lorrodor.shasta.ui2;

class MessagePrinter implements MessageListener {
  final CanvasFrame owner;

  MessagePrinter(CanvasFrame canvasFrame) {
    owner = canvasFrame;
  }

  public void received(DragEvent event) {
    System.out.println(event);
  }
}
