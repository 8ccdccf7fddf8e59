/*
 * Declares the backend's HTTP calls for Retrofit: a customer lookup by scanned code, a customer
 * image fetch, and a discount update. Query parameters are added after the fixed r route.
 */
package com.mirarix.barcode;

import android.graphics.Bitmap;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

public interface IAPIMethods {
    @GET("index.php?r=customers/get-customers")
    @Headers("Content-Type: application/json")
    Call<List<Customer>> getCustomers(@Query("code") String code);

    @GET("uploads/custimages/{imgpath}")
    Call<Bitmap> getCustomerImage(@Path("imgpath")String imgpath);

    @GET("index.php?r=customer-discount/add-disc")
    Call<AddCustDisc> updateCustomerDiscount(@Query("customer_id") String customer_id,@Query("discountamt") String discount);
}
