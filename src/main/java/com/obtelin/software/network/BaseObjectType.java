/*
 * Wraps a single payload of type T beside the header. getObject and toString expose only object,
 * not result.
 */
package com.obtelin.software.network;

public class BaseObjectType<T> extends BaseHeader {
    public T object;
    public T result;

    public T getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "BaseObjectType{" +
                "api_data=" + object +
                '}';
    }
}
