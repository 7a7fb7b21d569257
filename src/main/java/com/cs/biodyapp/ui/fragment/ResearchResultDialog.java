/*
 * Builds a dialog showing one plant's details, taken from the "vegetableName" argument. It uses
 * the same image, type, title, task and companion layout as the search screen, plus a close
 * button. Without arguments it returns the layout unfilled.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.util.GrammaticalCase;
import com.cs.biodyapp.util.PlantDatabase;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Map;

import fr.jocs.biodyapppremium.R;

public class ResearchResultDialog extends DialogFragment {

    TextView nameView, firstValue, secondValue, thirdValue, fourthValue, fifthValue;
    ArrayList<TextView> valueViews;
    TextView typeView;
    ImageView plantImage;
    RelativeLayout favorableLayout, unfavorableLayout;
    TextView favorableLabel, unfavorableLabel, favorableList, unfavorableList;
    ImageButton closeButton;
    Map<String, Plant> plants;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View promptsView = inflater.inflate(R.layout.dialog_research_result, null);

        // With no arguments bundle, the inflated layout is shown as is and no close listener is
        // set.
        Bundle bundle = getArguments();

        if (bundle == null) {
            builder.setView(promptsView);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        // Must be present and non-empty, or the substring call below throws.
        String description = bundle.getString("vegetableName");

        plantImage = (ImageView) promptsView.findViewById(R.id.imageView12);

        nameView = (TextView) promptsView.findViewById(R.id.textViewName);
        firstValue = (TextView) promptsView.findViewById(R.id.textViewFirst);
        secondValue = (TextView) promptsView.findViewById(R.id.textViewSecond);
        thirdValue = (TextView) promptsView.findViewById(R.id.textViewThird);
        fourthValue = (TextView) promptsView.findViewById(R.id.textViewFour);
        fifthValue = (TextView) promptsView.findViewById(R.id.textViewFive);
        TextView sixthValue = (TextView) promptsView.findViewById(R.id.textViewSix);
        typeView = (TextView) promptsView.findViewById(R.id.textViewType);
        // The second to sixth text views, in order; the first value view takes the title.
        valueViews = new ArrayList<>(5);
        valueViews.add(secondValue);
        valueViews.add(thirdValue);
        valueViews.add(fourthValue);
        valueViews.add(fifthValue);
        valueViews.add(sixthValue);
        closeButton = (ImageButton) promptsView.findViewById(R.id.closeButton);
        // The close button is made visible and wired only on this path.
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(v -> dismiss());

        plants = PlantDatabase.getPlants();

        favorableLayout = (RelativeLayout) promptsView.findViewById(R.id.layout_favorable);
        unfavorableLayout = (RelativeLayout) promptsView.findViewById(R.id.layout_unfavorable);

        favorableLabel = (TextView) promptsView.findViewById(R.id.textViewEight);
        favorableList = (TextView) promptsView.findViewById(R.id.textViewNine);

        unfavorableLabel = (TextView) promptsView.findViewById(R.id.textViewTen);
        unfavorableList = (TextView) promptsView.findViewById(R.id.textViewEleven);

        // Upper-cases the first letter, so tomate becomes Tomate; the name is shown even when no
        // plant matches the key.
        nameView.setText(description.substring(0, 1).toUpperCase() + description.substring(1));
        // With no matching plant, the other views keep their layout defaults.
        Plant plant = plants.get(description);
        if (plant != null) {
            // Strip accents to get the drawable resource name
            String decomposed = Normalizer.normalize(plant.getFile(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            // The accent stripping turns é into e; getIdentifier gives 0 when no drawable has the
            // resulting name.
            int imageResource = getResources().getIdentifier(decomposed, "drawable", getActivity().getPackageName());
            plantImage.setImageResource(imageResource);
            typeView.setText(plant.getType());
            firstValue.setText(plant.getTitleSpan());
            // Each companion section is shown only when its list is non-empty. The names are
            // joined with ", ", and the label uses the plant's dative name for the locale's
            // country.
            if (!plant.getFavorablePlants().isEmpty()) {
                favorableLayout.setVisibility(View.VISIBLE);
                favorableLabel.setText(getString(R.string.favorable, plant.getLocalizedName(GrammaticalCase.DATIV, getResources().getConfiguration().locale.getCountry())));
                StringBuilder favorableText = new StringBuilder();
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
            // These views are fresh from this inflation, so any view past the last span keeps its
            // layout default. getTaskSpans must hold at most five spans, one for each entry of
            // valueViews.
            int i = 0;
            for (SpannableString taskString : plant.getTaskSpans()) {
                valueViews.get(i).setText(taskString);
                i++;
            }
        }
        builder.setView(promptsView);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PlantInfoDialog.resetDialogOpen();
    }

}
