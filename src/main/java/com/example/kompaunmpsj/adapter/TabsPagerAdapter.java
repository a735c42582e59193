/*
 * Supplies the pages of a tabbed pager: four fragments when the mode string equals "NO", or three
 * otherwise, with the first page dropped and the rest shifted down one index. getItem and getCount
 * both test the same field, so the count always matches the pages served, and setLaluLintas
 * switches between the layouts.
 */
package com.example.kompaunmpsj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.kompaunmpsj.KenderaanFragment;
import com.example.kompaunmpsj.KompaunFragment;
import com.example.kompaunmpsj.LokasiFragment;
import com.example.kompaunmpsj.PesalahFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Starts as "NO"; any other value, including "no", selects the three-page layout.
	 */
	private String isLaluLintas;

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
		isLaluLintas = "NO";
	}

	@Override
	public Fragment getItem(int index) {

		// Traffic offences ("lalu lintas") skip the offender tab
		if (isLaluLintas.equals("NO")) {
			switch (index) {
			case 0:
				return new PesalahFragment();
			case 1:
				return new KompaunFragment();
			case 2:
				return new LokasiFragment();
			case 3:
				return new KenderaanFragment();
			}
		} else {
			switch (index) {
			case 0:
				return new KompaunFragment();
			case 1:
				return new LokasiFragment();
			case 2:
				return new KenderaanFragment();
			}
		}

		// Reached only for an index outside the current page count.
		return null;
	}

	@Override
	public int getCount() {
		if (this.isLaluLintas.equals("NO")) {
			return 4;
		}
		return 3;
	}

	/**
	 * Null makes getItem and getCount throw, since both call equals on this field.
	 */
	public void setLaluLintas(String laluLintas) {
		this.isLaluLintas = laluLintas;
	}

}
