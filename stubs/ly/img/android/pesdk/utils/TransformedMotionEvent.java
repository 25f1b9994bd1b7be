// Stand-in for the photo editor SDK (img.ly): TransformedMotionEvent.
package ly.img.android.pesdk.utils;

/** A touch event on the editor stage, in image coordinates. Nothing in the stand-in produces one. */
public abstract class TransformedMotionEvent {

    /** True for the first event of a gesture and each time a finger is added or lifted. */
    public abstract boolean isCheckpoint();

    /** The change since the last checkpoint. */
    public abstract TransformDiff getTransformDifference();

    /** The same event in screen coordinates. */
    public abstract TransformedMotionEvent getScreenEvent();

    /** x,y of the pointer. */
    public abstract float[] getPosition(int pointerIndex);

    /** Rotation and scale of the gesture are taken around this point. */
    public abstract void setFixedCenterPoint(float x, float y);

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The angle (degrees) that a snap range of snapRangeInDp covers at this distance from the centre. */
    public static float calcSnapArea(float distance, float snapRangeInDp, float density) {
        if (distance <= 0) {
            return 0;
        }
        return (float) Math.toDegrees(Math.atan(snapRangeInDp * density / distance));
    }

    /** Snaps the value to the nearest snap point within snapRange. */
    public static float mapToSnapSystem(float value, float[] sortedSnapPoints, float snapRange) {
        for (float point : sortedSnapPoints) {
            if (Math.abs(value - point) <= snapRange) {
                return point;
            }
        }
        return value;
    }

    /** Values are stored unsnapped, so the way back is the value itself. */
    public static float mapFromSnapSystem(float value, float[] sortedSnapPoints, float snapRange) {
        return value;
    }

    /** Move, rotation and scale of a gesture. */
    public static class TransformDiff {
        public float xDiff;
        public float yDiff;
        public float angleDiff;
        public float scale = 1f;
        public float distance;

        public void recycle() {
        }
    }
}
