package com.pelrito.app.poster;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** The poster font choices: families the system already has, in a fixed order (indexes are stored). */
public final class Fonts {

    private Fonts() {}

    public static final class Option {
        public final String label;
        public final Typeface regular;
        public final Typeface bold;

        Option(String label, String family) {
            this.label = label;
            this.regular = Typeface.create(family, Typeface.NORMAL);
            this.bold = Typeface.create(family, Typeface.BOLD);
        }
    }

    private static List<Option> options;

    public static List<Option> all(Context context) {
        if (options == null) {
            List<Option> list = new ArrayList<>();
            list.add(new Option("Sans", "sans-serif"));
            list.add(new Option("Condensed", "sans-serif-condensed"));
            list.add(new Option("Serif", "serif"));
            list.add(new Option("Mono", "monospace"));
            list.add(new Option("Casual", "casual"));
            list.add(new Option("Cursive", "cursive"));
            options = list;
        }
        return options;
    }

    /** The option at index; an index out of range gives the first. */
    public static Option get(Context context, int index) {
        List<Option> list = all(context);
        return index >= 0 && index < list.size() ? list.get(index) : list.get(0);
    }
}
