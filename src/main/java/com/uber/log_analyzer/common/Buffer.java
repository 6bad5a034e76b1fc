/*
 * Keeps at most maximumSize of the newest distinct items, evicting the oldest from the front. Any
 * value ever pushed is remembered in postedLogs, so it is ignored later even after eviction.
 */
package com.uber.log_analyzer.common;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

public class Buffer<T> extends ArrayDeque<T> {

  private final int maximumSize;
  private Set<T> postedLogs;

  public Buffer(int maximumSize) {
    this.postedLogs = new HashSet<T>();
    this.maximumSize = maximumSize;
  }

  @Override
  public void push(T object) {
    if (!postedLogs.contains(object)) {
      while (size() >= maximumSize){
        removeFirst();
      }
      postedLogs.add(object);
      super.addLast(object);
    }
  }

  @Override
  public synchronized String toString() {
    StringBuilder context = new StringBuilder();
    // Drains the buffer oldest-first, so after a call it is empty and a second call returns an
    // empty string.
    while (!isEmpty()) {
      context.append(pop());
      context.append(System.lineSeparator());
    }
    return context.toString();
  }
}
