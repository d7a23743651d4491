package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/**
 * The login panel stack; getFirst is the top, or null when the stack is empty.
 */
public class SDKStack<T> {

    private final LinkedList<T> items = new LinkedList<T>();

    public void push(T item) {
        items.addFirst(item);
    }

    public T pop() {
        // Unlike getFirst, this throws NoSuchElementException on an empty stack, so check empty()
        // first.
        return items.removeFirst();
    }

    public T getFirst() {
        return items.peekFirst();
    }

    public boolean empty() {
        return items.isEmpty();
    }
}
