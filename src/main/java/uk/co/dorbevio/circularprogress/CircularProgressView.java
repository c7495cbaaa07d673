/*
 * Draws a filled, shadowed circle with a ring of dots inside it, plus three centred lines of text
 * in the middle. Each dot is coloured and sized by how far a fractional progress value has passed
 * it. Configuration comes from XML attributes in init, is copied into Paint objects by setupPaint,
 * and is read again by onDraw on every frame. Two progress values are kept: progress is the
 * integer target, and animateProgress is the fractional value actually drawn, which the
 * ValueAnimator moves toward the target and pushes back through onAnimationUpdate followed by
 * invalidate.
 */
package uk.co.dorbevio.circularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Show a progress bar split into circles.
 */
public class CircularProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Number of dots spread evenly around the ring; onDraw divides a full turn by it.
     */
    private int dots;

    /**
     * The integer target last set. onDraw never reads it; it draws animateProgress instead.
     */
    private int progress;

    /**
     * Fractional progress actually drawn; dot i is fully enabled once this reaches i + 1.
     */
    private float animateProgress;

    /**
     * Radius of a fully enabled dot. It is also the inset from the ring edge used to place dot
     * centres, so full dots stay inside the view.
     */
    private float dotRadius;

    /**
     * Radius of a dot not yet reached; partly reached dots scale linearly between this and
     * dotRadius.
     */
    private float disabledDotRadius;

    private float titleTextSize;

    private float circlePadding;

    private int titleTextColour;

    private float preTitleTextSize;

    private int preTitleTextColour;

    private float preTitleTextPadding;

    private float postTitleTextSize;

    private int postTitleTextColour;

    private float postTitleTextPadding;

    private int disabledColour;

    private int enabledColour;

    private int shadowColour;

    private String titleText;

    private String preText;

    private String postText;

    private float shadowRadius;

    private int circleColour;

    /**
     * Animation time per dot of distance, in seconds; it is read only when setProgress animates.
     */
    private float secondsPerDot;

    private Paint preTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint titleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint postTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A single paint reused for every dot and recoloured before each one is drawn.
     */
    private Paint currentDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These rectangles are refilled by getTextBounds on each draw, so onDraw allocates nothing for
     * measuring.
     */
    private Rect preTextBounds = new Rect();

    private Rect postTextBounds = new Rect();

    private Rect titleTextBounds = new Rect();

    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        super(context);
        init(null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Set up the progress view using attributes specified in attrs.
     */
    private void init(AttributeSet attrs) {
        // A software layer is used so the shadow layer on shadowPaint is drawn around the circle;
        // hardware-accelerated canvases can skip shadow layers on shapes other than text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Load attributes
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressView, 0, 0);

        // Defaults apply when an attribute is absent, including when attrs is null from the
        // one-argument constructor.
        dots = a.getInt(R.styleable.CircularProgressView_dots, 24);
        progress = a.getInt(R.styleable.CircularProgressView_progress, 0);
        // Drawing starts at the target, with no animation.
        animateProgress = progress;
        dotRadius = a.getDimension(R.styleable.CircularProgressView_dotRadius, 50);
        disabledDotRadius = a.getDimension(R.styleable.CircularProgressView_disabledDotRadius, 50);
        titleTextSize = a.getDimension(R.styleable.CircularProgressView_titleTextSize, 50);
        titleTextColour = a.getColor(R.styleable.CircularProgressView_titleTextColour, Color.BLACK);
        titleTextColour = a.getColor(R.styleable.CircularProgressView_titleTextColour, Color.BLACK);
        // Title size is read twice. This later read, defaulting to 20, is the one kept, so an
        // unset title size ends up 20 rather than 50.
        titleTextSize = a.getDimension(R.styleable.CircularProgressView_titleTextSize, 20);

        preTitleTextSize = a.getDimension(R.styleable.CircularProgressView_preTitleTextSize, 20);
        preTitleTextColour = a.getColor(R.styleable.CircularProgressView_preTitleTextColour, Color.BLACK);
        preTitleTextPadding = a.getDimension(R.styleable.CircularProgressView_preTitleTextPadding, 20);
        preTitleTextSize = a.getDimension(R.styleable.CircularProgressView_preTitleTextSize, 20);

        postTitleTextSize = a.getDimension(R.styleable.CircularProgressView_postTitleTextSize, 20);
        postTitleTextColour = a.getColor(R.styleable.CircularProgressView_postTitleTextColour, Color.BLACK);
        postTitleTextPadding = a.getDimension(R.styleable.CircularProgressView_postTitleTextPadding, 20);

        disabledColour = a.getColor(R.styleable.CircularProgressView_disabledColour, Color.GRAY);
        enabledColour = a.getColor(R.styleable.CircularProgressView_enabledColour, Color.BLUE);
        shadowColour = a.getColor(R.styleable.CircularProgressView_shadowColour, Color.BLACK);
        titleText = a.getString(R.styleable.CircularProgressView_titleText);
        // Missing strings become empty, so getTextBounds and length() in onDraw always have a
        // string to work on.
        titleText = titleText == null ? "" : titleText;
        preText = a.getString(R.styleable.CircularProgressView_preText);
        preText = preText == null ? "" : preText;
        postText = a.getString(R.styleable.CircularProgressView_postText);
        postText = postText == null ? "" : postText;
        shadowRadius = a.getDimension(R.styleable.CircularProgressView_shadowRadius, 20);
        circlePadding = a.getDimension(R.styleable.CircularProgressView_circlePadding, 20);
        // The background circle colour defaults to 0, which as an ARGB int is fully transparent.
        circleColour = a.getColor(R.styleable.CircularProgressView_circleColour, 0);
        secondsPerDot = a.getFloat(R.styleable.CircularProgressView_secondsPerDot, 0.1f);

        // Animation set up
        animator = new ValueAnimator();
        // Start and end are equal, so this first run leaves animateProgress where it is. It also
        // makes the animated values floats, which onAnimationUpdate casts to.
        animator.setFloatValues(animateProgress, animateProgress);
        animator.setDuration(2000);
        animator.addUpdateListener(this);
        // A null interpolator makes the animator linear, so dots fill at a constant rate.
        animator.setInterpolator(null);
        animator.start();

        // The paints copy field values, so they are set up only after every attribute has been
        // read.
        setupPaint();
    }


    /**
     * Copies the size, colour and shadow fields into the text and shadow paints. A setter that
     * changes one of those fields must call this again, or drawing keeps the old value. The dot
     * paint is not set here because onDraw colours it per dot.
     */
    private void setupPaint() {
        preTextPaint.setColor(preTitleTextColour);
        preTextPaint.setTextSize(preTitleTextSize);

        postTextPaint.setColor(postTitleTextColour);
        postTextPaint.setTextSize(postTitleTextSize);

        titleTextPaint.setColor(titleTextColour);
        titleTextPaint.setTextSize(titleTextSize);

        shadowPaint.setColor(circleColour);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColour);
    }

    /**
     * Draws the progress view and dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Canvas sizes
        final float width = Math.min(getWidth(), getHeight());

        // Radius of the background circle, factoring in padding
        final float realEstate = width / 2 - circlePadding;

        // Radius of the drawing area for the dots (which is smaller to leave room for their width)
        final float drawRadius = width / 2 - dotRadius;

        // Calculate the center of the canvas
        final float cx = getWidth() / 2;
        // Like cx, this divides ints before widening, so a height of 601 gives 300. Example: a 400
        // by 600 view with circlePadding 20 and dotRadius 50 gives width 400, background radius
        // 180, dot ring radius 150 and centre (200, 300).
        final float cy = getHeight() / 2;

        // Draw shadow and circle
        canvas.drawCircle(cx, cy, realEstate, shadowPaint);

        // Iterate on the angle of each point
        float radian = (float) ((Math.PI * 2) / dots);

        // Subtracting 90 degrees puts dot 0 at the top, and because screen y grows downward the
        // dots run clockwise. With 24 dots each step is 15 degrees, so dot 6 sits at the right
        // edge. With zero dots the loop never runs.
        for (int i = 0; i < dots; i++) {
            // Give the point a color
            currentDotPaint.setColor(getDotColor(animateProgress, i));

            // Draw the point
            float x = (float) (drawRadius * Math.cos(i * radian - Math.toRadians(90)));
            float y = (float) (drawRadius * Math.sin(i * radian - Math.toRadians(90)));

            // Dot colour and radius both come from animateProgress, so during an animation one dot
            // is part-way between states.
            canvas.drawCircle(x + cx, y + cy, getDotRadius(animateProgress, i), currentDotPaint);
        }

        // Draw text
        preTextPaint.getTextBounds(preText, 0, preText.length(), preTextBounds);
        // Bounds are measured every frame because the texts and paint sizes can change through
        // setters.
        titleTextPaint.getTextBounds(titleText, 0, titleText.length(), titleTextBounds);
        postTextPaint.getTextBounds(postText, 0, postText.length(), postTextBounds);

        // drawText positions by baseline, and the title's baseline is half its height below
        // centre, which centres it vertically. Rect sizes are ints, so the half widths and heights
        // round down.
        canvas.drawText(titleText, cx - titleTextBounds.width() / 2, cy + titleTextBounds.height() / 2, titleTextPaint);
        // The pre text's baseline sits preTitleTextPadding above the title's top edge.
        canvas.drawText(preText, cx - preTextBounds.width() / 2, cy - titleTextBounds.height() / 2 - preTitleTextPadding, preTextPaint);
        // The post text needs its own height added because its baseline is its bottom edge; its
        // top then sits postTitleTextPadding below the title.
        canvas.drawText(postText, cx - postTextBounds.width() / 2, cy + titleTextBounds.height() / 2 + postTitleTextPadding + postTextBounds.height(), postTextPaint);
    }

    /**
     * Set a new progress amount, optionally animating towards it.
     */
    public void setProgress(int progress, boolean animate) {
        // The animation runs from whatever is drawn now, even mid-animation, to the new target.
        this.progress = progress;

        if (animate) {
            this.animator.setFloatValues(this.animateProgress, progress);

            // Base the duration on how far we need to step
            // It should be 0.1s / dot (default) (or as specified in the view)
            long duration = (long) (Math.abs(animateProgress - progress) * secondsPerDot * 1000);
            // Example: moving from 3 to 10 at 0.1 seconds per dot gives 7 × 0.1 × 1000 = 700 ms;
            // equal values give 0 ms.
            this.animator.setDuration(duration);

            // Re-trigger
            this.animator.setCurrentPlayTime(0);
            // Resetting play time to 0 before start restarts from the new start value even if an
            // animation was already running.
            this.animator.start();
        } else {
            // Cancelling first stops a running animation from overwriting the value set next.
            this.animator.cancel();
            this.animateProgress = progress;
        }
        invalidate();
    }

    /**
     * Linear interpolation from s to e at fraction p, with the offset rounded to a whole number.
     * For example, s 10, e 50 and p 0.25 give 10 + 10 = 20.
     */
    private static float ave(float s, float e, float p) {
        return Math.round((e - s) * p) + s;
    }


    /**
     * Interpolate between two colours _c0 (begin) and _c1 (end) over the parameter p from 0 to 1
     *
     * @return The interpolated color
     */
    public static int interpolateColour(int _c0, int _c1, float p) {
        // Colours are blended in YUV rather than RGB. Both colours are converted, each component
        // is mixed with ave, and the result is converted back. Alpha is dropped because Color.rgb
        // returns an opaque colour.
        Yuv c0 = new Yuv(_c0);
        Yuv c1 = new Yuv(_c1);

        float y = ave(c0.y, c1.y, p);
        float u = ave(c0.u, c1.u, p);
        float v = ave(c0.v, c1.v, p);

        // This inverts the Yuv conversion. b and r follow from u and v, then g is solved from y =
        // 0.299r + 0.587g + 0.114b, so its coefficients are those weights divided by 0.587.
        int b = (int) (y + u / 0.493f);
        int r = (int) (y + v / 0.877f);
        int g = (int) (1.7f * y - 0.509f * r - 0.194f * b);

        return Color.rgb(r, g, b);
    }


    /**
     * Holds one colour's YUV components using Rec. 601 luma weights. Only red, green and blue are
     * read.
     */
    private static class Yuv {
        public float y;
        public float u;
        public float v;

        public Yuv(int c) {
            // assume rgb
            int r = Color.red(c);
            int g = Color.green(c);
            int b = Color.blue(c);

            // rec-601
            this.y = 0.299f * r + 0.587f * g + 0.114f * b;
            this.u = 0.493f * (b - y);
            this.v = 0.877f * (r - y);
        }
    }

    /**
     * Get the colour an individual dot should be given at a certain progress position.
     */
    private int getDotColor(float progress, int i) {
        // Dot i goes from disabled to enabled as progress moves from i to i + 1. Example: at 3.4,
        // dots 0 to 2 are enabled, dot 3 is 40% of the way, and dots from 4 on are disabled. At
        // exactly 3.0 dot 3 is still disabled, so a whole progress n fills n dots.
        float fraction = progress - i;

        if (fraction >= 1) {
            return enabledColour;
        } else if (fraction <= 0) {
            return disabledColour;
        }

        return interpolateColour(disabledColour, enabledColour, fraction);
    }

    /**
     * Get the radius an individual dot should be at a certain progress position.
     */
    private float getDotRadius(float progress, int i) {
        float fraction = progress - i;

        if (fraction >= 1) {
            return dotRadius;
        } else if (fraction <= 0) {
            return disabledDotRadius;
        }

        // Example: disabled radius 10, enabled radius 30 and fraction 0.4 give 10 + 20 × 0.4 = 18.
        return disabledDotRadius + (dotRadius - disabledDotRadius) * fraction;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs float values, as set by setFloatValues in init and setProgress.
        this.animateProgress = (float) animation.getAnimatedValue();
        invalidate();
    }


    public int getDots() {
        return dots;
    }

    public void setDots(int dots) {
        // Changing the count changes the dot spacing and how many dots progress can fill; progress
        // values are not rescaled.
        this.dots = dots;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Stores the target only. onDraw draws animateProgress, so the dots stay as they are until
        // that changes.
        this.progress = progress;
        invalidate();
    }

    public float getAnimateProgress() {
        return animateProgress;
    }

    public void setAnimateProgress(float animateProgress) {
        // Sets the drawn value directly; a running animator overwrites it on its next update.
        this.animateProgress = animateProgress;
        invalidate();
    }

    public float getDotRadius() {
        return dotRadius;
    }

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
        invalidate();
    }

    public float getDisabledDotRadius() {
        return disabledDotRadius;
    }

    public void setDisabledDotRadius(float disabledDotRadius) {
        this.disabledDotRadius = disabledDotRadius;
        invalidate();
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        // setupPaint pushes the new size into titleTextPaint before the redraw.
        this.titleTextSize = titleTextSize;
        setupPaint();
        invalidate();
    }

    public float getCirclePadding() {
        return circlePadding;
    }

    public void setCirclePadding(float circlePadding) {
        // onDraw reads this field directly, so only a redraw is needed.
        this.circlePadding = circlePadding;
        invalidate();
    }

    public int getTitleTextColour() {
        return titleTextColour;
    }

    public void setTitleTextColour(int titleTextColour) {
        this.titleTextColour = titleTextColour;
        setupPaint();
        invalidate();
    }

    public float getPreTitleTextSize() {
        return preTitleTextSize;
    }

    public void setPreTitleTextSize(float preTitleTextSize) {
        this.preTitleTextSize = preTitleTextSize;
        setupPaint();
        invalidate();
    }

    public int getPreTitleTextColour() {
        return preTitleTextColour;
    }

    public void setPreTitleTextColour(int preTitleTextColour) {
        this.preTitleTextColour = preTitleTextColour;
        setupPaint();
        invalidate();
    }

    public float getPreTitleTextPadding() {
        return preTitleTextPadding;
    }

    public void setPreTitleTextPadding(float preTitleTextPadding) {
        this.preTitleTextPadding = preTitleTextPadding;
        invalidate();
    }

    public float getPostTitleTextSize() {
        return postTitleTextSize;
    }

    public void setPostTitleTextSize(float postTitleTextSize) {
        this.postTitleTextSize = postTitleTextSize;
        setupPaint();
        invalidate();
    }

    public int getPostTitleTextColour() {
        return postTitleTextColour;
    }

    public void setPostTitleTextColour(int postTitleTextColour) {
        this.postTitleTextColour = postTitleTextColour;
        setupPaint();
        invalidate();
    }

    public float getPostTitleTextPadding() {
        return postTitleTextPadding;
    }

    public void setPostTitleTextPadding(float postTitleTextPadding) {
        this.postTitleTextPadding = postTitleTextPadding;
        invalidate();
    }

    public int getDisabledColour() {
        return disabledColour;
    }

    public void setDisabledColour(int disabledColour) {
        // Dot colours are read in onDraw through getDotColor; setupPaint does not use this field.
        this.disabledColour = disabledColour;
        setupPaint();
        invalidate();
    }

    public int getEnabledColour() {
        return enabledColour;
    }

    public void setEnabledColour(int enabledColour) {
        this.enabledColour = enabledColour;
        setupPaint();
        invalidate();
    }

    public int getShadowColour() {
        return shadowColour;
    }

    public void setShadowColour(int shadowColour) {
        this.shadowColour = shadowColour;
        setupPaint();
        invalidate();
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        // Must not be null, because onDraw calls length() on it.
        this.titleText = titleText;
        invalidate();
    }

    public String getPreText() {
        return preText;
    }

    public void setPreText(String preText) {
        this.preText = preText;
        invalidate();
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        setupPaint();
        invalidate();
    }

    public int getCircleColour() {
        return circleColour;
    }

    public void setCircleColour(int circleColour) {
        this.circleColour = circleColour;
        setupPaint();
        invalidate();
    }

    public float getSecondsPerDot() {
        return secondsPerDot;
    }

    public void setSecondsPerDot(float secondsPerDot) {
        // Takes effect on the next animated setProgress; a running animation keeps its duration.
        this.secondsPerDot = secondsPerDot;
        invalidate();
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
        invalidate();
    }

    public Paint getPreTextPaint() {
        return preTextPaint;
    }

    public void setPreTextPaint(Paint preTextPaint) {
        // A replacement paint is reconfigured by later setupPaint calls, which overwrite its
        // colour and size from the fields.
        this.preTextPaint = preTextPaint;
        invalidate();
    }

    public Paint getTitleTextPaint() {
        return titleTextPaint;
    }

    public void setTitleTextPaint(Paint titleTextPaint) {
        this.titleTextPaint = titleTextPaint;
        invalidate();
    }

    public Paint getPostTextPaint() {
        return postTextPaint;
    }

    public void setPostTextPaint(Paint postTextPaint) {
        this.postTextPaint = postTextPaint;
        invalidate();
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public void setShadowPaint(Paint shadowPaint) {
        this.shadowPaint = shadowPaint;
        // Later setupPaint calls overwrite this paint's colour and shadow layer from the fields.
        invalidate();
    }

    public Paint getCurrentDotPaint() {
        return currentDotPaint;
    }

    public void setCurrentDotPaint(Paint currentDotPaint) {
        this.currentDotPaint = currentDotPaint;
        invalidate();
    }

    public Rect getPreTextBounds() {
        return preTextBounds;
    }

    public void setPreTextBounds(Rect preTextBounds) {
        // onDraw refills the bounds every frame, so a supplied Rect's contents are replaced.
        this.preTextBounds = preTextBounds;
        invalidate();
    }

    public Rect getPostTextBounds() {
        return postTextBounds;
    }

    public void setPostTextBounds(Rect postTextBounds) {
        this.postTextBounds = postTextBounds;
        invalidate();
    }

    public Rect getTitleTextBounds() {
        return titleTextBounds;
    }

    public void setTitleTextBounds(Rect titleTextBounds) {
        this.titleTextBounds = titleTextBounds;
        invalidate();
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(ValueAnimator animator) {
        // This view is not added as an update listener on the replacement, so its updates reach
        // animateProgress only if the caller registers a listener. setProgress then drives the new
        // animator.
        this.animator = animator;
        invalidate();
    }
}
