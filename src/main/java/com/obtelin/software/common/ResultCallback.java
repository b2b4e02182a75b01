/*
 * Callback with two outcomes: a typed result on success, or an int code on failure.
 */
package com.obtelin.software.common;

/**
 * 通用请求回调接口
 */

public interface ResultCallback<Result>
{
    void onSuccess(Result result);

    void onFail(int resultCode);
}
