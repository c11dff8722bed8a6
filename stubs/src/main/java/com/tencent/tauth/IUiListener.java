// Stand-in for the QQ SDK com.tencent.tauth (a sign-in service, not available): the callback of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
