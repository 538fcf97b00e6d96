/*
 * A list row view that shows one Animal. After inflation it finds its checked text and image;
 * setAnimalInstance then shows the animal's image, selection state and text in them, and needs
 * inflation done first.
 */
package net.garmerio.animalAdsEng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.garmerio.animalAdsEng.R;
import net.garmerio.animalAdsEng.obj.Animal;

public class AnimalItem extends LinearLayout {

	private Animal animal;
	private CheckedTextView item;
	private ImageView ivAnimalImg;

	public AnimalItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up only once inflation ends; calling setAnimalInstance before this
		// throws NullPointerException.
		item = (CheckedTextView) findViewById(android.R.id.text1);
		ivAnimalImg = (ImageView) findViewById(R.id.ivAnimalImg);
	}

	public Animal getAnimalInstance() {
		return animal;
	}

	public void setAnimalInstance(Animal animal) {
		this.animal = animal;
		ivAnimalImg.setImageResource(animal.getImage());
		item.setChecked(animal.isSelected());
		// The row text is the Animal's toString.
		item.setText(animal.toString());
	}
}
