/*
 * Base screen that turns annotations into a layout and bound view fields, joins the event bus and
 * the application's activity list for its lifetime, and offers a progress dialog and error toasts
 * that any thread may use. Subclasses must call super.onCreate first, since that is when annotated
 * fields get their views. onDestroy leaves the bus and the list before the framework teardown
 * runs. bindViews is shared with BaseHolder, which binds row views the same way.
 */
package com.talderex.ask.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.talderex.ask.AskApplication;
import com.talderex.ask.R;
import com.talderex.ask.utils.UIUtils;
import com.talderex.ask.utils.viewmapping.ViewMapping;

import java.lang.reflect.Field;

/**
 * Base of the app's screens. In onCreate, before the subclass body runs, the class's
 * {@link ViewMapping} becomes the layout and every {@link ViewMapping} field (in this class and
 * its superclasses) gets the view with that id; the activity joins the bus until onDestroy.
 */
public abstract class BaseActivity extends ActionBarActivity implements Const {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMapping layout = getClass().getAnnotation(ViewMapping.class);
        // A class without the annotation sets its own content view, and its fields are not bound
        // here.
        if (layout != null) {
            setContentView(layout.value());
            // Binding must follow setContentView, because until then the window holds none of the
            // layout's views.
            bindViews(this, getWindow().getDecorView());
        }
        BUS.register(this);
        AskApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        BUS.unregister(this);
        AskApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Sets each {@link ViewMapping} field of target, walking up its superclasses, to the view of
     * that id under root.
     */
    static void bindViews(Object target, View root) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                // Annotated fields are usually package-private, so access is opened before each
                // set.
                field.setAccessible(true);
                try {
                    // An id absent from root leaves the field null rather than failing here.
                    field.set(target, root.findViewById(mapping.value()));
                } catch (IllegalAccessException e) {
                    // The checked reflection error becomes unchecked, so onCreate and the holder
                    // constructors need not declare it.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * May be called from any thread.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made once, on the UI thread, and reused by later calls.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setMessage(getString(R.string.loading_default));
                }
                mProgressDialog.show();
            }
        });
    }

    /**
     * May be called from any thread.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a showing dialog is dismissed, so a call before any show, or a repeated
                // call, does nothing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the server's message for a {@link BaseException} carrying a server code, and
     * connect_fail for anything else (code -1: the server was not reached), as a toast on the UI
     * thread. May be called from any thread.
     */
    public static void handleException(Exception e) {
        // Example: a BaseException with code 403 shows its own message, while an IOException gives
        // -1 and the generic connect_fail text; a BaseException whose code is itself -1 also gets
        // connect_fail.
        if (BaseException.handle(e) != -1) {
            UIUtils.showToast(e.getMessage());
        } else {
            UIUtils.showToast(R.string.connect_fail);
        }
    }
}
