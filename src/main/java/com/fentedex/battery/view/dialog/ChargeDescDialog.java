/*
 * Shows four pages of charge-health descriptions in a ViewPager, with a ChargeDescView picture
 * whose type follows the current page. Left and right arrow areas step between pages. The field
 * index holds the current page and is shared by the arrow listeners and the page-change listener.
 * Every page change runs updateChargeType, and onPageSelected also refreshes which arrows are
 * visible. onCreate finds chargeView and the arrow views before calling initPages, because the
 * page-change listener attached there uses them.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.model.adapter.PagerListAdapter;
import com.fentedex.battery.view.ChargeDescView;

import java.util.ArrayList;
import java.util.List;

public class ChargeDescDialog extends Dialog {

	private Context context;

	private List pages;
	private View closeButton;

	/**
	 * Current page, 0 to 3; the value passed to the constructor is the first page shown. The arrow
	 * handlers change it by one with no range check and rely on updateLeftArrow and
	 * updateRightArrow making the arrow at each end unclickable.
	 */
	int index = 0;
	ViewPager pager;

	private ChargeDescView chargeView;
	private View leftArea;
	private View rightArea;
	private ImageView leftArrow;
	private ImageView rightArrow;

	public ChargeDescDialog(Context context, int index) {
		super(context, R.style.ProcessCleanDialog);
		// A transparent window background leaves only the layout's own drawing visible around the
		// content.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
		this.index = index;

	}

	private void initPages() {
		pages = new ArrayList();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Builds exactly four pages, which matches the 0 to 3 range that updateChargeType and the
		// arrow checks expect.
		for (int i = 0; i < 4; i++) {
			View view = inflater.inflate(R.layout.charge_desc_text, null);
			TextView titleTextView = (TextView) view.findViewById(R.id.desc_title);
			TextView detailTextView = (TextView) view.findViewById(R.id.desc_detail);

			if (i == 0) {
				titleTextView.setText(context.getString(R.string.health_desc_title_0));
				detailTextView.setText(context.getString(R.string.health_desc_content_0));
			} else if (1 == i) {

				titleTextView.setText(context.getString(R.string.health_desc_title_1));
				detailTextView.setText(context.getString(R.string.health_desc_content_1));

			} else if (2 == i) {

				titleTextView.setText(context.getString(R.string.health_desc_title_2));
				detailTextView.setText(context.getString(R.string.health_desc_content_2));

			} else if (3 == i) {

				titleTextView.setText(context.getString(R.string.health_desc_title_3));
				detailTextView.setText(context.getString(R.string.health_desc_content_3));
			}

			pages.add(view);
		}

		pager = (ViewPager) findViewById(R.id.desc_pager);
		PagerListAdapter adapter = new PagerListAdapter(pages);
		pager.setAdapter(adapter);
		// The starting page is selected before the page-change listener is attached, so onCreate
		// applies the starting index to the picture and arrows itself.
		pager.setCurrentItem(index, true);
		// A limit of 4 is more than the three neighbours any page can have, so the pager keeps all
		// four pages alive while swiping.
		pager.setOffscreenPageLimit(4);

		pager.addOnPageChangeListener(new PageChangeListener(this));

	}

	/**
	 * Maps page to picture type out of order: 0→0, 1→3, 2→2, 3→1. Any other position keeps the
	 * previous type but still re-runs init.
	 */
	final void updateChargeType(int position) {
		if (position == 0) {
			chargeView.setType(0);
		} else if (position == 1) {
			chargeView.setType(3);
		} else if (position == 2) {
			chargeView.setType(2);
		} else if (position == 3) {
			chargeView.setType(1);
		}

		chargeView.init();
	}

	/**
	 * On the first page (index 0) the left arrow is hidden and its area made unclickable, so the
	 * previous handler cannot take index below 0.
	 */
	final void updateLeftArrow() {
		if (index != 0) {
			leftArrow.setVisibility(View.VISIBLE);
			leftArea.setClickable(true);
		} else {
			leftArrow.setVisibility(View.GONE);
			leftArea.setClickable(false);
		}
	}

	/**
	 * On the last page (index 3) the right arrow is hidden and its area disabled, so the next
	 * handler cannot take index past the last page.
	 */
	final void updateRightArrow() {
		if (index != 3) {
			rightArrow.setVisibility(View.VISIBLE);
			rightArea.setClickable(true);
		} else {
			rightArrow.setVisibility(View.GONE);
			rightArea.setClickable(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_health_charge_desc);

		closeButton = findViewById(R.id.delBtn);
		closeButton.setOnClickListener(new CloseClickListener(this));

		chargeView = (ChargeDescView) findViewById(R.id.charge_img);
		updateChargeType(index);

		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		leftArea = findViewById(R.id.left_arrow_area);
		leftArea.setOnClickListener(new PreviousClickListener(this));
		updateLeftArrow();

		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		rightArea = findViewById(R.id.right_arrow_area);
		rightArea.setOnClickListener(new NextClickListener(this));
		updateRightArrow();

		initPages();
	}

	static class CloseClickListener implements View.OnClickListener {
		final ChargeDescDialog dialog;

		CloseClickListener(ChargeDescDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}

	static class PreviousClickListener implements View.OnClickListener {
		final ChargeDescDialog dialog;

		PreviousClickListener(ChargeDescDialog dialog1) {
			dialog = dialog1;
		}

		/**
		 * Updates index and the picture at once; the arrows are refreshed when setCurrentItem
		 * changes the page and onPageSelected fires.
		 */
		public void onClick(View view) {
			dialog.index = dialog.index - 1;
			dialog.updateChargeType(dialog.index);
			dialog.pager.setCurrentItem(dialog.index);
		}
	}

	static class NextClickListener implements View.OnClickListener {
		final ChargeDescDialog dialog;

		NextClickListener(ChargeDescDialog dialog1) {
			dialog = dialog1;
		}

		/**
		 * Mirrors the previous handler one page forward; arrow visibility is refreshed through
		 * onPageSelected.
		 */
		public void onClick(View view) {
			dialog.index = dialog.index + 1;
			dialog.updateChargeType(dialog.index);
			dialog.pager.setCurrentItem(dialog.index);
		}
	}

	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		final ChargeDescDialog dialog;

		PageChangeListener(ChargeDescDialog dialog1) {
			dialog = dialog1;
		}

		public void onPageScrollStateChanged(int i) {
		}

		public void onPageScrolled(int i, float f, int j) {
		}

		/**
		 * Runs for swipes and for page changes made by the arrows, keeping index, the picture type
		 * and both arrows in step with the pager.
		 */
		public void onPageSelected(int i) {
			dialog.index = i;
			dialog.updateChargeType(i);
			dialog.updateLeftArrow();
			dialog.updateRightArrow();
		}
	}
}
