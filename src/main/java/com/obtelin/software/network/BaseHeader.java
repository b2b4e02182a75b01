/*
 * Holds the code and message shared by every response envelope. code is a boxed Integer, so an
 * absent code stays null.
 */
package com.obtelin.software.network;

import java.io.Serializable;

public class BaseHeader implements Serializable {
    public Integer code;
    public String message;

    @Override
    public String toString() {
        return "BaseHeader{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
