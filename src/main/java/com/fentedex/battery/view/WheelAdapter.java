package com.fentedex.battery.view;

/**
 * This class allows rendering wheel view.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int  getItemsCount();

	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	public int getMaximumLength();

	/**
	 * Gets a string for an item
	 * @param index the item position
	 * @return the string for item
	 */
	public String getItem(int index);

}
