/*
 * Fetches the terms text from the server and shows it as HTML in a WebView, using the contact-us
 * layout with the edit control hidden. onCreate sets up the header and the back button, then calls
 * getTerms, which posts the request with a long timeout. showTerms reads the first entry of the
 * returned list and loads its "term" field into the WebView. The progress dialog that getTerms
 * shows is dismissed on every outcome, by the error listener or at the end of showTerms.
 */
package com.lorbera.orchid.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Constant.ConstantUrl;
import com.lorbera.orchid.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditions extends Activity {
    TextView txt_nodata,txtback,txtedit,txthome;
    Context context = this;
    ProgressDialog progressDialog;
    WebView webview;
    Typeface type,type1;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the contact-us layout; the header, back, edit and WebView ids are what this screen
        // sets up.
        setContentView(R.layout.activity_contactus);
        txt_nodata = findViewById(R.id.txt_nodata1);
        txtback = findViewById(R.id.txtback);
        txthome = findViewById(R.id.texthome);
        webview= findViewById(R.id.webview1);
        txtback.setVisibility(View.VISIBLE);
        txtedit = findViewById(R.id.txtedit);
        txtedit.setVisibility(View.GONE);
        type1 = Typeface.createFromAsset(context.getAssets(), "Helvetica Bold.ttf");
        type = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        txtback.setTypeface(type);
        txthome.setTypeface(type1);
        txthome.setText("Terms and Conditions");
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
      getTerms();
    }

    private void getTerms() {
        // The dialog is created and shown before the request, then dismissed either in the error
        // listener or at the end of showTerms.
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ConstantUrl.terms_conditions_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showTerms(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(TermsConditions.this,error.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

        // A new queue is built on each call to getTerms; onCreate is the only caller shown.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The first attempt waits 50000 ms, and with one retry and multiplier 1.0 the retry
        // timeout grows by 50000 × 1.0 to 100000 ms. The error listener can therefore fire about
        // 150 s after the request starts.
        DefaultRetryPolicy defaultRetryPolicy=new DefaultRetryPolicy(50000,1,1.0f);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Displays the terms only when code is "1" and reads just the first element of "list". An
     * empty list or a missing "term" key throws JSONException, which is caught below, and the
     * WebView stays blank.
     */
    private void showTerms(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            String code=jsonObject.getString("code");
            String status=jsonObject.getString("message");
            if (code.equals("1")){
                JSONArray jsonArray=jsonObject.getJSONArray("list");
              JSONObject jObject=jsonArray.getJSONObject(0);
              String detail=jObject.getString("term");
                // The string is loaded as the page content itself with MIME type text/html, not as
                // a URL.
                webview.loadData(detail,"text/html","utf-8");


            }else {
                Toast.makeText(this,status,Toast.LENGTH_SHORT).show();
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Placed after the try/catch so the dialog closes whether the terms were shown, an error
        // code came back or parsing failed.
        progressDialog.dismiss();
    }
}
