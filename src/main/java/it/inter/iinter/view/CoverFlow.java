/*
 * Draws a Gallery as a cover flow. Static transformations are enabled in every constructor, so the
 * Gallery asks getChildStaticTransformation for each child's matrix. A Camera then builds a turn
 * and a push back for each child from how far its centre is from the gallery's content centre.
 */
package it.inter.iinter.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery drawn as a cover flow: the centred item faces the viewer, the others are turned about
 * the Y axis away from the centre and pushed back, more the farther they are.
 */
public class CoverFlow extends Gallery {

	/**
	 * Degrees of turn and Z depth reached at an offset of one child width or more.
	 */
	private static final int MAX_ROTATION = 60;
	private static final float MAX_DEPTH = 120f;

	private final Camera camera = new Camera();

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// The centre of the content area between the left and right padding.
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childWidth = child.getWidth();
		int childCentre = child.getLeft() + childWidth / 2;
		float offset = 0f;
		// Offset is in child widths, clamped to -1..1: with centre 240 and a 200-wide child
		// centred at 440, it is -1, giving -60 degrees and depth 120; halfway, -0.5 gives -30 and
		// 60.
		if (childWidth > 0 && childCentre != centre)
			offset = Math.max(-1f, Math.min(1f, (float) (centre - childCentre) / childWidth));

		// Cleared first so the matrix built below is the only transformation applied.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0f, 0f, Math.abs(offset) * MAX_DEPTH);
		camera.rotateY(offset * MAX_ROTATION);
		camera.getMatrix(matrix);
		camera.restore();
		// Centres the turn on the child; without this the camera would pivot on its top-left
		// corner.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		// Returning true makes the Gallery apply t when drawing the child.
		return true;
	}
}
