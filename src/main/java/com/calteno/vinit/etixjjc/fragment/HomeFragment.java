/*
 * Home screen that fetches the current record from the server's getInfo endpoint each time its
 * view is created. It shows the record's name, time and address and saves the fields into the
 * shared "ah_firebase" store through SharedPreference. Results arrive through the IResult callback
 * built in initVolleyCallback, which must exist before VolleyService because the service receives
 * it in its constructor. The "firstTime" flag in that store is set false after a response parses
 * and true after a parse failure or request error; MyReceiver also sets it true. If no network is
 * active when the fragment is created, an alert says so, but the request is still issued.
 */
package com.calteno.vinit.etixjjc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calteno.vinit.etixjjc.R;
import com.calteno.vinit.etixjjc.app.Config;
import com.calteno.vinit.etixjjc.app.IResult;
import com.calteno.vinit.etixjjc.app.SharedPreference;
import com.calteno.vinit.etixjjc.app.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    IResult mResultCallback = null;
    ProgressBar mProgressBar;
    private TextView pAddr;
    private TextView pName;
    private TextView pTime;
    private SharedPreference sharedPreferenceObj;
    VolleyService mVolleyService;

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        this.mVolleyService = new VolleyService(this.mResultCallback, getActivity());
        this.sharedPreferenceObj = new SharedPreference(getActivity());
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection at all; a connection still being set up counts
        // as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            AlertDialog.Builder builder;
            // On API 21 and later the dialog uses the Material alert theme; older versions get the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getContext());
            }
            builder.setTitle("Check your Internet Connection").setMessage("Make sure your phone has an internet connection and try again?").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                // Empty handler: the OK button only dismisses the dialog.
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        this.pName = (TextView) v.findViewById(R.id.pName);
        this.pTime = (TextView) v.findViewById(R.id.pTime);
        this.pAddr = (TextView) v.findViewById(R.id.pAddr);
        this.mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        String url = Config.pre_url + "getInfo";
        // Read with default true but only logged; the fetch below runs whatever its value.
        Boolean firstime = this.sharedPreferenceObj.getValue("firstTime", true);
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mVolleyService.getDataVolley("GETCALL", url);
        Log.d(TAG, "Refresh value is" + firstime);
        return v;
    }

    void initVolleyCallback() {
        this.mResultCallback = new IResult() {
            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifySuccess(String requestType, String response) {
                Log.d(HomeFragment.TAG, "Volley requester " + requestType);
                Log.d(HomeFragment.TAG, "Volley JSON post" + response);
                HomeFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    // optString yields "" for absent keys, so a partial reply blanks those views
                    // and stores empty strings rather than failing.
                    JSONObject myJson = new JSONObject(response);
                    String jid = myJson.optString("pid");
                    String jname = myJson.optString("pname");
                    String jtime = myJson.optString("ptime");
                    String jaddr = myJson.optString("paddress");
                    HomeFragment.this.pName.setText(jname);
                    HomeFragment.this.pTime.setText(jtime);
                    HomeFragment.this.pAddr.setText(jaddr);
                    // The address is saved under "paddr", not the JSON name "paddress"; readers of
                    // the store must use that key.
                    HomeFragment.this.sharedPreferenceObj.setValue("pid", jid);
                    HomeFragment.this.sharedPreferenceObj.setValue("pname", jname);
                    HomeFragment.this.sharedPreferenceObj.setValue("ptime", jtime);
                    HomeFragment.this.sharedPreferenceObj.setValue("paddr", jaddr);
                    // Written last, so it is false only once every field above was stored.
                    HomeFragment.this.sharedPreferenceObj.setValue("firstTime", false);
                } catch (JSONException e) {
                    // A response that is not a JSON object leaves the views and stored fields
                    // unchanged and sets the flag back to true.
                    HomeFragment.this.sharedPreferenceObj.setValue("firstTime", true);
                    e.printStackTrace();
                }
            }

            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifyError(String requestType, VolleyError error) {
                Log.d(HomeFragment.TAG, "Volley requester " + requestType);
                Log.d(HomeFragment.TAG, "Volley JSON postThat didn't work!");
                // Errors hide the progress bar but keep any text already shown.
                HomeFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                HomeFragment.this.sharedPreferenceObj.setValue("firstTime", true);
            }
        };
    }
}
