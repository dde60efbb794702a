package com.evvario.allyhealth.utils.network;

import android.util.Log;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Observer of a patient/support API call whose completion needs nothing and whose error is only
 * logged; subclasses handle onNext and may add to onError.
 */
public abstract class LoggingObserver<T> implements Observer<T> {

    /**
     * Runs the call on the io scheduler and delivers its result on the main thread.
     */
    public static <T> Subscription subscribe(Observable<T> call, Observer<T> observer) {
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.d("Error: ", e.toString());
    }
}
