/*
 * Feedback screen: the user's message is posted with the stored JJC ID to the server's jfeedback
 * endpoint through VolleyService, and the answer comes back through the IResult callback built in
 * initVolleyCallback. While a post is pending, the progress bar shows and the text field and
 * submit button are disabled. The callback hides the bar and re-enables the controls unless the
 * server reports success. The callback must exist before VolleyService is constructed, because the
 * service's constructor receives it.
 */
package com.calteno.vinit.etixjjc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calteno.vinit.etixjjc.R;
import com.calteno.vinit.etixjjc.app.Config;
import com.calteno.vinit.etixjjc.app.IResult;
import com.calteno.vinit.etixjjc.app.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment {
    private static final String TAG = HelpFragment.class.getSimpleName();
    /**
     * Set by initVolleyCallback; null until then.
     */
    IResult mResultCallback = null;
    ProgressBar mProgressBar;
    private Button submitButton;
    private TextView txtMessage;
    VolleyService mVolleyService;

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        // Must come after initVolleyCallback: the service gets the callback field's value at
        // construction, so swapping the two calls would pass null.
        mVolleyService = new VolleyService(this.mResultCallback, getActivity());
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.helpLayout);
        this.txtMessage = (TextView) v.findViewById(R.id.editText);
        this.submitButton = (Button) v.findViewById(R.id.submit);
        this.mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        v.clearFocus();
        // Returning false lets the touch continue to other handlers after the keyboard is hidden.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HelpFragment.this.hideKeyboard(view);
                return false;
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                String sub = HelpFragment.this.txtMessage.getText().toString();
                HelpFragment.this.sendFeedback(sub);
            }
        });
        return v;
    }

    /**
     * Empty text sends nothing and leaves the controls enabled. The ID comes from the default
     * preferences, where RegisterFragment stores "jjc_id", and is "--" before registration; for
     * message "Hi" and ID "A12" the body is "Hi\nJJC-ID : A12".
     */
    void sendFeedback(String sub) {
        if (!sub.isEmpty()) {
            String jValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("jjc_id", "--");
            final String feedback = sub + "\nJJC-ID : " + jValue;
            final String url = Config.pre_url + "jfeedback";
            this.mProgressBar.setVisibility(View.VISIBLE);
            // The "GETCALL" request type is only logged by the callbacks; no branch in this class
            // depends on it.
            this.mVolleyService.postDataVolley("GETCALL", url, feedback);
            // The controls are disabled and dimmed to alpha 0.1 so a second post cannot be
            // started; only the callbacks restore them.
            this.txtMessage.setEnabled(false);
            this.submitButton.setEnabled(false);
            this.submitButton.setAlpha(0.1f);
        }
    }

    protected void hideKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void initVolleyCallback() {
        this.mResultCallback = new IResult() {
            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifySuccess(String requestType, String response) {
                Log.d(HelpFragment.TAG, "Volley requester " + requestType);
                Log.d(HelpFragment.TAG, "Volley JSON post" + response);
                // The reply can arrive after the fragment is detached; returning here avoids using
                // getActivity and views with no host.
                if (!HelpFragment.this.isAdded()) {
                    return;
                }
                HelpFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    // optString gives an empty string for a missing "mail" key, so only an
                    // explicit "success" counts. On success the field is cleared but the controls
                    // stay disabled.
                    if (new JSONObject(response).optString("mail").equals("success")) {
                        Toast.makeText(HelpFragment.this.getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
                        HelpFragment.this.txtMessage.setText("");
                    } else {
                        Toast.makeText(HelpFragment.this.getActivity(), "Please try again later", Toast.LENGTH_LONG).show();
                        HelpFragment.this.txtMessage.setEnabled(true);
                        HelpFragment.this.submitButton.setEnabled(true);
                        HelpFragment.this.submitButton.setAlpha(1.0f);
                    }
                } catch (JSONException e) {
                    HelpFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(HelpFragment.this.getActivity(), "Unable to reach server", Toast.LENGTH_LONG).show();
                    HelpFragment.this.txtMessage.setEnabled(true);
                    HelpFragment.this.submitButton.setEnabled(true);
                    HelpFragment.this.submitButton.setAlpha(1.0f);
                    e.printStackTrace();
                }
            }

            @Override // com.calteno.vinit.etixjjc.app.IResult
            public void notifyError(String requestType, VolleyError error) {
                Log.d(HelpFragment.TAG, "Volley requester " + requestType);
                Log.d(HelpFragment.TAG, "Volley JSON postThat didn't work!");
                HelpFragment.this.mProgressBar.setVisibility(View.INVISIBLE);
                HelpFragment.this.txtMessage.setEnabled(true);
                HelpFragment.this.submitButton.setEnabled(true);
                HelpFragment.this.submitButton.setAlpha(1.0f);
            }
        };
    }
}
