/*
 * Hands ButterKnife a `SendCodeActivity_ViewBinding` for the target, and that class performs every
 * view lookup in its constructor.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendCodeActivity_ViewBinder implements ViewBinder<SendCodeActivity> {

	@Override public Unbinder bind(Finder finder, SendCodeActivity target, Object source) {
		return new SendCodeActivity_ViewBinding<>(target, finder, source);
	}
}
