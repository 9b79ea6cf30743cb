/*
 * Links a user-entered JJC ID with the device's Firebase registration id on the server, and lets
 * the user remove that link. Registration and removal are GET requests built by createURL and
 * deleteURL and sent through VolleyService; the replies come back through the IResult callback
 * from initVolleyCallback. A successful reply writes or removes "jjc_id" in the default
 * preferences, and then checkAlreadyRegistered re-reads it to switch the screen between its form
 * and registered states. The Firebase id comes from the "regId" key of the Config.SHARED_PREF
 * store. A local broadcast receiver, active only between onResume and onPause, subscribes to the
 * global topic on registration-complete and shows push messages.
 */
package com.calteno.vinit.etixjjc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calteno.vinit.etixjjc.R;
import com.calteno.vinit.etixjjc.app.Config;
import com.calteno.vinit.etixjjc.app.IResult;
import com.calteno.vinit.etixjjc.app.VolleyService;
import com.calteno.vinit.etixjjc.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Firebase registration id; null until checkAlreadyRegistered finds a stored "regId", and
     * register clicks are refused while it is null.
     */
    String device_id;
    private EditText jjc_id;
    /**
     * The JJC ID being registered: taken from the text field on a register click, or from
     * preferences when already registered.
     */
    String jjc_value;
    IResult mResultCallback = null;
    ProgressBar mProgressBar;
    /**
     * Created in onCreate, registered in onResume for two actions and unregistered in onPause, so
     * broadcasts are missed while paused.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    VolleyService mVolleyService;
    private Button refresh;
    private Button register;
    private TextView txtMessage;

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        // Must follow initVolleyCallback, because the service is given the callback field's
        // current value.
        this.mVolleyService = new VolleyService(this.mResultCallback, getActivity());
        RegisterFragment.this.mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Config.REGISTRATION_COMPLETE)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(Config.TOPIC_GLOBAL);
                } else if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(RegisterFragment.this.getActivity(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                    RegisterFragment.this.txtMessage.setText(message);
                }
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.fragment_register);
        this.txtMessage = (TextView) v.findViewById(R.id.txt_message);
        this.register = (Button) v.findViewById(R.id.register);
        this.jjc_id = (EditText) v.findViewById(R.id.jjc_id);
        this.mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        this.refresh = (Button) v.findViewById(R.id.refresh);
        v.clearFocus();
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch reach other handlers after the keyboard is
                // hidden.
                RegisterFragment.this.hideKeyboard(view);
                return false;
            }
        });
        // Runs after all views are found, since it changes their state.
        checkAlreadyRegistered();
        this.refresh.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                RegisterFragment.this.mProgressBar.setVisibility(View.VISIBLE);
                // Removal uses the stored device_id; no ID check is made here because refresh is
                // enabled only in the registered state.
                RegisterFragment.this.mVolleyService.getDataVolley("GETCALL", RegisterFragment.this.deleteURL());
            }
        });
        this.register.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                RegisterFragment.this.jjc_value = RegisterFragment.this.jjc_id.getText().toString();
                // Checks run in order: empty ID first, then a missing Firebase id; a request is
                // sent only when both pass.
                if (TextUtils.isEmpty(RegisterFragment.this.jjc_value)) {
                    Toast.makeText(RegisterFragment.this.getActivity(), "Empty JJC ID Field. Please enter JJC ID", Toast.LENGTH_SHORT).show();
                } else if (RegisterFragment.this.device_id == null) {
                    Toast.makeText(RegisterFragment.this.getActivity(), "Device not ready for notifications yet. Please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    RegisterFragment.this.mVolleyService.getDataVolley("GETCALL", RegisterFragment.this.createURL());
                    RegisterFragment.this.mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        return v;
    }

    /**
     * Uses "--" as the absent marker for both keys. With no stored JJC ID the form is shown: text
     * field visible, register enabled, refresh disabled. With one, for example "A12", the field is
     * hidden, register is disabled and dimmed, refresh is enabled, and the message reads
     * "Registered with JJC ID : A12".
     */
    void checkAlreadyRegistered() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String jValue = settings.getString("jjc_id", "--");
        String dValue = getActivity().getApplicationContext().getSharedPreferences(Config.SHARED_PREF, Context.MODE_PRIVATE).getString("regId", "--");
        // Without a stored Firebase id, device_id keeps its current value, which starts as null.
        if (!dValue.equals("--")) {
            this.device_id = dValue;
        }
        Log.e(TAG, "Firebase reg id: " + dValue);
        Log.e(TAG, "JJC id: " + jValue);
        if (jValue.equals("--")) {
            this.refresh.setEnabled(false);
            this.register.setEnabled(true);
            this.jjc_id.setVisibility(View.VISIBLE);
            this.txtMessage.setText("");
            this.register.setAlpha(1.0f);
            return;
        }
        this.jjc_value = jValue;
        this.device_id = dValue;
        this.refresh.setEnabled(true);
        this.register.setEnabled(false);
        this.register.setAlpha(0.1f);
        this.jjc_id.setVisibility(View.INVISIBLE);
        this.txtMessage.setText("Registered with JJC ID : " + jValue);
    }

    /**
     * commit is synchronous, so the checkAlreadyRegistered call that follows in the success
     * callback already sees the new ID.
     */
    void registerDevice() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("jjc_id", this.jjc_value);
        editor.commit();
    }

    /**
     * Deleting "jjc_id" makes the next checkAlreadyRegistered show the form again.
     */
    void removeDevice() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("jjc_id").commit();
        Log.e("Reg Value", settings.getString("regId", "--"));
    }

    /**
     * Example: JJC ID "A 1" gives pre_url + "register?os=android&jjc_id=A%201&device_id=" followed
     * by the Firebase id.
     */
    String createURL() {
        String jjc_url = Config.pre_url + "register?os=android&jjc_id=";
        // the user-typed ID is encoded so it cannot add or alter query parameters
        jjc_url += Uri.encode(this.jjc_value) + "&device_id=" + this.device_id;
        Log.e(TAG, jjc_url);
        return jjc_url;
    }

    String deleteURL() {
        // device_id is appended as stored, without encoding.
        String del_url = Config.pre_url + "deleteRegister?device_id=";
        del_url += this.device_id;
        Log.e(TAG, del_url);
        return del_url;
    }

    void initVolleyCallback() {
        this.mResultCallback = new IResult() {
            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifySuccess(String requestType, String response) {
                Log.d(RegisterFragment.TAG, "Volley requester " + requestType);
                Log.d(RegisterFragment.TAG, "Volley JSON post" + response);
                // Replies can arrive after the fragment is detached; this return avoids touching
                // views or the activity then.
                if (!RegisterFragment.this.isAdded()) {
                    return;
                }
                RegisterFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject myJson = new JSONObject(response);
                    // Missing keys give "", so only an explicit "success" matches. "register" is
                    // tested first, so a reply reporting both is treated as a registration.
                    String value = myJson.optString("register");
                    String remvalue = myJson.optString("delete");
                    if (value.equals("success")) {
                        Toast.makeText(RegisterFragment.this.getActivity(), "Registeration Successful", Toast.LENGTH_LONG).show();
                        RegisterFragment.this.registerDevice();
                        RegisterFragment.this.checkAlreadyRegistered();
                    } else if (remvalue.equals("success")) {
                        Toast.makeText(RegisterFragment.this.getActivity(), "Registeration Removed", Toast.LENGTH_LONG).show();
                        RegisterFragment.this.removeDevice();
                        RegisterFragment.this.checkAlreadyRegistered();
                    } else {
                        Toast.makeText(RegisterFragment.this.getActivity(), "Registeration Failed", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    RegisterFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(RegisterFragment.this.getActivity(), "Registeration Failed", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifyError(String requestType, VolleyError error) {
                Log.d(RegisterFragment.TAG, "Volley requester " + requestType);
                Log.d(RegisterFragment.TAG, "Volley JSON postThat didn't work!");
                RegisterFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        // One receiver is registered under two filters; LocalBroadcastManager's unregisterReceiver
        // in onPause removes both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mRegistrationBroadcastReceiver, new IntentFilter(Config.REGISTRATION_COMPLETE));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mRegistrationBroadcastReceiver, new IntentFilter(Config.PUSH_NOTIFICATION));
        // Calls NotificationUtils.clearNotifications on every resume.
        NotificationUtils.clearNotifications(getActivity().getApplicationContext());
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mRegistrationBroadcastReceiver);
    }

    protected void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
