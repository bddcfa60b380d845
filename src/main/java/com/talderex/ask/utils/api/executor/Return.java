/*
 * Turns one reflected interface method and its arguments into an HTTP request and decodes the
 * answer. The constructor captures the base URL, method, arguments, handler and the session of
 * that moment. get(), post() or delete() may then switch the verb among those @ApiInfo allows.
 * Both sync() and async() go through execute(), which maps annotated parameters to URL format
 * arguments, text fields and files, adds headers, sends the request and converts the body by the
 * method's generic return type. sync() reports a failure to the handler and rethrows it, while
 * async() hands it to the callback only.
 */
package com.talderex.ask.utils.api.executor;

import com.talderex.ask.utils.ReflectUtils;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.api.AsyncCallback;
import com.talderex.ask.utils.api.ExceptionHandler;
import com.talderex.ask.utils.api.HttpMethod;
import com.talderex.ask.utils.api.annotation.ApiInfo;
import com.talderex.ask.utils.api.annotation.ApiParams;
import com.talderex.ask.utils.api.annotation.Header;
import com.talderex.ask.utils.api.annotation.Params;
import com.talderex.ask.utils.api.annotation.PostEntity;
import com.talderex.ask.utils.api.annotation.PostEntityType;
import com.talderex.model.Session;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One API call, not yet sent: get()/post()/delete() pick the HTTP method (one of its @ApiInfo
 * methods; the first by default), then sync() or async() sends it and parses the answer into T.
 */
public class Return<T> {
    private final String mBaseUrl;
    private final Method mMethod;
    /**
     * One entry per parameter of mMethod, read in step with getParameterAnnotations() in
     * execute().
     */
    private final Object[] mArgs;
    private final ExceptionHandler mExceptionHandler;
    /** Read when the call is built, so a logout that follows an async call doesn't strip its token. */
    private final Session mSession = Storage.getSession();
    private HttpMethod mHttpMethod;

    public Return(String baseUrl, Method method, Object[] args, ExceptionHandler exceptionHandler) {
        mBaseUrl = baseUrl;
        mMethod = method;
        mArgs = args;
        mExceptionHandler = exceptionHandler;
        // Requires mMethod to carry @ApiInfo with at least one method; otherwise building the call
        // throws a NullPointerException or an ArrayIndexOutOfBoundsException.
        mHttpMethod = method.getAnnotation(ApiInfo.class).methods()[0];
    }

    public Return<T> get() {
        return use(HttpMethod.GET);
    }

    public Return<T> post() {
        return use(HttpMethod.POST);
    }

    public Return<T> delete() {
        return use(HttpMethod.DELETE);
    }

    private Return<T> use(HttpMethod httpMethod) {
        // A linear search over the allowed verbs: with GET and POST listed, post() switches and
        // returns this, and delete() throws.
        for (HttpMethod allowed : mMethod.getAnnotation(ApiInfo.class).methods()) {
            if (allowed == httpMethod) {
                mHttpMethod = httpMethod;
                return this;
            }
        }
        // Fails while the call is being built, before anything is sent.
        throw new IllegalStateException(mMethod.getName() + " does not allow " + httpMethod);
    }

    /**
     * Sends the request on this thread. A failure goes to the ExceptionHandler (which shows it),
     * then is thrown; callers of sync() need not show it again.
     */
    public T sync() {
        try {
            return execute();
        } catch (RuntimeException e) {
            if (mExceptionHandler != null) {
                mExceptionHandler.onException(e);
            }
            throw e;
        }
    }

    /**
     * onPreProcess on this thread, then the request and onSuccess or onFailed on an executor
     * thread. Failures go to onFailed only (UICallback shows them itself).
     */
    public void async(final AsyncCallback<T> callback) {
        // Runs before submission, so the callback prepares on the caller's thread before any
        // result can arrive.
        callback.onPreProcess();
        HttpExecutor.submitRunnable(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = execute();
                } catch (RuntimeException e) {
                    // The return keeps onSuccess from running after onFailed; an exception thrown
                    // by onSuccess itself is not caught here.
                    callback.onFailed(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T execute() {
        // urlArgs fill the % slots of the @ApiInfo url in parameter order, and the LinkedHashMaps
        // keep fields in parameter order.
        List<Object> urlArgs = new ArrayList<>();
        Map<String, String> texts = new LinkedHashMap<>();
        Map<String, File> files = new LinkedHashMap<>();
        Annotation[][] annotations = mMethod.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object value = mArgs[i];
            for (Annotation annotation : annotations[i]) {
                // @ApiParams is tested before the null check, so a null argument still takes its
                // slot and later format arguments stay aligned; a null @Params or @PostEntity
                // argument is left out of the request entirely.
                if (annotation instanceof ApiParams) {
                    urlArgs.add(value);
                } else if (value == null) {
                    continue;
                } else if (annotation instanceof Params) {
                    texts.put(((Params) annotation).value(), String.valueOf(value));
                } else if (annotation instanceof PostEntity) {
                    PostEntity entity = (PostEntity) annotation;
                    if (entity.type() == PostEntityType.IMAGE) {
                        // The value of an IMAGE entity must be a File; any other type raises
                        // ClassCastException.
                        files.put(entity.name(), (File) value);
                    } else {
                        texts.put(entity.name(), String.valueOf(value));
                    }
                }
            }
        }
        // For example, a url of "question/%d/" with one @ApiParams argument of 14 yields mBaseUrl
        // followed by "question/14/".
        String url = mBaseUrl + String.format(mMethod.getAnnotation(ApiInfo.class).url(), urlArgs.toArray());

        Map<String, String> headers = new LinkedHashMap<>();
        // Without a stored session the request goes out with no Authorization header.
        if (mSession != null) {
            headers.put("Authorization", "Token " + mSession.token);
        }
        Header header = mMethod.getAnnotation(Header.class);
        if (header != null) {
            // Put after Authorization, so a @Header whose key is Authorization replaces the token
            // header.
            headers.put(header.k(), header.v());
        }

        String body = HttpExecutor.execute(mHttpMethod, url, headers, texts, files);
        // The type to decode is taken from the generic return type through ReflectUtils; the two
        // JSON object types are matched by identity before the Gson fallback.
        Type type = ReflectUtils.getGenericType(mMethod.getGenericReturnType());
        if (type == JSONObject.class) {
            try {
                // An empty body becomes an empty object, so a call that answers nothing still
                // yields a non-null JSONObject.
                return (T) new JSONObject(body.isEmpty() ? "{}" : body);
            } catch (JSONException e) {
                // Wraps the checked JSONException so that execute() throws only unchecked
                // exceptions, which are the only kind sync() and async() catch.
                throw new IllegalStateException("not a JSON object: " + body, e);
            }
        }
        if (type == JsonObject.class) {
            // getAsJsonObject throws IllegalStateException when the body is a JSON array or
            // primitive.
            return (T) JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        }
        return HttpExecutor.GSON.fromJson(body, type);
    }
}
