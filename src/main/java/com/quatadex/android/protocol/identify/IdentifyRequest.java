package com.quatadex.android.protocol.identify;

/**
 * Request that identifies the device to the server; it carries no fields of its own.
 */
public class IdentifyRequest {
}
