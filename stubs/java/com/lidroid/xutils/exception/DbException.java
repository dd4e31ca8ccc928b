// Stand-in for xUtils 2 (not served by a registry): checked exception thrown by every DbUtils data operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException() {
        super();
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
