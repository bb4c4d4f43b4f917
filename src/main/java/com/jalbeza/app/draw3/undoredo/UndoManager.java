/*
 * Two stacks hold the history: add records a change that the caller has already applied and
 * empties the redo stack, while undo and redo move the newest change across, calling its undo or
 * redo on the way. Either does nothing when its stack is empty.
 */
package com.jalbeza.app.draw3.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The drawing's history. A new change drops what was undone.
 */
public class UndoManager {

    private final Deque<Changeable> done = new ArrayDeque<>();
    private final Deque<Changeable> undone = new ArrayDeque<>();

    public void add(Changeable change) {
        done.push(change);
        undone.clear();
    }

    public void undo() {
        if (!done.isEmpty()) {
            Changeable change = done.pop();
            change.undo();
            undone.push(change);
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Changeable change = undone.pop();
            change.redo();
            done.push(change);
        }
    }

    public void clear() {
        done.clear();
        undone.clear();
    }
}
