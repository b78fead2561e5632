/*
 * AutoCompleteTextView whose suggestion list is rebuilt from the typed name on every filter pass,
 * pairing it with each of six fixed mail domains.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * Email field that suggests "name@domain" for common mail domains while the user types.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
            "aol.com", "icloud.com"};

    private ArrayAdapter<String> adapter;

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts empty, and performFiltering fills it before every filter pass. A threshold of 1
        // starts suggestions from the first character.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line);
        setAdapter(adapter);
        setThreshold(1);
    }

    /**
     * Rebuilds the suggestions from the part before "@"; the adapter then keeps those that start
     * with the typed text.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String typed = text.toString();
        int at = typed.indexOf('@');
        String name = at < 0 ? typed : typed.substring(0, at);
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (String domain : DOMAINS) {
            adapter.add(name + "@" + domain);
        }
        super.performFiltering(text, keyCode);
    }
}
