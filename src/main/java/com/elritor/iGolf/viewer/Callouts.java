/*
 * Draws the distance overlay on the course map: lines from the GPS position to a clicked target
 * and on to the flag, with marker bitmaps and labelled distance callouts. All state is static.
 * setPos and its variants store the three world points, compute the leg distances with GeoMath,
 * and call updateDrawPosition, which runs determineNewPosition on each leg to find a callout spot
 * kept on screen. draw converts everything to screen space through ViewTransform and chooses
 * either a two-leg layout or a single line. init must load the bitmaps and paints before draw.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.elritor.iGolf.TypefaceCache;

import java.util.Date;

public class Callouts {
    /**
     * setClick sets this. setPosLatLon clears it once more than 2000 ms have passed while
     * mScaleGpsMarkerWithMap is on.
     */
    private static Date mLastClickTime;
    private static boolean mSingleLineDistance;
    private static boolean mScaleGpsMarkerWithMap;

    // Fixed positions - these are in world coords
    private static PointF mFlag = new PointF(0,0);
    /**
     * Target point in world coordinates. When no click is given, setPos(start, flag, yards) puts
     * it halfway between the position and the flag.
     */
    private static PointF mClick = new PointF(0,0);

    // Current GPS position
    private static PointF mPos = new PointF(0,0);


    // The following are fixed in screen space but their coordinates are given
    // in world space. Changing the viewing area will cause them to move
    // around.
    static private BitmapMarker mCursor = new BitmapMarker();
    static private BitmapMarker mCurrentLocation = new BitmapMarker();
    static private BitmapMarker mCalloutLeft = new BitmapMarker();
    static private BitmapMarker mCalloutRight = new BitmapMarker();
    static private BitmapMarker mCalloutUp = new BitmapMarker();
    static private BitmapMarker mCalloutDown = new BitmapMarker();
    /**
     * getTexture returns this bitmap for every direction.
     */
    static private BitmapMarker mCallout = new BitmapMarker();
    static private PointF mPosCallout1 = new PointF(0, 0);
    static private PointF mPosCallout2 = new PointF(0, 0);
    /**
     * Output slot of determineNewPosition, in world coordinates. updateDrawPosition copies it into
     * mPosCallout1 or mPosCallout2 right after each call, before the next call replaces it.
     */
    static private PointF mPosCallout = new PointF(0, 0);
    static private int mDirectionCallout1 = 0;
    static private int mDirectionCallout2 = 0;
    /**
     * Direction code written together with mPosCallout. It is 2 for a flat leg, 0 for a flat leg
     * pushed up at the bottom, and 1 or 3 for steep legs.
     */
    static private int mDirectionCallout = 0;
    /**
     * Leg distances in the unit set by the yards flag, truncated to int: first from position to
     * click, then from click to flag.
     */
    static private int mDistanceCallout1 = 0;
    static private int mDistanceCallout2 = 0;



    static private Paint mLinePaint = new Paint();
    static private Paint mLabelPaint = new Paint();

    /**
     * Last unit flag given to setClick. draw uses it for the single-line distance.
     */
    static private boolean yards = true;

    /**
     * Sentinel coordinates: setPosLatLon and setPosLatLonWithUpdateClickPos skip a fix whose
     * latitude or longitude equals -200.
     */
    static private int DEFAULT_LATITUDE = -200;
    static private int DEFAULT_LONGITUDE = -200;

    static private int lineColor = Color.RED;
    static private int lineWidth = 2;



    /**
     * mScaleGpsMarkerWithMap selects the branch taken in setPosLatLon. mSingleLineDistance forces
     * the one-line layout in draw.
     */
    public static void configureCallouts(boolean scaleGpsMarkerWithMap, boolean singleLineDistance) {
        mScaleGpsMarkerWithMap = scaleGpsMarkerWithMap;
        mSingleLineDistance = singleLineDistance;
    }


    /**
     * Returns false, leaving mPosCallout unchanged, when both ends lie off screen. Otherwise it
     * clips the segment to the view, takes its midpoint and nudges that point to stay inside.
     */
    static boolean determineNewPosition(PointF posA, PointF posB)
    /* Determines the callout position based on the actual position of the coordinates
    * Input values are world coordinates.
    * Stores the result, in world coordinates, in mPosCallout */
    {
        int direction = 0;
        int rx = (int)ViewTransform.getViewSize().x;
        int ry = (int)ViewTransform.getViewSize().y;

        // Convert to screen coord
        PointF START;
        PointF END;
        START = ViewTransform.transformToScreen(posA);
        END = ViewTransform.transformToScreen(posB);

        // Clip stuff
        if(((START.x < 0) || (START.x > rx) || (START.y < 0) || (START.y > ry))
                    && ((END.x < 0) || (END.x > rx) || (END.y < 0) || (END.y > ry))) {
            // both are off screen, dont draw anything
            return false;
        }
        // Exactly one end is off screen here. The line y = m*x + b through both ends is
        // intersected with the view borders.
        if((START.x < 0) || (START.x > rx) || (START.y < 0) || (START.y > ry)
                || (END.x < 0) || (END.x > rx) || (END.y < 0) || (END.y > ry)) {
            // One of the points is off the screen
            // Determine parameters of line
            PointF c = new PointF(0, 0);
            int FIRSTFLAG = 0;
            int SECONDFLAG = 0;
            double m, b;
            if((END.x - START.x) == 0) {
                // Infinite slope
                m = 1e9;
            } else {
                m = ((END.y - START.y) / (END.x - START.x));
            }
            b = START.y - m * START.x;      // y-intercept of the line

            // Each test tries one border (bottom, right, top, left). A hit counts only if it lies
            // strictly inside the other axis range and START lies beyond that border. The first
            // accepted border sets FIRSTFLAG and stops the later tests.
            if((START.x < 0) || (START.y > ry) || (START.x > rx)) {
                c.y = ry;
                c.x = (float)((c.y - b) / m);
                if(c.x > 0 && c.x < rx && START.y > c.y) {
                    FIRSTFLAG = 1;
                }
            }
            if(((START.y > ry) || (START.x > rx) || (START.y < 0)) && (FIRSTFLAG == 0)) {
                c.x = rx;
                c.y = (float)(m * c.x + b);
                if(c.y > 0 && c.y < ry && START.x > c.x) {
                    FIRSTFLAG = 1;
                }
            }
            if(((START.x > rx) || (START.y < 0) || (START.x < 0)) && (FIRSTFLAG == 0)) {
                c.y = 0;
                c.x = (float)((c.y - b) / m);

                if(c.x > 0 && c.x < rx && START.y < c.y) {
                    FIRSTFLAG = 1;
                }
            }
            if(((START.y < 0) || (START.x < 0) || (START.y > ry)) && (FIRSTFLAG == 0)) {
                c.x = 0;
                c.y = (float)(m * c.x + b);

                if(c.y > 0 && c.y < ry && START.x < c.x) {
                    FIRSTFLAG = 1;
                }
            }

            // Now for END
            if(((END.x < 0) || (END.y > ry) || (END.x > rx)) && (SECONDFLAG == 0)) {
                c.y = ry;
                c.x = (float)((c.y - b) / m);
                if(c.x > 0 && c.x < rx && END.y > c.y) {
                    SECONDFLAG = 1;
                }
            }
            if(((END.y > ry) || (END.x > rx) || (END.y < 0)) && (SECONDFLAG == 0)) {
                c.x = rx;
                c.y = (float)(m * c.x + b);
                if(c.y > 0 && c.y < ry && END.x > c.x) {
                    SECONDFLAG = 1;
                }
            }
            if(((END.x > rx) || (END.y < 0) || (END.x < 0)) && (SECONDFLAG == 0)) {
                c.y = 0;
                c.x = (float)((c.y - b) / m);

                if(c.x > 0 && c.x < rx && END.y < c.y) {
                    SECONDFLAG = 1;
                }
            }
            if(((END.y < 0) || (END.x < 0) || (END.y > ry)) && (SECONDFLAG == 0)) {
                c.x = 0;
                c.y = (float)(m * c.x + b);

                if(c.y > 0 && c.y < ry && END.x < c.x) {
                    SECONDFLAG = 1;
                }
            }

            // Replace the clipped end point with the border intersection
            if(FIRSTFLAG == 1) {
                START = c;
            } else if(SECONDFLAG == 1) {
                END = c;
            }
        }      // End of modify end points to screen border

        // Midpoint of the visible segment in screen pixels. For example, START (100,200) and END
        // (300,600) give A=200 and B=400.
        int A = (int)((START.x + END.x) / 2);
        int B = (int)((START.y + END.y) / 2);
        int stemlength = 0;
        int xoffset = 123;
        int yoffset = 80;
        int xshift = 0;
        int yshift = 8;
        double angle;

        if((START.x - END.x) != 0) {
            // Degrees from the segment's slope (57.29578 per radian), truncated and made positive
            // so the range is 0 to 90. In the same example atan(400/200) is about 63.4, which
            // gives 63 and so direction 3.
            angle = (Math.atan((double)(START.y - END.y) / (START.x - END.x))) * 57.2957805;

            angle = Math.abs((int)angle);
        } else {
            angle = 90;
        }
        // Legs at 20 degrees or steeper get direction 3 and flatter ones get 0. stemlength is 0,
        // so the shifts below leave A and B unchanged.
        if(angle >= 20) {
            direction = 3;
        }
        if(angle < 20) {
            direction = 0;
        }
        if(direction == 0) {
            B = B - stemlength;
        } else if(direction == 3) {
            A = A + stemlength;
        }

        // Near the right edge a steep-leg callout switches to 1; with rx=1080 that happens once A
        // exceeds 956. A flat one near the bottom switches to 2 and moves up by yshift (8 px);
        // xshift is 0.
        if((A + xoffset) > rx - 1 || ((A + xoffset) > rx && B < 40)) {
            if(direction == 3) {
                direction = 1;
            }
        }
        if(((B + yoffset) > ry - 1) && (direction == 0)) {
            direction = 2;
        }
        if(direction == 2) {
            B = B - yshift;
        } else if(direction == 1) {
            A = A - xshift;
        }

        // Clamps the anchor so B stays in 0 to ry-15 and A in 0 to rx-11. With rx=1080, A=1075
        // becomes 1069.
        if(B + 15 > ry) {
            B = ry - 15;
        }
        if(B < 0) {
            B = 0;
        }

        if(A + xshift + 11 > rx) {
            A = rx + xshift - 11;
        }
        if(A < 0) {
            A = 0;
        }

        // When A sits against the right edge and B is below 43 or B+6 is above 400, rx is cut by
        // 12 locally and A set to it. For example, 1080 becomes 1068.
        if(A + xshift + 12 > rx) {
            if(B < 43) {
                rx = rx - 12;
                A = rx - xshift;
            } else if(B + 6 > 400) {
                rx = rx - 12;
                A = rx - xshift;
            }
        }

        // Inverting the view matrix maps the screen pixel back to world coordinates. The stored
        // callout therefore moves with pans and zooms until it is recomputed.
        Matrix m = ViewTransform.buildMatrix();
        m.invert(m);
        mPosCallout = ViewTransform.mapPoint(new PointF(A, B), m);

        // Codes 0 and 2 swap on the way out; 1 and 3 pass through.
        if(direction == 0) {
            mDirectionCallout = 2;
        } else if(direction == 2) {
            mDirectionCallout = 0;
        } else {
            mDirectionCallout = direction;
        }
        return true;
    }

    /**
     * Recomputes the callout spots on every frame, then converts the stored world points to screen
     * space. All drawing is in screen pixels.
     */
    static void draw(Canvas canvas) {
        /* Calculate distances */
        updateDrawPosition();
        PointF s = ViewTransform.transformToScreen(mPos);
        PointF c = ViewTransform.transformToScreen(mClick);
        PointF f = ViewTransform.transformToScreen(getFlag());
        PointF p1 = ViewTransform.transformToScreen(mPosCallout1);
        PointF p2 = ViewTransform.transformToScreen(mPosCallout2);

        p1.x = p1.x + 0.5f;
        p1.y = p1.y + 0.5f;
        p2.x = p2.x + 0.5f;
        p2.y = p2.y + 0.5f;

        // The two-leg layout is used only when the GPS-to-flag distance exceeds 100 and
        // single-line mode is off. Otherwise one line runs to the flag with one label.
        int gpsToFlagDistance = (int)GeoMath.pointDistance(mPos, getFlag(), yards);

        if(gpsToFlagDistance > 100 && !mSingleLineDistance) {

            drawLine(s, c, canvas);
            drawLine(c, f, canvas);

            /* Adjust callout positions if too close together.
            * This generally means the stems are parallel */
            Vector2 pout1 = new Vector2(p1.x, p1.y);
            Vector2 pout2 = new Vector2(p2.x, p2.y);
            Vector2 diff = pout1.minus(pout2);
            float diffmagnitude = diff.length();
            // Anchors closer than 60 px are pushed apart along the line joining them, x split
            // evenly and y by thirds; identical anchors (length 0) stay put. Example: two anchors
            // 40 px apart side by side get 20 px more, each moving 10 px in x, for a 60 px gap.
            if(diffmagnitude < 60 && diffmagnitude > 0) {
                diff = diff.normalizedTo(60 - diffmagnitude);
                p1.x = p1.x + diff.x / 2;
                p2.x = p2.x - diff.x / 2;
                p1.y = p1.y + diff.y / 3;
                p2.y = p2.y - diff.y / 3;
            }

            // Draw callout 1
            boolean clickInInnerRegion = ViewTransform.inInnerRegion(c);
            // The first label is shown only when the click is inside ViewTransform's inner region
            // and either leg one exceeds 20 or leg two is under 20. The second label needs leg two
            // above 20.
            if(((mDistanceCallout1 > 20) ||
                    (mDistanceCallout2 < 20)) && (clickInInnerRegion)) {
                BitmapMarker tex = getTexture(mDirectionCallout1);
                tex.drawAt(p1, canvas);
                canvas.drawText(Integer.toString(mDistanceCallout1), p1.x, p1.y + 12, mLabelPaint);
            }
            // Callout 2
            if(mDistanceCallout2 > 20) {
                BitmapMarker tex = getTexture(mDirectionCallout2);
                tex.drawAt(p2, canvas);
                canvas.drawText(Integer.toString(mDistanceCallout2), p2.x, p2.y + 12, mLabelPaint);
            }

            mCursor.drawAt(c, canvas);

            mCurrentLocation.drawAt(s, canvas);
        } else {
            drawLine(s, f, canvas);
            // When both ends are off screen this returns false, and the previous mPosCallout is
            // drawn.
            determineNewPosition(mPos, getFlag());

            BitmapMarker tex;
            PointF p = ViewTransform.transformToScreen(mPosCallout);
            tex = getTexture(mDirectionCallout);
            tex.drawAt(p, canvas);

            String text = Integer.toString(gpsToFlagDistance);

            mCurrentLocation.drawAt(s, canvas);
            canvas.drawText(text, p.x, p.y + 12, mLabelPaint);
        }
    }

    static void drawLine(PointF p1, PointF p2, Canvas canvas) {
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, mLinePaint);
    }

    public static PointF getClick() {
        return mClick;
    }

    public static PointF getFlag() {
        return mFlag;
    }

    /**
     * @return the mPos
     */
    static PointF getPos() {
        return mPos;
    }

    static BitmapMarker getTexture(int direction) {
        return mCallout;
    }


    /**
     * Load the marker textures and set up the paints
     */
    static void init(Context context) {
        mCursor = BitmapMarker.load(Textures.getTexCursor(), context);
        mCursor.setEnabled(true);
        mCurrentLocation = BitmapMarker.load(Textures.getTexCurrentLocation(), context);
        mCurrentLocation.setEnabled(true);
        mCallout = BitmapMarker.load(Textures.getTexCallout(), context);
        mCallout.setEnabled(true);

        recreatePaints();
    }

    /**
     * True when pos lies between 1 and size-1 on both axes, edges included.
     */
    static boolean isPointInsideScreen(PointF pos) {
        PointF viewSize = ViewTransform.getViewSize();
        int margin = 1;
        return !(pos.x < margin || pos.y < margin || pos.x > viewSize.x - margin || pos.y > viewSize.y - margin);
    }

    /**
     * Reapplied whenever the line colour or width changes. The label colour is set twice and ends
     * black. The label font comes from TypefaceCache, so Globals must already hold a context.
     */
    static void recreatePaints() {
        mLabelPaint.setColor(Color.WHITE);
        mLabelPaint.setTextSize(45);
        mLabelPaint.setTypeface(TypefaceCache.instance().getTypeface("SegoeWP-Bold.ttf"));
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setColor(Color.BLACK);

        mLinePaint.setColor(lineColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(lineWidth);
    }

    static void release() {
        mCursor.recycle();
        mCurrentLocation.recycle();
        mCalloutLeft.recycle();
        mCalloutRight.recycle();
        mCalloutUp.recycle();
        mCalloutDown.recycle();
        mCallout.recycle();
    }

    /**
     * Recomputes both leg distances for the new target against the current position and flag, and
     * stamps the time that setPosLatLon checks.
     */
    static void setClick(PointF click, boolean yards) {
        mClick = click;
        Callouts.yards = yards;
        setPos(mPos, click, getFlag(), yards);
        mLastClickTime = new Date();
    }

    public static void setLineColor(int lineColor) {
        Callouts.lineColor = lineColor;
        recreatePaints();
    }

    public static void setLineWidth(int lineWidth) {
        Callouts.lineWidth = lineWidth;
        recreatePaints();
    }

    /**
     * Stores references to the three points, not copies, so later changes to a caller's PointF
     * move the overlay. Leg one is measured from start to click and leg two from click to flag.
     */
    static void setPos(PointF start, PointF click, PointF flag, boolean yards) {

        mPos = start;
        mClick = click;
        mFlag = flag;

        mDistanceCallout1 = (int) GeoMath.pointDistance(start, click, yards);
        mDistanceCallout2 = (int) GeoMath.pointDistance(mClick, getFlag(), yards);

        updateDrawPosition();
    }

    /**
     * With no click given, the target is the midpoint: start (0,0) and flag (10,20) give click
     * (5,10).
     */
    static void setPos(PointF start, PointF flag, boolean yards) {
        PointF click = new PointF(start.x + (flag.x-start.x)/2,
                start.y + (flag.y-start.y)/2);
        setPos(start, click, flag, yards);
    }

    /**
     * Two modes. With map-scaled markers and a click older than 2000 ms, the timestamp is cleared
     * and the marker moves to the fix if it moved 2 to 998 units; either way the click is reset to
     * the midpoint, and this branch returns true. Otherwise the marker follows a fix that moved 2
     * to 998 units, and a move of 0, 1 or 999+ is dropped with false.
     */
    public static boolean setPosLatLon(double latitude, double longitude, boolean yards) {
        // Force to screen position to long and lat, with respect to click position
        if (mScaleGpsMarkerWithMap && mLastClickTime != null && (new Date().getTime() - mLastClickTime.getTime() > 2000)) {
            mLastClickTime = null;
            if (latitude != DEFAULT_LATITUDE && longitude != DEFAULT_LONGITUDE) {
                PointF mapPosition = GeoMath.toScreenPoint(longitude, latitude);
                int distanceMoved = (int) GeoMath.pointDistance(mapPosition, mPos, yards);
                setPos(distanceMoved < 999 && distanceMoved > 1 ? mapPosition : getPos(), getFlag(), yards);
            }
            return true;
        } else {
            // Default to moving putting marker and moving click with delta
            PointF mapPosition = GeoMath.toScreenPoint(longitude, latitude);
            int distanceMoved = (int) GeoMath.pointDistance(mapPosition, mPos, yards);
            if (distanceMoved < 999 && distanceMoved > 1) {

                // If less than 2 yards a big jump, update click position also
                if (distanceMoved < 2)
                    setPos(mapPosition, mClick, getFlag(), yards);
                else
                    setPos(mapPosition, getFlag(), yards);
                return true;
            } else
                return false;
        }
    }

    /**
     * Uses the same 2 to 998 move window, but always resets the click to the position-flag
     * midpoint. It returns true even for the -200 sentinel.
     */
    static boolean setPosLatLonWithUpdateClickPos(double latitude, double longitude,
                                              boolean yards) {
        if (latitude != DEFAULT_LATITUDE && longitude != DEFAULT_LONGITUDE) {
            PointF mapPosition = GeoMath.toScreenPoint(longitude, latitude);
            int distanceMoved = (int) GeoMath.pointDistance(mapPosition, mPos, yards);
            if (distanceMoved < 999 && distanceMoved > 1) {
                setPos(mapPosition, getFlag(), yards);
            }
        }
        return true;
    }

    /**
     * Callout 1 sits on the position-to-click leg and callout 2 on the click-to-flag leg.
     */
    static void updateDrawPosition() {
        determineNewPosition(mPos, mClick);
        mPosCallout1 = mPosCallout;
        mDirectionCallout1 = mDirectionCallout;

        determineNewPosition(mClick, getFlag());
        mPosCallout2 = mPosCallout;
        mDirectionCallout2 = mDirectionCallout;
    }

}
