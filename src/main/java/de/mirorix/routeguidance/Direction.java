/*
 * Maps a turn angle in degrees to one of eight guidance arrows, each bound to a drawable resource.
 */
package de.mirorix.routeguidance;

import de.mirorix.alpregio.Buga.R;

public enum Direction {

    STRAIGHT(R.drawable.routeguidance_straight),
    HALF_LEFT(R.drawable.routeguidance_half_left),
    LEFT(R.drawable.routeguidance_left),
    FULL_LEFT(R.drawable.routeguidance_full_left),
    HALF_RIGHT(R.drawable.routeguidance_half_right),
    RIGHT(R.drawable.routeguidance_right),
    FULL_RIGHT(R.drawable.routeguidance_full_right),
    TARGET(R.drawable.routeguidance_target);

    private int mDrawableResId;

    Direction(int drawableResId) {
        mDrawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return mDrawableResId;
    }

    public static Direction getByAngle(float angle) {

        Direction direction;

        // Negative angles turn left. Lower bounds are inclusive: -30 is HALF_LEFT, since it is
        // below -12.5 but not below -57.5, and exactly 12.5 is HALF_RIGHT. NaN fails every test
        // and ends as FULL_RIGHT. TARGET is never chosen here.
        if (angle < -112.5) {
            direction = FULL_LEFT;
        } else if (angle < -57.5) {
            direction = LEFT;
        } else if (angle < -12.5) {
            direction = HALF_LEFT;
        } else if (angle < 12.5) {
            direction = STRAIGHT;
        } else if (angle < 57.5) {
            direction = HALF_RIGHT;
        } else if (angle < 112.5) {
            direction = RIGHT;
        } else {
            direction = FULL_RIGHT;
        }

        return direction;
    }

}
