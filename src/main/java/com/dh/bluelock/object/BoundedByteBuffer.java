package com.dh.bluelock.object;

public final class BoundedByteBuffer {
    private int capacity;
    private byte[] data;
    private int position;

    /**
     * Starts empty, then copies the initial bytes; if they exceed the capacity nothing is copied
     * and position stays 0.
     */
    public BoundedByteBuffer(int paramInt, byte[] paramArrayOfByte) {
        this.position = 0;
        this.capacity = paramInt;
        this.data = new byte[paramInt];
        write(paramArrayOfByte);
    }

    public final int getCapacity() {
        return this.capacity;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getPosition() {
        return this.position;
    }

    /**
     * True once position reaches capacity, e.g. 20 of 20 bytes written.
     */
    public final boolean isFull() {
        return this.position >= this.capacity;
    }

    // Appends the bytes only if they all fit; returns whether they were written
    public final boolean write(byte[] paramArrayOfByte) {
        // All or nothing: with capacity 20 and position 15, a 6-byte write is refused and nothing
        // changes.
        if (this.position + paramArrayOfByte.length <= this.capacity) {
            int j = paramArrayOfByte.length;
            for (int k = 0; k < j; k++)
                this.data[(k + this.position)] = paramArrayOfByte[k];
            this.position = (j + this.position);
            return true;
        }
        return false;
    }
}
