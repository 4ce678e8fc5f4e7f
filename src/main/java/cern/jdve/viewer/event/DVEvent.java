/*
 * Base event that carries its source and an integer id naming the event type.
 */
package cern.jdve.viewer.event;

import java.util.EventObject;

public abstract class DVEvent extends EventObject {

    private final int id;

    public DVEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
