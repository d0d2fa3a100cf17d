package com.quavivex.lereader.core.text;

/**
 * The engine's list type; java.util.LinkedList serves all its uses.
 */
public class LinkedList<E> extends java.util.LinkedList<E> {
}
