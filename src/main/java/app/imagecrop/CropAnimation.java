package app.imagecrop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropOverlayView;

/**
 * Moves the crop window and the image matrix from a start snapshot to an end snapshot. Each value
 * is blended linearly by the interpolated time.
 */
public final class CropAnimation extends Animation implements Animation.AnimationListener {

    /** The image view that displays the bitmap with the cut overlay **/
    public final ImageView imageView;

    /** The cut overlay that is animated to its target state to reflect the crop target **/
    public final CropOverlayView cropOverlay;

    /** The 4 corners of the source bitmap that is set on the image view **/
    public final float[] startPoints = new float[8];

    /** The 4 corners of the target bitmap */
    public final float[] endPoints = new float[8];

    /** The corners of the crop window region on source bitmap **/
    public final RectF startRect = new RectF();

    /** The corners of the crop window region on target bitmap */
    public final RectF endRect = new RectF();

    /** Matrix for start animation state **/
    public final float[] startMatrix = new float[9];

    /** Matrix for end animation state **/
    public final float[] endMatrix = new float[9];

    /** Temporary rectangle for use during intermediate animation state **/
    public final RectF tempRect = new RectF();

    /** Temporary points for use during intermediate animation state **/
    public final float[] tempPoints = new float[8];

    /** Temporary matrix for use during intermediate animation state **/
    public final float[] tempMatrix = new float[9];

    public CropAnimation(final ImageView image, final CropOverlayView cropOverlay) {
        this.imageView = image;
        this.cropOverlay = cropOverlay;

        // Runs for 300 ms with ease-in and ease-out. Fill-after keeps the last frame once the
        // animation finishes.
        setDuration(300);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        // Listens to itself so that it can detach from the image view when it ends.
        setAnimationListener(this);
    }

    /**
     * Set the starting stat of the animation for image and cut window.<br>
     * Use current state of image and cut window and reset the animation.
     */
    public void setStartState(float[] imagePoints, Matrix matrix) {
        // reset() comes before the snapshot, so a reused instance starts again from time zero.
        // Call this before the state changes and setEndState after them.
        reset();
        // imagePoints must hold at least 8 values, the x,y pairs of 4 corners. Only the first 8
        // are copied.
        System.arraycopy(imagePoints, 0, startPoints, 0, 8);
        startRect.set(cropOverlay.getCropWindowRect());
        // Stores the 3x3 matrix as 9 floats in row-major order.
        matrix.getValues(startMatrix);
    }

    /**
     * Set the ending stat of the animation for image and cut window.<br>
     */
    public void setEndState(float[] imagePoints, Matrix matrix) {
        System.arraycopy(imagePoints, 0, endPoints, 0, 8);
        endRect.set(cropOverlay.getCropWindowRect());
        matrix.getValues(endMatrix);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // set the interpolated cut window in the overlay
        setRectFromInterpolatedValue(interpolatedTime, startRect, endRect, tempRect);
        cropOverlay.setCropWindowRect(tempRect);

        // set the interpolated image points
        for (int i = 0; i < tempPoints.length; i++) {
            // Blends linearly. With a start of 100, an end of 200 and time 0.25, the value is 100
            // + 100 × 0.25 = 125.
            tempPoints[i] = startPoints[i] + ((endPoints[i] - startPoints[i]) * interpolatedTime);
        }
        cropOverlay.s(tempPoints, imageView.getWidth(), imageView.getHeight());

        // set the interpolated image matrix
        for (int i = 0; i < tempMatrix.length; i++) {
            // Each of the 9 matrix values is blended on its own, without splitting the matrix into
            // scale and rotation.
            tempMatrix[i] = startMatrix[i] + ((endMatrix[i] - startMatrix[i]) * interpolatedTime);
        }
        Matrix m = imageView.getImageMatrix();
        m.setValues(tempMatrix);
        // The matrix is set back on the view so that the view uses the changed values.
        imageView.setImageMatrix(m);

        // Both views are redrawn on every frame, because each one changed.
        imageView.invalidate();
        cropOverlay.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    /**
     * On animation end - clear animation from image.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    //region: Private methods

    /** Set the given temporary rectangle to the interpolated value between start and end rectangles. */
    private static void setRectFromInterpolatedValue(
            float interpolatedTime, RectF start, RectF end, RectF tempRect) {
        // Uses the same blend as the points. Time 0 gives the start rect and time 1 gives the end
        // rect.
        tempRect.left = start.left + ((end.left - start.left) * interpolatedTime);
        tempRect.top = start.top + ((end.top - start.top) * interpolatedTime);
        tempRect.right = start.right + ((end.right - start.right) * interpolatedTime);
        tempRect.bottom = start.bottom + ((end.bottom - start.bottom) * interpolatedTime);
    }

    //endregion
}
