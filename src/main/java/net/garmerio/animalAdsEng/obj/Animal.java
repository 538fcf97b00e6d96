/*
 * Holds one animal. Only the selection flag changes after construction; list rows read the name
 * through toString and the picture through getImage.
 */
package net.garmerio.animalAdsEng.obj;

/**
 * One animal as loaded from the database: its running number, name, selection flag and list image.
 */
public class Animal {

	private int id;
	private String name;
	private boolean selected;
	/**
	 * A drawable resource id; for the lion it is R.drawable.lion_list.
	 */
	private int image;

	public Animal(int id, String name, boolean selected, int image) {
		this.id = id;
		this.name = name;
		this.selected = selected;
		this.image = image;
	}

	public int getImage() {
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The text a list row shows.
	 */
	@Override
	public String toString() {
		return name;
	}
}
