/*
 * Thin wrapper over the "ah_firebase" preference store that reads single string or boolean values
 * and writes them synchronously.
 */
package com.calteno.vinit.etixjjc.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String PREF_NAME="ah_firebase";
    SharedPreferences pref;
    /**
     * The constructor creates one editor, and every setter reuses it; each setter commits, so no
     * change waits for a later call.
     */
    SharedPreferences.Editor editor;
    Context _context;

    public SharedPreference(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Removing and then putting in one editor leaves the new value stored, and commit writes
     * before returning, so a following getValue sees it.
     */
    public void setValue(String variable, String value){
        editor.remove(variable);
        editor.putString(variable,value);
        editor.commit();
    }
    public String getValue(String variable, String def){
        return pref.getString(variable, def);
    }
    public void setValue(String variable, Boolean value){
        editor.remove(variable);
        editor.putBoolean(variable,value);
        editor.commit();
    }
    public Boolean getValue(String variable, Boolean def){
        return pref.getBoolean(variable,def);
    }


}
