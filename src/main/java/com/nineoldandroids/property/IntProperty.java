package com.nineoldandroids.property;

/**
 * An implementation of {@link Property} to be used specifically with fields of type
 * <code>int</code>.
 */
public abstract class IntProperty extends Property {

    public IntProperty(String name) {
        // The boxed Integer class is passed as the value type, so values travel as Integer
        // objects.
        super(Integer.class, name);
    }

}
