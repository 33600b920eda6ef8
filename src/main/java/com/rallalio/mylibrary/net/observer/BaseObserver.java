/*
 * Adapts RxJava's Observer to the BaseResponse envelope so callers implement only onSuccess and
 * onFail. onSubscribe and onComplete do nothing here, and MyObserver overrides onSubscribe.
 */
package com.rallalio.mylibrary.net.observer;

import com.rallalio.mylibrary.bean.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one server call: onSuccess with the data when the server answers with success, else
 * onFail with the server's message, or with the error's when the call itself fails.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == BaseResponse.SUCCESS) {
            // Data is null when the server sent none; onSuccess gets it as is.
            onSuccess(response.getData());
        } else {
            onFail(response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // HTTP error statuses and connection failures arrive here; their message, possibly null,
        // goes to onFail unchanged.
        onFail(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
