package com.ralrazo.request;

/**
 * onStart does nothing here; subclasses override it only when needed.
 */
public abstract class	OnResponseListener {
	public void		onStart(){}

	/**
	 * 
	 * @param isSuccess 返回的数据是否正确和有效
	 * @param result
	 */
    public abstract <Result extends RequestResult> void	onComplete(boolean isSuccess, Result result);
}
