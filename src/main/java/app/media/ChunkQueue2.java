/*
 * A first-in-first-out queue of chunks backed by an ArrayList: add appends at the tail and poll
 * removes and returns the head.
 */
package app.media;

import java.util.ArrayList;

  class ChunkQueue2 {
  private ArrayList<SctpChunk> chunks = new ArrayList<SctpChunk>();

  public ChunkQueue2(){
    chunks = new ArrayList<SctpChunk>();
  }

  /**
   * Returns null when the queue is empty; removing index 0 shifts every remaining chunk down.
   */
  public SctpChunk poll() {
    SctpChunk chunk = null;
    if (chunks != null && ListUtils.size(chunks) > 0) {
      chunk = ListUtils.toList(chunks).get(0);
      ListUtils.removeAt(chunks, 0);
    }
    return chunk;
  }

  public void add(SctpChunk chunk) {
    chunks.add(chunk);
  }

  public int size() {
    return ListUtils.size(chunks);
  }

  public void clear(){
    chunks.clear();
  }
}
