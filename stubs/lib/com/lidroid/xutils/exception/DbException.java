// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the failure of a DbUtils call.
package com.lidroid.xutils.exception;

/** A failed database operation. */
public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
