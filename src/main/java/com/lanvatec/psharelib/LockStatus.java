/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvatec.psharelib;

public class LockStatus {
}
