package com.talderex.ask.utils.api;

import com.talderex.ask.utils.api.executor.Return;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind the ServiceApi proxy: each call becomes a Return that sends the request the method's
 * annotations describe to baseUrl.
 */
public class ApiInvokeHandler implements InvocationHandler {
    private final String mBaseUrl;
    private final ExceptionHandler mExceptionHandler;

    public ApiInvokeHandler(String baseUrl, ExceptionHandler exceptionHandler) {
        mBaseUrl = baseUrl;
        mExceptionHandler = exceptionHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        return new Return<>(mBaseUrl, method, args == null ? new Object[0] : args, mExceptionHandler);
    }
}
