/*
 * Shows one ticket: building the view starts a banner image load and an HTTP fetch of the ticket
 * record. When the record arrives, the callback fills name, time and address from locally stored
 * values and the seat from the response. onCreate must run first, since it builds the result
 * callback before handing it to VolleyService. The callback writes into views that onCreateView
 * looks up before either request starts.
 */
package com.calteno.vinit.etixjjc.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calteno.vinit.etixjjc.R;
import com.calteno.vinit.etixjjc.app.IResult;
import com.calteno.vinit.etixjjc.app.SharedPreference;
import com.calteno.vinit.etixjjc.app.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketFragment extends android.support.v4.app.Fragment{

    private TextView pName,pTime,pAddr,pSeat;
    private ImageView banner;

    VolleyService mVolleyService;
    IResult mResultCallback = null;
    ProgressBar mProgressBar;

    private static final String TAG = "TicketFragment";
    SharedPreference sharedPreferenceObj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVolleyCallback();
        // The callback is passed by value, so initVolleyCallback must run before this line or the
        // service would hold null.
        mVolleyService = new VolleyService(mResultCallback,getActivity());
        sharedPreferenceObj = new SharedPreference(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket, container, false);
        pName = (TextView) v.findViewById(R.id.pname);
        pTime = (TextView) v.findViewById(R.id.ptime);
        pAddr = (TextView) v.findViewById(R.id.paddr);
        pSeat = (TextView) v.findViewById(R.id.pseat);

        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // Hidden again by both the success and error branches of the callback, so it stays visible
        // until the ticket request ends.
        mProgressBar.setVisibility(View.VISIBLE);

        banner = (ImageView) v.findViewById(R.id.bannerView);
        String url = "http://ticket-host.example:3000/jjc/sBanner";
        mVolleyService.getImageData(banner, url, "smallBanner");

        // The request type string is echoed back to the callback, which uses it only for logging.
        mVolleyService.getDataVolley("GETCALL", createURL());
        return v;
    }

    /**
     * Builds the ticket URL from the stored jjc_id: with id 42 the result ends in jjc_id=42, and
     * with none stored the parameter is left empty.
     */
    String createURL(){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getContext());
        String jValue = preference.getString("jjc_id","--");

        String ticket_url = "http://ticket-host.example:3000/jjc/ticket?jjc_id=";

        // "--" means no id has been stored yet
        if(!jValue.equals("--")){
            ticket_url += jValue;
        }
        return ticket_url;
    }

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON post" + response);
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // optString yields an empty string when seat is absent, so the seat view is
                    // blanked rather than throwing.
                    String pseat = obj.optString("seat");

                    pName.setText(sharedPreferenceObj.getValue("pname", "-"));
                    pTime.setText(sharedPreferenceObj.getValue("ptime", "-"));
                    pAddr.setText(sharedPreferenceObj.getValue("paddr", "-"));
                    pSeat.setText(pseat);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON postThat didn't work!");
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

}
