/*
 * Backs a list view with animal rows. getView reuses a row the list hands back and inflates a new
 * one only when there is none. Either way it binds the animal at that position to the row.
 */
package net.garmerio.animalAdsEng.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import net.garmerio.animalAdsEng.R;
import net.garmerio.animalAdsEng.obj.Animal;
import net.garmerio.animalAdsEng.views.AnimalItem;

/**
 * List adapter over the given animal list itself, so edits to that list show on the next
 * notifyDataSetChanged. Each row is an AnimalItem.
 */
public class AnimalAdapter extends BaseAdapter {

	private ArrayList<Animal> animals;
	private Context context;

	public AnimalAdapter(ArrayList<Animal> animals, Context context) {
		this.animals = animals;
		this.context = context;
	}

	@Override
	public int getCount() {
		return animals.size();
	}

	@Override
	public Animal getItem(int position) {
		return animals.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes order or size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row can only be an AnimalItem, because animal_item is the only layout this
		// adapter inflates; any other root view would fail this cast.
		AnimalItem animalItem = (AnimalItem) convertView;
		if (animalItem == null) {
			animalItem = (AnimalItem) LayoutInflater.from(context).inflate(
					R.layout.animal_item, parent, false);
		}
		// A recycled row still shows its previous animal, so it is bound again on every call.
		animalItem.setAnimalInstance(getItem(position));
		return animalItem;
	}
}
