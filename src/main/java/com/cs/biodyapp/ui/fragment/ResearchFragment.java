/*
 * Lets the user search plants by name with autocompletion and shows the chosen plant's image,
 * type, title, task texts and its favorable and unfavorable companions. The suggestions are the
 * keys of PlantDatabase.getPlants(), so a picked suggestion is an exact key for showPlant's
 * lookup.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.util.GrammaticalCase;
import com.cs.biodyapp.util.PlantDatabase;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fr.jocs.biodyapppremium.R;

public class ResearchFragment extends Fragment {

    AutoCompleteTextView searchField;
    TextView nameView, firstValue, secondValue, thirdValue, fourthValue, fifthValue;
    /**
     * Holds the second to sixth text views in order; the first value view shows the title instead
     * and is kept apart.
     */
    ArrayList<TextView> valueViews;
    TextView typeView;
    ImageView plantImage;
    RelativeLayout favorableLayout, unfavorableLayout;
    TextView favorableLabel, unfavorableLabel, favorableList, unfavorableList;
    Map<String, Plant> plants;
    List<String> plantNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_research, container, false);
        valueViews = new ArrayList<>(5);
        searchField = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);
        nameView = (TextView) v.findViewById(R.id.textViewName);
        firstValue = (TextView) v.findViewById(R.id.textViewFirst);
        secondValue = (TextView) v.findViewById(R.id.textViewSecond);
        thirdValue = (TextView) v.findViewById(R.id.textViewThird);
        fourthValue = (TextView) v.findViewById(R.id.textViewFour);
        fifthValue = (TextView) v.findViewById(R.id.textViewFive);
        TextView sixthValue = (TextView) v.findViewById(R.id.textViewSix);
        typeView = (TextView) v.findViewById(R.id.textViewType);
        valueViews.add(secondValue);
        valueViews.add(thirdValue);
        valueViews.add(fourthValue);
        valueViews.add(fifthValue);
        valueViews.add(sixthValue);

        plantImage = (ImageView) v.findViewById(R.id.imageView12);

        // Picking a suggestion fills the field, so the field text is the selected name; the soft
        // keyboard is hidden before the plant is shown.
        searchField.setOnItemClickListener((parent, view, position, id) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            showPlant(searchField.getText().toString());
        });

        plants = PlantDatabase.getPlants();

        // Suggestions come in the order of the map's key set.
        plantNames = new ArrayList<>(plants.keySet());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, plantNames);
        searchField.setAdapter(adapter);

        favorableLayout = (RelativeLayout) v.findViewById(R.id.layout_favorable);
        unfavorableLayout = (RelativeLayout) v.findViewById(R.id.layout_unfavorable);

        favorableLabel = (TextView) v.findViewById(R.id.textViewEight);
        favorableList = (TextView) v.findViewById(R.id.textViewNine);

        unfavorableLabel = (TextView) v.findViewById(R.id.textViewTen);
        unfavorableList = (TextView) v.findViewById(R.id.textViewEleven);

        // Both companion sections stay hidden until a plant that has such companions is shown.
        favorableLayout.setVisibility(View.GONE);
        unfavorableLayout.setVisibility(View.GONE);
        return v;
    }

    /**
     * s must be non-empty, because substring(0, 1) throws otherwise. The name is shown even when s
     * is not a key, and in that case the other views keep what they showed before.
     */
    void showPlant(String s) {
        nameView.setText(s.substring(0, 1).toUpperCase() + s.substring(1));
        // Exact key lookup: a name whose case or accents differ from the key gives null.
        Plant plant = plants.get(s);
        if (plant != null) {
            // Strip accents to get the drawable resource name
            String decomposed = Normalizer.normalize(plant.getFile(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            // For a file name containing é, NFD splits it into e plus a combining accent, and the
            // regex drops the accent, leaving e. getIdentifier returns 0 when no drawable has that
            // name.
            int imageResource = getResources().getIdentifier(decomposed, "drawable", getActivity().getPackageName());
            plantImage.setImageResource(imageResource);
            typeView.setText(plant.getType());
            firstValue.setText(plant.getTitleSpan());
            if (!plant.getFavorablePlants().isEmpty()) {
                favorableLayout.setVisibility(View.VISIBLE);
                // The label is the favorable string resource filled with the plant's dative name
                // for the locale's country code.
                favorableLabel.setText(getString(R.string.favorable, plant.getLocalizedName(GrammaticalCase.DATIV, getResources().getConfiguration().locale.getCountry())));
                StringBuilder favorableText = new StringBuilder();
                // Puts a comma and a space between names and none after the last: a, b and c
                // become "a, b, c".
                for (int j = 0; j < plant.getFavorablePlants().size(); j++) {
                    favorableText.append(plant.getFavorablePlants().get(j));
                    if (j < plant.getFavorablePlants().size() - 1) {
                        favorableText.append(", ");
                    }
                }
                favorableList.setText(favorableText.toString());
            } else {
                favorableLayout.setVisibility(View.GONE);
            }
            // The same steps as the favorable section, applied to the unfavorable list.
            if (!plant.getUnfavorablePlants().isEmpty()) {
                unfavorableLayout.setVisibility(View.VISIBLE);
                unfavorableLabel.setText(getString(R.string.unfavorable, plant.getLocalizedName(GrammaticalCase.DATIV, getResources().getConfiguration().locale.getCountry())));
                StringBuilder unfavorableText = new StringBuilder();
                for (int j = 0; j < plant.getUnfavorablePlants().size(); j++) {
                    unfavorableText.append(plant.getUnfavorablePlants().get(j));
                    if (j < plant.getUnfavorablePlants().size() - 1) {
                        unfavorableText.append(", ");
                    }
                }
                unfavorableList.setText(unfavorableText.toString());
            } else {
                unfavorableLayout.setVisibility(View.GONE);
            }
            // getTaskSpans must hold at most five spans, one per entry of valueViews; a sixth
            // throws IndexOutOfBoundsException. Views past the last span are emptied.
            int i = 0;
            for (SpannableString taskString : plant.getTaskSpans()) {
                valueViews.get(i).setText(taskString);
                i++;
            }
            for (; i < valueViews.size(); i++) {
                valueViews.get(i).setText("");
            }
        }
    }
}
