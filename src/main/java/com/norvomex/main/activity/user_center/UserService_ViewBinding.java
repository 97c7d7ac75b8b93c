/*
 * Looks up the user-service screen's web view, title text, edit layout, edit box and send view in
 * a source and stores them in the matching fields of a UserService, then sets those fields back to
 * null on unbind. The fields are only usable after the constructor has run, and unbind works only
 * once.
 */
package com.norvomex.main.activity.user_center;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class UserService_ViewBinding<T extends UserService> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails if its id is absent from source or, for the typed lookups, if the view has
     * another class; the quoted field name is used in that error.
     */
    public UserService_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        
        target.service_webView = finder.findRequiredViewAsType(source, R.id.service_webView, "field 'service_webView'", WebView.class);
        target.title = finder.findRequiredViewAsType(source, org.litepal.R.id.title, "field 'title'", TextView.class);
        target.user_service_edit_layout = finder.findRequiredView(source, R.id.user_service_edit_layout, "field 'user_service_edit_layout'");
        target.user_service_edit = finder.findRequiredViewAsType(source, R.id.user_service_edit, "field 'user_service_edit'", EditText.class);
        target.user_service_send = finder.findRequiredView(source, R.id.user_service_send, "field 'user_service_send'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one set target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.service_webView = null;
        target.title = null;
        target.user_service_edit_layout = null;
        target.user_service_edit = null;
        target.user_service_send = null;

        this.target = null;
    }
}
