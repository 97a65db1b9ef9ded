package com.nineoldandroids.property;

/**
 * An implementation of {@link Property} to be used specifically with fields of type
 * <code>float</code>.
 */
public abstract class FloatProperty extends Property {
    public FloatProperty(String name) {
        // The boxed Float class is passed as the value type, since a primitive float cannot be a
        // Class argument here.
        super(Float.class, name);
    }
}
