/*
 * Declares a final class that has no fields, constructors or methods.
 */
package com.quatadex.android.config;

public final class QuataDexConfig {

}
