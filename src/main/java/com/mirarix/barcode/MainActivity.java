/*
 * Starts a barcode scan and turns the scanned code into a customer lookup that opens the detail
 * screen. scanNow starts the scan activity with request code 0. onActivityResult takes
 * SCAN_RESULT, queries the backend, and writes any status or error into mTopText. On a non-empty
 * result, openCustomerDetail passes the first customer to DetailViewActivity as extras, under the
 * keys that activity reads.
 */
package com.mirarix.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends AppCompatActivity {

    private final String BASE_URL = "http://www.shop-backend.example/app/test/web/";
    private TextView mTopText;
    private String scancode;
    private IAPIMethods api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTopText = (TextView) findViewById(R.id.scaneddata);
    }

    //To Scan the QRCode/BarCode
    public void scanNow(View view) {
        // Resets the status text so a message from an earlier scan does not stay on screen.
        mTopText.setText(getResources().getString(R.string.hello_world));
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Limits intent resolution to this app's own package, so the scan activity must be one
        // declared in this app.
        intent.setPackage("com.mirarix.barcode");
        intent.putExtra("com.google.zxing.client.android.SCAN.MODE", "SCAN_MODE");
        intent.putExtra("com.google.zxing.client.android.SCAN.FORMATS", "SCAN_FORMATS");
        startActivityForResult(intent, 0);
    }

    //When Returned After Scanning
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 0 matches the request code passed in scanNow; other results and cancelled scans are
        // ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                scancode = intent.getStringExtra("SCAN_RESULT");
                 // A new Retrofit client is built for every successful scan and stored in api.
                 Retrofit retrofit = new Retrofit.Builder()
                         .baseUrl(BASE_URL)
                         .addConverterFactory(GsonConverterFactory.create())
                         .build();
                 api = retrofit.create(IAPIMethods.class);
                 Call<List<Customer>> call = api.getCustomers(scancode);
                    call.enqueue(new Callback<List<Customer>>() {
                        @Override
                        public void onResponse(Response<List<Customer>> response, Retrofit retrofit) {
                            // isSuccess covers HTTP 2xx codes; an empty list means the request
                            // worked but no customer has that code.
                            if(response.isSuccess()){
                                if(response.body().size()>0)
                                    openCustomerDetail(response.body());
                                else
                                    mTopText.setText("No customer with such barcode ");
                            }
                            else
                                mTopText.setText("Something went wrong. Please try again");
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            // Runs when the request fails or its response cannot be converted, as
                            // opposed to a non-2xx reply.
                            mTopText.setText("Unable to get data. Please try again");
                        }
                    });

            }
        }
    }

    //To redirect to Details page
    private void openCustomerDetail(List<Customer> customers) {
        Intent intent = new Intent(this, DetailViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the first customer is used. DetailViewActivity reads the id with getIntExtra, so an
        // id stored as a non-int value would come back as its default 0.
        intent.putExtra("com.barcode.customer.id",customers.get(0).getId());
        intent.putExtra("com.barcode.customer.imageurl",customers.get(0).getImgUrl());
        intent.putExtra("com.barcode.customer.name",customers.get(0).getName());
        intent.putExtra("com.barcode.customer.addrs",customers.get(0).getAddress());
        startActivity(intent);
    }
}
