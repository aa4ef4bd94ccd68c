/*
 * Draws a fixed chart: a white L-shaped axis, a gray grid, scale numbers on both sides, hour
 * labels below and a two-entry colour legend, then a green curve and a red line-and-arc curve on
 * top. Every position is a dp offset from the view centre, converted by dpToPx on each call, so
 * the drawing stays centred at any view size. The picture changes only through type, which setType
 * stores before redrawing. Values 0 to 3 choose which pieces of each curve are solid colour and
 * which are dashed white, and any other value draws neither curve.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.eightytechnology.battery.R;

public class ChargeDescView extends View {
	private Context context;
	private Paint mPaint;
	private Paint mTextPaint;
	/**
	 * Read only by the curve branches in onDraw: 0 draws both curves fully solid, 1 to 3 each keep
	 * one part solid and dash the rest, and other values skip the curves.
	 */
	int type = 0;

	/**
	 * No range check is made; invalidate makes the next onDraw use the new value.
	 */
	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	/**
	 * This is the only public constructor and it takes an attribute set, so the view is built from
	 * layout XML. init must run here because onDraw uses both paints.
	 */
	public ChargeDescView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Scales dp by the display density and adds 0.5. The sum stays a float and is not truncated,
	 * so with density 2, 80 dp gives 0.5 + 160 = 160.5.
	 */
	public static float dpToPx(Context context, float dp) {
		return 0.5F
				+ dp
				* context.getResources().getDisplayMetrics().density;
	}

	/**
	 * mPaint begins as a white stroke paint and is changed many times in onDraw. mTextPaint keeps
	 * its 9 dp size and draws the labels that come from resource strings.
	 */
	public void init() {
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mPaint.setStyle(Style.STROKE);
		this.mPaint.setColor(Color.WHITE);

		this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mTextPaint.setColor(0xFAFAFAFA);
		this.mTextPaint.setStrokeWidth(0.5f);
		this.mTextPaint.setTextSize(dpToPx(getContext(), 9));
	}

	private RectF arcBounds;

	/**
	 * Draws in layers, each over the ones before: axes, grid, labels, legend, green curve, then
	 * red curve. The order of paint changes matters because mPaint is a single object. Its colour,
	 * width, text size, typeface and path effect carry over from one draw call to the next.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// w / 2 and h / 2 are integer divisions, so an odd width such as 301 centres at 150.
		int w = getWidth();
		int h = getHeight();
		// Pattern of 0 on, 0 off, 15 px on, 20 px off, starting 1 px in; it is used for the white
		// dashed parts of the curves.
		PathEffect effect = new DashPathEffect(
				new float[] { 0, 0, 15, 20 }, 1);

		canvas.drawColor(Color.TRANSPARENT);

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(dpToPx(getContext(), 1));

		// The vertical axis runs at 80 dp left of centre, from 81 dp above to 50 dp below. The
		// next line is the horizontal axis at 50 dp below, and it starts half a dp further left so
		// the corner closes.
		canvas.drawLine((w / 2 - dpToPx(getContext(), 80)),
				(h / 2 - dpToPx(getContext(), 81)),
				(w / 2 - dpToPx(getContext(), 80)),
				(h / 2 + dpToPx(getContext(), 50)), mPaint);
		canvas.drawLine((w / 2 - dpToPx(getContext(), 80.5f)),
				(h / 2 + dpToPx(getContext(), 50)),
				(w / 2 + dpToPx(getContext(), 96)),
				(h / 2 + dpToPx(getContext(), 50)), mPaint);

		mPaint.setStrokeWidth(dpToPx(getContext(), 1));
		mPaint.setColor(Color.GRAY);

		// Five gray horizontal gridlines, 26 dp apart, at -80, -54, -28, -2 and +24 dp.
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 79)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 80)), mPaint);
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 79)),
				(h / 2 - dpToPx(getContext(), 54)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 54)), mPaint);
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 79)),
				(h / 2 - dpToPx(getContext(), 28)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 28)), mPaint);
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 79)),
				(h / 2 - dpToPx(getContext(), 2)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 2)), mPaint);
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 79)),
				(h / 2 + dpToPx(getContext(), 24)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 + dpToPx(getContext(), 24)), mPaint);

		// Five gray vertical gridlines, 35 dp apart, at -45, -10, +25, +60 and +95 dp. Each stops
		// at 49 dp below centre, one dp above the x axis.
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 45)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 - dpToPx(getContext(), 45)),
				(h / 2 + dpToPx(getContext(), 49)), mPaint);
		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 10)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 - dpToPx(getContext(), 10)),
				(h / 2 + dpToPx(getContext(), 49)), mPaint);
		canvas.drawLine((w / 2 + dpToPx(getContext(), 25)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 + dpToPx(getContext(), 25)),
				(h / 2 + dpToPx(getContext(), 49)), mPaint);
		canvas.drawLine((w / 2 + dpToPx(getContext(), 60)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 + dpToPx(getContext(), 60)),
				(h / 2 + dpToPx(getContext(), 49)), mPaint);
		canvas.drawLine((w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 80)),
				(w / 2 + dpToPx(getContext(), 95)),
				(h / 2 + dpToPx(getContext(), 49)), mPaint);

		// From here mPaint draws the numeric scale. Its style is still STROKE from init, so the
		// numbers are drawn as 0.5 px outlines in the thin face. The resource labels use
		// mTextPaint, which has the default fill style.
		mPaint.setColor(0xF0F0F0F0);
		mPaint.setStrokeWidth(0.5f);
		mPaint.setTextSize(dpToPx(getContext(), 10));

		Typeface typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		mPaint.setTypeface(typeface);

		// Axis titles sit 90 dp above centre, 10 dp above the top gridline.
		canvas.drawText(this.context.getString(R.string.current),
				(w / 2 - dpToPx(getContext(), 120)),
				(h / 2 - dpToPx(getContext(), 90)), mTextPaint);
		canvas.drawText(this.context.getString(R.string.voltage),
				(w / 2 + dpToPx(getContext(), 70)),
				(h / 2 - dpToPx(getContext(), 90)), mTextPaint);

		// Each left scale value sits 16 dp below its gridline, from 1.25 at -64 dp under the -80
		// line down to 0.25 at +40 dp under the +24 line.
		canvas.drawText("1.25", (w / 2 - dpToPx(getContext(), 120)),
				(h / 2 - dpToPx(getContext(), 64)), mPaint);
		canvas.drawText("1.00", (w / 2 - dpToPx(getContext(), 120)),
				(h / 2 - dpToPx(getContext(), 38)), mPaint);
		canvas.drawText("0.75", (w / 2 - dpToPx(getContext(), 120)),
				(h / 2 - dpToPx(getContext(), 12)), mPaint);
		canvas.drawText("0.50", (w / 2 - dpToPx(getContext(), 120)),
				(h / 2 + dpToPx(getContext(), 14)), mPaint);
		canvas.drawText("0.25", (w / 2 - dpToPx(getContext(), 120)),
				(h / 2 + dpToPx(getContext(), 40)), mPaint);

		// Right scale values 5 to 1 use the same rows as the left values, 15 dp right of the last
		// vertical gridline.
		canvas.drawText("5", (w / 2 + dpToPx(getContext(), 110)),
				(h / 2 - dpToPx(getContext(), 64)), mPaint);
		canvas.drawText("4", (w / 2 + dpToPx(getContext(), 110)),
				(h / 2 - dpToPx(getContext(), 38)), mPaint);
		canvas.drawText("3", (w / 2 + dpToPx(getContext(), 110)),
				(h / 2 - dpToPx(getContext(), 12)), mPaint);
		canvas.drawText("2", (w / 2 + dpToPx(getContext(), 110)),
				(h / 2 + dpToPx(getContext(), 14)), mPaint);
		canvas.drawText("1", (w / 2 + dpToPx(getContext(), 110)),
				(h / 2 + dpToPx(getContext(), 40)), mPaint);

		// Hour labels sit on a row 65 dp below centre. Each starts 5 dp into its 35 dp column, for
		// example at -75 dp for the column from -80 to -45.
		canvas.drawText(this.context.getString(R.string.one_hour),
				(w / 2 - dpToPx(getContext(), 75)),
				(h / 2 + dpToPx(getContext(), 65)), mTextPaint);
		canvas.drawText(this.context.getString(R.string.two_hour),
				(w / 2 - dpToPx(getContext(), 40)),
				(h / 2 + dpToPx(getContext(), 65)), mTextPaint);
		canvas.drawText(this.context.getString(R.string.three_hour),
				(w / 2 + dpToPx(getContext(), -5)),
				(h / 2 + dpToPx(getContext(), 65)), mTextPaint);
		canvas.drawText(this.context.getString(R.string.four_hour),
				(w / 2 + dpToPx(getContext(), 30)),
				(h / 2 + dpToPx(getContext(), 65)), mTextPaint);
		canvas.drawText(this.context.getString(R.string.five_hour),
				(w / 2 + dpToPx(getContext(), 65)),
				(h / 2 + dpToPx(getContext(), 65)), mTextPaint);

		// Each legend entry is a 6 dp thick bar 6 dp long followed by its label. The green entry
		// comes first, then the red one, matching the two curves.
		mPaint.setColor(Color.GREEN);
		mPaint.setStrokeWidth(dpToPx(getContext(), 6));

		canvas.drawLine(
				(w / 2 - dpToPx(getContext(), 80)),
				(h / 2 + dpToPx(getContext(), 76)),
				(w / 2 - dpToPx(getContext(), 74)),
				(h / 2 + dpToPx(getContext(), 76)), mPaint);
		canvas.drawText(this.context.getString(R.string.charge_current),
				(w / 2 - dpToPx(getContext(), 69)),
				(h / 2 + dpToPx(getContext(), 80)), mTextPaint);

		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(dpToPx(getContext(), 6));
		canvas.drawLine(
				(w / 2 + dpToPx(getContext(), 5)),
				(h / 2 + dpToPx(getContext(), 76)),
				(w / 2 + dpToPx(getContext(), 11)),
				(h / 2 + dpToPx(getContext(), 76)), mPaint);
		canvas.drawText(
				this.context.getString(R.string.voltage_per_cell),
				(w / 2 + dpToPx(getContext(), 16)),
				(h / 2 + dpToPx(getContext(), 80)), mTextPaint);

		// Curves default to the dashed effect with a 1.5 dp stroke. Each branch below sets its own
		// colour and effect before drawing.
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(effect);
		mPaint.setStrokeWidth(dpToPx(getContext(), 3) / 2);

		// The green curve is split so each type can colour its parts separately. path1 climbs from
		// the +24 gridline at the y axis to the -66 dp level and runs on to +10 dp, path2
		// continues to +68 dp, and path3 ends at +95 dp. path4 equals path2 plus path3 and path5
		// equals path1 plus path2, each built as one path so the dash pattern carries on across
		// the join.
		Path path1 = new Path();
		Path path2 = new Path();
		Path path3 = new Path();
		Path path4 = new Path();
		Path path5 = new Path();

		path1.moveTo((w / 2 - dpToPx(getContext(), 80)),
				(h / 2 + dpToPx(getContext(), 24)));
		path1.lineTo((w / 2 - dpToPx(getContext(), 45)),
				(h / 2 - dpToPx(getContext(), 61)));

		path1.lineTo((w / 2 - dpToPx(getContext(), 31)),
				(h / 2 - dpToPx(getContext(), 66)));

		path1.lineTo((w / 2 + dpToPx(getContext(), 10)),
				(h / 2 - dpToPx(getContext(), 66)));


		path2.moveTo((w / 2 + dpToPx(getContext(), 10)),
				(h / 2 - dpToPx(getContext(), 66)));

		path2.lineTo((w / 2 + dpToPx(getContext(), 68)),
				(h / 2 - dpToPx(getContext(), 66)));

		path3.moveTo((w / 2 + dpToPx(getContext(), 68)),
				(h / 2 - dpToPx(getContext(), 66)));

		path3.lineTo((w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 66)));

		path4.moveTo((w / 2 + dpToPx(getContext(), 10)),
				(h / 2 - dpToPx(getContext(), 66)));

		path4.lineTo((w / 2 + dpToPx(getContext(), 95)),
				(h / 2 - dpToPx(getContext(), 66)));

		path5.moveTo((w / 2 - dpToPx(getContext(), 80)),
				(h / 2 + dpToPx(getContext(), 24)));
		path5.lineTo((w / 2 - dpToPx(getContext(), 45)),
				(h / 2 - dpToPx(getContext(), 61)));

		path5.lineTo((w / 2 - dpToPx(getContext(), 31)),
				(h / 2 - dpToPx(getContext(), 66)));

		path5.lineTo((w / 2 + dpToPx(getContext(), 68)),
				(h / 2 - dpToPx(getContext(), 66)));

		// Type 0: the whole green curve is solid.
		if (type == 0) {

			mPaint.setColor(Color.GREEN);
			mPaint.setPathEffect(null);
			canvas.drawPath(path1, mPaint);
			canvas.drawPath(path2, mPaint);
			canvas.drawPath(path3, mPaint);
		}

		// Type 1: only path3 is solid green; path1 and path2, drawn together as path5, are dashed
		// white.
		if (type == 1) {
			mPaint.setColor(Color.GREEN);
			mPaint.setPathEffect(null);
			canvas.drawPath(path3, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setPathEffect(effect);
			canvas.drawPath(path5, mPaint);

		}
		// Type 2: only the middle piece is solid green; the first and last pieces are dashed
		// white.
		if (type == 2) {
			mPaint.setColor(Color.GREEN);
			mPaint.setPathEffect(null);
			canvas.drawPath(path2, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setPathEffect(effect);
			canvas.drawPath(path1, mPaint);
			canvas.drawPath(path3, mPaint);

		}
		// Type 3: only path1 is solid green; the rest, drawn as path4, is dashed white.
		if (type == 3) {
			mPaint.setColor(Color.GREEN);
			mPaint.setPathEffect(null);
			canvas.drawPath(path1, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setPathEffect(effect);
			canvas.drawPath(path4, mPaint);

		}

		// The red curve is a horizontal segment on the -54 dp gridline, running left from -29 dp
		// to just inside the y axis, plus an arc.
		Path path6 = new Path();

		path6.moveTo(w / 2 - dpToPx(getContext(), 29),
				h / 2 - dpToPx(getContext(), 54));

		path6.lineTo(w / 2 - dpToPx(getContext(), 78.5f),
				h / 2 - dpToPx(getContext(), 54));

		// The oval is centred at +94 dp, -77.5 dp and measures 252 by 245 dp. Angle 90 is its
		// lowest point, at +94 dp on the +45 dp level. Sweeps turn clockwise, so the arc climbs
		// leftward from there. A new RectF is made on each draw.
		arcBounds = new RectF(w / 2 - dpToPx(getContext(), 32), h / 2
				- dpToPx(getContext(), 200), w / 2 + dpToPx(getContext(), 220),
				h / 2 + dpToPx(getContext(), 45));

		// Type 0: the segment and the arc from 90 to 169 degrees are all solid red.
		if (type == 0) {
			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(null);
			canvas.drawPath(path6, mPaint);

			canvas.drawArc(arcBounds, 90, 79, false, mPaint);

		}
		// Type 1: only the first 11 degrees of the arc are red; the arc from 101 to 170 degrees
		// and the segment are dashed white.
		if (type == 1) {

			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(null);
			canvas.drawArc(arcBounds, 90, 11, false, mPaint);
			mPaint.setPathEffect(effect);
			mPaint.setColor(Color.WHITE);

			canvas.drawPath(path6, mPaint);
			canvas.drawArc(arcBounds, 90 + 11, 69, false, mPaint);

		}
		// Type 2: only 101 to 131 degrees is red; the arc on either side, 90 to 101 and 131 to
		// 167, and the segment are dashed white.
		if (type == 2) {

			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(null);
			canvas.drawArc(arcBounds, 90 + 11, 30, false, mPaint);

			mPaint.setPathEffect(effect);
			mPaint.setColor(Color.WHITE);

			canvas.drawPath(path6, mPaint);
			canvas.drawArc(arcBounds, 90, 11, false, mPaint);
			canvas.drawArc(arcBounds, 90 + 41, 36, false, mPaint);
		}
		// Type 3: the segment and the arc from 131 to 169 degrees are red; the first 41 degrees of
		// the arc are dashed white.
		if (type == 3) {

			mPaint.setColor(Color.RED);
			mPaint.setPathEffect(null);
			canvas.drawPath(path6, mPaint);

			canvas.drawArc(arcBounds, 90 + 41, 38, false, mPaint);
			mPaint.setPathEffect(effect);
			mPaint.setColor(Color.WHITE);
			canvas.drawArc(arcBounds, 90, 41, false, mPaint);

		}
	}

}
