/*
 * Unchecked exception for DNS data that cannot be handled, such as a question whose class is not
 * IN. Each of its four constructors passes straight through to the matching RuntimeException
 * constructor.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

public class DNSException extends RuntimeException {
    
	private static final long serialVersionUID = 372670807060894755L;

	public DNSException() {
        super();
    }

    public DNSException(String message) {
        super(message);
    }
    
    public DNSException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public DNSException(Throwable throwable) {
        super(throwable);
    }
}
