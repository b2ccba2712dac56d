package com.lenovo.lsf.lenovoid.ui;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the known mail domains (array "emails") that complete what is typed after "@".
 */
final class EmailSuggestions {
    private EmailSuggestions() {
    }

    static void offer(AutoCompleteTextView field, String[] suffixes, String text) {
        int at = text.indexOf('@');
        List<String> items = new ArrayList<>();
        if (at > 0 && suffixes != null) {
            String typed = text.substring(at);
            for (String suffix : suffixes) {
                if (suffix.startsWith(typed) && !suffix.equals(typed)) {
                    items.add(text.substring(0, at) + suffix);
                }
            }
        }
        field.setAdapter(new ArrayAdapter<>(field.getContext(), android.R.layout.simple_dropdown_item_1line, items));
    }
}
