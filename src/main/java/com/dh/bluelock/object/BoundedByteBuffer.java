/*
 * Fixed-size byte array filled by appending whole chunks. Position counts the bytes written so far
 * and cannot pass capacity, because a chunk that would overflow is rejected entirely. isFull
 * reports when position reaches capacity.
 */
package com.dh.bluelock.object;

public final class BoundedByteBuffer {
    private int capacity;
    private byte[] data;
    private int position;

    public BoundedByteBuffer(int capacity, byte[] bytes) {
        this.position = 0;
        this.capacity = capacity;
        this.data = new byte[capacity];
        // If the initial bytes exceed capacity, nothing is stored and position stays 0, with no
        // error raised.
        write(bytes);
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

    public final boolean isFull() {
        return this.position >= this.capacity;
    }

    // Appends the bytes only if they all fit; returns whether they were written
    public final boolean write(byte[] bytes) {
        if (this.position + bytes.length <= this.capacity) {
            int j = bytes.length;
            for (int k = 0; k < j; k++)
                this.data[(k + this.position)] = bytes[k];
            this.position = (j + this.position);
            return true;
        }
        return false;
    }
}
