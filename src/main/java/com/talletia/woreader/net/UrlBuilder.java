package com.talletia.woreader.net;

/**
 * Builds an operator URL: the base, then "/value" path segments in the order they are appended,
 * then "name=value" query parameters. Values go in as given (callers encode what needs it), a
 * null value as empty. A base with nothing appended comes back unchanged.
 */
public class UrlBuilder {

    private final StringBuilder path;
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder(String base) {
        this.path = new StringBuilder(base == null ? "" : base);
    }

    public UrlBuilder append(String value) {
        path.append('/').append(value == null ? "" : value);
        return this;
    }

    public UrlBuilder appendValue(String value) {
        return append(value);
    }

    public UrlBuilder addParam(String name, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(name).append('=').append(value == null ? "" : value);
        return this;
    }

    @Override
    public String toString() {
        if (query.length() == 0) {
            return path.toString();
        }
        return path.toString() + (path.indexOf("?") < 0 ? "?" : "&") + query;
    }
}
