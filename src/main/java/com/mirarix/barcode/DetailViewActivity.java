/*
 * Shows one customer's name, address and photo, and lets the user record a discount for that
 * customer. All customer data arrives as extras on the launching intent; the id is kept in user_id
 * as text for later requests. The photo loads on a background task, while onCreate builds the
 * Retrofit client whose api object addDiscount later uses. After a successful discount request the
 * screen closes itself.
 */
package com.mirarix.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class DetailViewActivity extends AppCompatActivity {

    private final String BASE_URL = "http://www.shop-backend.example/app/test/web/";
    private TextView name,addrs;
    private String user_id;
    private ImageView img;
    private EditText discamt;
    private Retrofit retrofit;
    private IAPIMethods api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailview);
        img = (ImageView) findViewById(R.id.addicon);
        name = (TextView) findViewById(R.id.lbl_name_label);
        addrs = (TextView) findViewById(R.id.lbl_addr_label);
        discamt = (EditText) findViewById(R.id.custdisc);
        Intent intent = getIntent();
        // getIntExtra falls back to 0, so a missing id is sent to the server as "0".
        user_id = String.valueOf(intent.getIntExtra("com.barcode.customer.id",0));
        String imgurl = intent.getStringExtra("com.barcode.customer.imageurl");
        name.setText(intent.getStringExtra("com.barcode.customer.name"));
        addrs.setText(intent.getStringExtra("com.barcode.customer.addrs"));
        // The image load needs only BASE_URL and the context, not api, so it can start before the
        // Retrofit client is built.
        new GetImage().execute(imgurl);
        this.retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The api field is only set here, so the request methods below depend on onCreate having
        // run first.
        this.api = this.retrofit.create(IAPIMethods.class);
    }


    private void viewCustomerDetail(String customerImageUrl){
        Call<Bitmap> customerImg = api.getCustomerImage(customerImageUrl);
        customerImg.enqueue(new Callback<Bitmap>() {
            @Override
            public void onResponse(Response<Bitmap> bitmap, Retrofit retrofit) {
                Log.i("barcode bitmap",  String.valueOf(bitmap));
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    //To add the discounts for the customer
    public void addDiscount(View v){
        // The check trims the input, but the untrimmed text is what gets sent; for example " 5 "
        // passes and is sent with its spaces.
        if(!discamt.getText().toString().trim().isEmpty()){
            Call<AddCustDisc> customerDisc = api.updateCustomerDiscount(user_id,discamt.getText().toString());
            customerDisc.enqueue(new Callback<AddCustDisc>(){
                @Override
                public void onResponse(Response<AddCustDisc> resultData, Retrofit retrofit) {
                    if(resultData.isSuccess()){
                        Toast.makeText(getApplicationContext(),"Discount Added",Toast.LENGTH_SHORT).show();
                        // Closing the activity returns to the previous screen once the server
                        // accepts the discount.
                        finish();
                    }
                    else
                        Toast.makeText(getApplicationContext(),"Something went wrong. Please try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Throwable t) {
                    // A network or conversion failure only prints the stack trace, and the user
                    // sees no message.
                    t.printStackTrace();
                }
            });
        }
        else{
            Toast.makeText(getApplicationContext(),"Discount cannot be blank",Toast.LENGTH_SHORT).show();

        }
    }

    public class GetImage extends AsyncTask<String, Void,Bitmap> {

        @Override
        protected Bitmap doInBackground(String... imgurl) {
            // Download Image from URL
            Bitmap bitmap = null;
            try {
                 // Picasso's get() blocks until the download ends, which is why this runs in
                 // doInBackground rather than on the UI thread.
                 bitmap = Picasso.with(DetailViewActivity.this.getApplicationContext())
                        .load(BASE_URL+"uploads/custimages/"+imgurl[0])
                        .get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The downloaded bitmap is passed with a corner value of 20; after an IOException the
            // bitmap passed is still null.
            return ImageConverter.getRoundedCornerBitmap(bitmap,20);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the ImageView can be updated here.
            img.setImageBitmap(result);
        }
    }
}
