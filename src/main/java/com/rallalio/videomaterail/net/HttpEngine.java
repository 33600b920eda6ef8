/*
 * Every public method builds its request through the ApiService that init creates and hands it to
 * subscribe with the caller's observer, so the request starts as soon as the method is called.
 * init must therefore run before any call, which App.onCreate ensures. The stored context serves
 * only to read the access token for getUserInfo. subscribe's signature makes the observer's type
 * parameter match the call's data type.
 */
package com.rallalio.videomaterail.net;

import android.content.Context;

import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.bean.BaseResponse;
import com.rallalio.mylibrary.bean.CustomerServiceResponse;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.mylibrary.net.observer.BaseObserver;
import com.rallalio.mylibrary.util.SPUtils;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.bean.HomeTabResponse;
import com.rallalio.videomaterail.bean.PhoneLoginResponse;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's server calls. Each runs on the IO scheduler and answers its observer on the main thread. */
public class HttpEngine {
    /** The server's address: this machine, where the server of stubs/server listens. */
    public static final String BASE_URL = "http://127.0.0.1:8360/";

    private static Context context;
    private static ApiService api;

    /** Called once by the application; the context reads the stored access token. */
    public static void init(Context appContext) {
        // Keeps the application context, so this static does not hold an activity that is passed
        // in.
        context = appContext.getApplicationContext();
        // Gson maps JSON keys onto bean fields by name; the RxJava 2 adapter lets ApiService
        // methods return Observable.
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static <T> void subscribe(Observable<BaseResponse<T>> observable, BaseObserver<T> observer) {
        // subscribeOn moves the request off the calling thread; observeOn delivers onNext and
        // onError on the main thread, so observers may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getAgreementInfo(BaseObserver<AgreeMentResponse> observer) {
        subscribe(api.getAgreementInfo(), observer);
    }

    public static void getCode(String phone, BaseObserver<List<Object>> observer) {
        subscribe(api.getCode(phone), observer);
    }

    public static void phoneLogin(String phone, String code, BaseObserver<PhoneLoginResponse> observer) {
        subscribe(api.phoneLogin(phone, code), observer);
    }

    public static void getHomeTab(BaseObserver<HomeTabResponse> observer) {
        subscribe(api.getHomeTab(), observer);
    }

    public static void getVideoList(int page, int cateId, BaseObserver<HomeListResponse> observer) {
        subscribe(api.getVideoList(page, cateId), observer);
    }

    public static void getCustomerService(BaseObserver<CustomerServiceResponse> observer) {
        subscribe(api.getCustomerService(), observer);
    }

    public static void getUserInfo(BaseObserver<UserInfoResponse> observer) {
        // The token is read at call time, so a token stored just before this call is already used.
        subscribe(api.getUserInfo(SPUtils.getAccessToken(context)), observer);
    }
}
