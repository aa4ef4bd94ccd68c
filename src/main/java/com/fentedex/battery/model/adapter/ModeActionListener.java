/*
 * Callback interface with two no-argument methods, delet and add.
 */
package com.fentedex.battery.model.adapter;

public interface ModeActionListener {
	public void delet();

	public void add();
}
