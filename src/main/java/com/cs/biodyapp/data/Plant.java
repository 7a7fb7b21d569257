/*
 * Plant builds its display text from string resources through the stored Context, so toString,
 * getTitleSpan and getTaskSpans need an object made by the six-argument constructor. Tasks are
 * created with addTask and then filled with addTaskItem using the same owner key; getTaskSpans
 * turns each task into a styled SpannableString. Equality and hashing rest on the name alone,
 * ignoring case.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.cs.biodyapp.util.GrammaticalCase;

import fr.jocs.biodyapppremium.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plant with its display data, research tasks keyed by owner, and favorable and unfavorable neighbours.
 */
public class Plant {

    /**
     * Used for resource strings and colours, including by the inner ResearchTask class.
     */
    private Context context;
    private String name, shortName, latinName, type, file;
    private Map<String, ResearchTask> researchTasks;
    private List<String> favorablePlants, unfavorablePlants;
    private boolean custom = false;

    /**
     * Both this and the two-argument constructor leave name, the task map and the neighbour lists
     * null; only the six-argument constructor creates the collections.
     */
    protected Plant() {}

    public Plant(Context context, boolean custom) {
        this.context = context;
        this.custom = custom;
    }

    public Plant(Context context, String name, String latinName,
                 String type, String file, boolean custom) {
        this.context = context;
        this.name = name;
        // shortName is derived here and again in setName, so it follows name.
        this.shortName = stripArticle(name);
        this.latinName = latinName;
        this.type = type;
        this.file = file;
        researchTasks = new HashMap<>();
        favorablePlants = new ArrayList<>();
        unfavorablePlants = new ArrayList<>();
        this.custom = custom;
    }

    public static String stripArticle(String name) {
        // Splits at the first space or apostrophe and keeps the rest: "la tomate" gives "tomate",
        // "l'ail" gives "ail", and a single word comes back unchanged. The first word is dropped
        // whatever it is.
        String parts[] = name.split("[ ']", 2);
        if (parts.length > 1) {
            return parts[1];
        }
        else return name;
    }

    public void addTask(boolean done, String title, String owner) {
        // Tasks are keyed by owner, so a second task for the same owner is ignored and the first
        // is kept.
        if (!researchTasks.containsKey(owner)) {
            researchTasks.put(owner, new ResearchTask(done, title, owner));
        }
    }

    public void addTaskItem(String task, String item) {
        // The key must be an owner already passed to addTask; any other key yields a null task and
        // a NullPointerException.
        researchTasks.get(task).getItems().add(item);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.shortName = stripArticle(name);
    }

    public String getLocalizedName(GrammaticalCase sourceCase, String localeCode) {
        // Only German in the dative rewrites the article: "der X" or "das X" become "dem X", and
        // "die X" becomes "der X"; other first words, cases and locales return the name unchanged.
        // localeCode is read only when sourceCase is not null.
        if (sourceCase != null && localeCode.equalsIgnoreCase("de")) {
            String[] parts;
            switch (sourceCase) {
                case DATIV:
                    parts = name.split("([ '])", 2);
                    if (parts.length > 1) {
                        if (parts[0].equalsIgnoreCase("der") || parts[0].equalsIgnoreCase("das")) {
                            return "dem " + parts[1];
                        }
                        if (parts[0].equalsIgnoreCase("die")) {
                            return "der " + parts[1];
                        }
                    }
                    break;
            }
            return getName();
        }
        return getName();
    }

    public String getShortName() {
        return shortName;
    }

    public String getLatinName() {
        return latinName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SpannableString> getTaskSpans() {
        List<SpannableString> result = new ArrayList<>();
        // Order follows HashMap iteration, not the order in which tasks were added.
        for (ResearchTask task : researchTasks.values()) {
            result.add(task.buildSpannable());
        }
        return result;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Get a string representation of the plant
     *
     * @return the plant representation
     */
    @Override
    public String toString() {
        // Only the first letter of name is upper-cased, so name must be non-empty.
        return context.getResources().getString(R.string.plant_info,
                this.name.substring(0, 1).toUpperCase() + this.name.substring(1),
                this.latinName, this.type);
    }

    public SpannableString getTitleSpan() {
        String title = context.getResources().getString(R.string.plant_info,
                this.name.substring(0, 1).toUpperCase() + this.name.substring(1),
                this.latinName, this.type);
        // The bold range is the type.length() characters ending one before the last character, so
        // it covers the type only when the plant_info text ends with the type and one further
        // character.
        SpannableString result = new SpannableString(title);
        // Select the type
        result.setSpan(new StyleSpan(Typeface.BOLD),
                title.length() - type.length() -1, title.length() -1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Get the plants that grow well beside this one
     *
     * @return the list of plants
     */
    public List<String> getFavorablePlants() {
        // The stored list itself is returned, so a caller's changes change the plant.
        return favorablePlants;
    }

    /**
     * Get the plants that grow badly beside this one
     *
     * @return the list of plants
     */
    public List<String> getUnfavorablePlants() {
        return unfavorablePlants;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Plant)) return false;
        else return name.equalsIgnoreCase(((Plant)o).name);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the case-insensitive equals, at the cost of every
        // Plant sharing one hash bucket.
        return 0;
    }

    /**
     * Holds a research task for the plant
     */
    private class ResearchTask {

        private String title;
        private String owner;
        private boolean done;
        private List<String> items;

        /**
         * Constructor
         *
         * @param done  TRUE if the task is done
         * @param title the task title
         * @param owner the task owner, also used as its key
         */
        ResearchTask(boolean done, String title, String owner) {
            this.title = title;
            this.owner = owner;
            this.done = done;
            // Items start empty and are appended through getItems by Plant.addTaskItem.
            items = new ArrayList<>();
        }

        List<String> getItems() {
            return items;
        }

        /**
         * Get a string representation of the task
         *
         * @return the task
         */
        @Override
        public String toString() {
            return context.getResources().getString(R.string.research_task,
                    owner, title, TextUtils.join(", ", getItems()));
        }

        /**
         * Get a spannable representation of the task
         *
         * @return the spannable task
         */
        private SpannableString buildSpannable() {

            // Source string
            String source = context.getResources().getString(R.string.research_task,
                    owner, title, TextUtils.join(", ", getItems()));
            Log.i("", source);
            // Spans go at the first occurrence of the joined items and of the title, so a title
            // that also occurs in the owner text is styled there; with no items the joined text is
            // empty and the bold span has zero length at index 0.
            SpannableString result = new SpannableString(source);

            // Select the items
            result.setSpan(new StyleSpan(Typeface.BOLD),
                    source.indexOf(TextUtils.join(", ", getItems())),
                    source.indexOf(TextUtils.join(", ", getItems())) + TextUtils.join(", ", getItems()).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.i("", result.toString());

            // Set task in accent color and bold
            int start = source.indexOf(title);
            result.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.colorAccent)),
                    start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD),
                    start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return result;
        }

    }

}
