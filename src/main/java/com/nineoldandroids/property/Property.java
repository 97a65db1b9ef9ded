/*
 * Holds a property's name and value type, both set once at construction.
 */
package com.nineoldandroids.property;

public abstract class Property {
    private final String name;
    private final Class type;

    public Property(Class type, String name) {
        this.name = name;
        this.type = type;
    }
}
