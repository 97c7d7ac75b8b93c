/*
 * Assigns `SendCodeActivity`'s five view fields by looking up each id through the `Finder`, and
 * clears them again on `unbind`.
 */
package com.norvomex.main.activity.login;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.widgit.BackEditText;

import org.litepal.R;

public class SendCodeActivity_ViewBinding<T extends SendCodeActivity> implements Unbinder {

	protected T target;

	public SendCodeActivity_ViewBinding(T target, Finder finder, Object source) {
		this.target = target;

		// `title` uses the imported `org.litepal.R` id, while the other four use the fully
		// qualified app `R`. `findRequiredViewAsType` requires each view to exist with the given
		// type.
		target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.btn_login = finder.findRequiredViewAsType(source, com.dorronex.xblwjk.R.id.btn_login, "field 'btn_login'", TextView.class);
		target.et_pwd_text = finder.findRequiredViewAsType(source, com.dorronex.xblwjk.R.id.et_pwd_text, "field 'et_pwd_text'", BackEditText.class);
		target.phone_text = finder.findRequiredViewAsType(source, com.dorronex.xblwjk.R.id.phone_text, "field 'phone_text'", TextView.class);
		target.tv_verify_button = finder.findRequiredViewAsType(source, com.dorronex.xblwjk.R.id.tv_verify_button, "field 'tv_verify_button'", TextView.class);
	}

	@Override public void unbind() {
		T target = this.target;
		// Since `target` is nulled at the end, a second `unbind` call throws here instead of
		// silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.title = null;
		target.btn_login = null;
		target.et_pwd_text = null;
		target.phone_text = null;
		target.tv_verify_button = null;

		this.target = null;
	}
}
