/*
 * 替身（stand-in）：代替 afinal 的 AjaxCallBack，回调在主线程执行。
 */
package net.tsz.afinal.http;

/**
 * Unlike afinal, this stub has no onStart or progress-rate settings.
 */
public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
