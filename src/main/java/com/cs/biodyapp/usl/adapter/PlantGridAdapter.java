package com.cs.biodyapp.usl.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.util.AppUtils;

import fr.jocs.biodyapppremium.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The plant chooser's grid: item i is the i-th plant in the collection's order. Each cell shows the
 * plant's picture (the drawable its file names, or a custom plant's photo file) and its name.
 */
public class PlantGridAdapter extends ArrayAdapter<Plant> {

    private final int layout;

    public PlantGridAdapter(Context context, int layout, Collection<Plant> plants) {
        super(context, layout, new ArrayList<>(plants));
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        Plant plant = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.plant_image);
        if (plant.isCustom()) {
            // A custom plant's photo, decoded at a size fit for a cell
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(plant.getFile(), options);
            options.inSampleSize = AppUtils.calculateInSampleSize(options, 128, 128);
            options.inJustDecodeBounds = false;
            image.setImageBitmap(BitmapFactory.decodeFile(plant.getFile(), options));
        } else {
            // Accents are stripped to get the drawable name, as the garden and research screens do
            String name = Normalizer.normalize(plant.getFile(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            image.setImageResource(getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
        }
        ((TextView) view.findViewById(R.id.plant_name)).setText(plant.getName());
        return view;
    }
}
