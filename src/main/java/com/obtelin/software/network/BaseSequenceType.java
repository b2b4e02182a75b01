/*
 * Wraps a list payload of type T beside the header, read through getList.
 */
package com.obtelin.software.network;

import java.util.List;

public class BaseSequenceType<T> extends BaseHeader {
    private List<T> object;

    public List<T> getList(){
        return object;
    }

    public int getSize() {
        // Returns 0 for a null list, so callers can size the result without a null check.
        return object == null ? 0 : object.size();
    }

    @Override
    public String toString() {
        return "BaseSequenceType{" +
                "datas=" + object +
                '}';
    }
}
