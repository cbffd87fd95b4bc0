// Stand-in for the waychel toolkit's database error.
package com.waychel.tools.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
