/*
 * Holds two immutable strings, the second a realm, compared and hashed by both values. toString
 * gives the first, then realm= and the quoted second.
 */
package com.squareup.okhttp;

public final class f {
    private final String a;
    // 领域（realm）
    private final String b;

    public f(String name, String realm) {
        this.a = name;
        this.b = realm;
    }

    public String a() {
        return this.a;
    }

    public String b() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof f)
                && (com.squareup.okhttp.internal.Util.equal(this.a, ((f) other).a))
                && (com.squareup.okhttp.internal.Util.equal(this.b, ((f) other).b));
    }

    @Override
    public int hashCode() {
        int i = 0;
        // The hash is (899 + hash of b) * 31 + hash of a, with nulls as 0; both null gives 27869.
        int j = 899 + (this.b == null ? 0 : this.b.hashCode());
        int k = this.a != null ? this.a.hashCode() : i;
        return j * 31 + k;
    }

    @Override
    public String toString() {
        return this.a + " realm=" + "\"" + this.b + "\"";
    }
}
