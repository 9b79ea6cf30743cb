package com.calteno.vinit.etixjjc.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;

public class VolleyService {
    IResult mResultCallback = null;
    RequestQueue mRequestQueue;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public void getDataVolley(final String requestType, String url) {
        mRequestQueue.add(new StringRequest(Request.Method.GET, url, successListener(requestType), errorListener(requestType)));
    }

    public void postDataVolley(final String requestType, String url, final String body) {
        mRequestQueue.add(new StringRequest(Request.Method.POST, url, successListener(requestType), errorListener(requestType)) {
            @Override
            public String getBodyContentType() {
                return "text/plain; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(Charset.forName("UTF-8"));
            }
        });
    }

    public void getImageData(final ImageView imageView, String url, String requestType) {
        mRequestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, errorListener(requestType)));
    }

    Response.Listener<String> successListener(final String requestType) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mResultCallback.notifySuccess(requestType, response);
            }
        };
    }

    Response.ErrorListener errorListener(final String requestType) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mResultCallback.notifyError(requestType, error);
            }
        };
    }
}
