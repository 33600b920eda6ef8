/*
 * Retrofit turns each method into an HTTP request relative to HttpEngine.BASE_URL. Form fields and
 * query parameters come from the arguments, and the body is parsed into BaseResponse with the
 * given data type. Each Observable emits the parsed envelope once; an HTTP error status or a
 * failed connection arrives as onError instead.
 */
package com.rallalio.videomaterail.net;

import com.rallalio.mylibrary.bean.AgreeMentResponse;
import com.rallalio.mylibrary.bean.BaseResponse;
import com.rallalio.mylibrary.bean.CustomerServiceResponse;
import com.rallalio.mylibrary.bean.UserInfoResponse;
import com.rallalio.videomaterail.bean.HomeListResponse;
import com.rallalio.videomaterail.bean.HomeTabResponse;
import com.rallalio.videomaterail.bean.PhoneLoginResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @GET("api/agreement")
    Observable<BaseResponse<AgreeMentResponse>> getAgreementInfo();

    /**
     * Form-encoded, so the phone number travels in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/code")
    Observable<BaseResponse<List<Object>>> getCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<PhoneLoginResponse>> phoneLogin(@Field("phone") String phone, @Field("code") String code);

    @GET("api/category")
    Observable<BaseResponse<HomeTabResponse>> getHomeTab();

    @GET("api/videos")
    Observable<BaseResponse<HomeListResponse>> getVideoList(@Query("page") int page, @Query("cate_id") int cateId);

    @GET("api/customer_service")
    Observable<BaseResponse<CustomerServiceResponse>> getCustomerService();

    /**
     * The token goes in a header named token; HttpEngine passes the stored access token.
     */
    @GET("api/user_info")
    Observable<BaseResponse<UserInfoResponse>> getUserInfo(@Header("token") String token);
}
