package ly.img.android.pesdk.backend.layer;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PESDK;
import ly.img.android.opengl.canvas.GlClearScissor;
import ly.img.android.opengl.canvas.GlLayerRect;
import ly.img.android.opengl.textures.GlCanvasTexture;
import ly.img.android.pesdk.backend.layer.base.GlLayer;
import ly.img.android.pesdk.backend.layer.base.RenderToCanvasLayerI;
import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.Transformation;
import ly.img.android.pesdk.backend.model.constant.RectEdge;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventListenerInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramTextDesignColorCut;
import ly.img.android.pesdk.backend.operator.export.ChunkIntermediary;
import ly.img.android.pesdk.backend.text_design.R;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.backend.text_design.renderer.TextDesignRenderer;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * Layer to render a Sticker on OpenGL Canvas and UI Canvas
 *
 */
@SuppressLint("ViewConstructor")
public class TextDesignGlLayer extends GlLayer implements RenderToCanvasLayerI,
        EventListenerInterface<TextDesignLayerSettings.Event> {

    /**
     * The texture is limited to 2^11 pixels on each side
     */
    private static final int MAXIMUM_TEXTURE_SIZE = 2048;

    /**
     * This defines how close one has to be to snap to an snap point.
     */
    public static final float SNAP_RANGE_IN_DP = 14;
    private static final int X = 0;
    private static final int Y = 1;

    /**
     * This color is used as outside line color by the sticker program.
     */
    public static final float[] OUTSIDE_COLOR_RGBA = {24 / 255f, 24 / 255f, 24 / 255f, 1};
    /**
     * This is the color which is used to draw the border
     */
    static public int LINE_COLOR = 0x99FFFFFF;
    /**
     * This is the color which is used to draw the corner of an selected sticker
     */
    static public int EDGE_COLOR = 0xFFFFFFFF;
    /**
     * This is the lower bound for the cache pixel size and for the size difference that triggers a reload
     */
    public static int CACHE_THRESHOLD = 16384;
    /**
     * The thickness in DP for the corner lines
     */
    static public float EDGE_THICKNESS = 2;
    /**
     * The thickness in DP for the selected sticker border
     */
    static public float BORDER_THICKNESS = 2;
    /**
     * The rotation angles in degrees to which the rotation snaps
     * <pre>
     * 0, 90, 180, 270, 360
     * </pre>
     */
    static public float[] SORTED_SNAP_POINTS = {0, 90, 180, 270, 360};
    /**
     * The distance in DP which defines the length of the corner
     */
    static public float EDGE_WIDTH = 14;
    /**
     * The distance in DP which defines the height of the corner
     */
    static public float EDGE_HEIGHT = 14;
    /**
     * The distance in DP which defines the distance of the start position to the end of the corner on the x axis
     */
    static public float LINE_WIDTH_OFFSET = EDGE_WIDTH + 2;
    /**
     * The distance in DP which defines the distance of the start position to the end of the corner on the y axis
     */
    static public float LINE_HEIGHT_OFFSET = EDGE_HEIGHT + 2;
    static public float TOUCH_OFFSET_IN_DP = 20;
    public static float PADDING_THUMB_OFFSET_IN_DP = 5;
    private final Transformation stickerGlMatrix = Transformation.permanent();
    private final Transformation stickerUiMatrix = Transformation.permanent();
    private final String renderTaskID = "StickerRenderer" + System.identityHashCode(this);
    private long loadCachePixelSize = -1;
    private int screenHeight;
    private float memoryScaleDown = 1.0f;
    public float paddingThumbShorteningFactor = 2.0f;
    private DisplayMetrics dm;
    private GlLayerRect glLayerRect;
    private GlLayerRect glInvertCutRect;
    private GlClearScissor glClearScissor;
    private GlCanvasTexture glTexture;
    private GlProgramStickerDraw glProgramSticker;
    private GlProgramTextDesignColorCut glProgramInvertCut;

    /**
     * This is the total pixel size which the texture should have. -1 marks the value as not calculated
     */
    private long cachePixelSize = -1;

    private long maxCachePixelSize = Long.MAX_VALUE;
    /**
     * This is the Rect of the picture in the view
     */
    @NonNull
    private Rect imageRect = new Rect();
    /**
     * In this case the position and size of the sticker
     */
    private TextDesignLayerSettings.ScaleContext imageContext;
    private volatile boolean needLayouting = false;
    private volatile boolean wantRefresh = false;
    private volatile boolean cacheIsLoading = false;
    private volatile boolean initialTextureRendered = false;
    private boolean startMotionWithFixedCenterPoint = false;
    private boolean isStickerImageInitialized = false;
    // ui
    private boolean isPaddingAdjustmentMotion = false;
    private float startX = 0;
    private float startY = 0;
    private float startScale = 1;
    private float startAngle = 0;
    private float startPadding = 0;
    private Paint paint = new Paint();
    private LoadPictureCacheTask loadPictureCacheTask;
    private Path path;
    private int stickerWidth;
    private int stickerHeight;
    private int screenWidth;
    private Paint uiPaint;
    private ColorFilter thumbColorFilter;
    private Bitmap paddingThumpBitmap;
    private TextDesignRenderer textDesignRenderer;
    private TextDesignLayerSettings settings;


    public TextDesignGlLayer(StateHandler stateHandler, TextDesignLayerSettings tSettings) {
        super(stateHandler);
        loadPictureCacheTask = new LoadPictureCacheTask();
        path = new Path();
        paddingThumpBitmap = BitmapFactoryUtils.decodeResource(
                PESDK.getAppResource(),
                R.drawable.imgly_icon_text_design_padding_thumb);
        settings = tSettings;
        textDesignRenderer = new TextDesignRenderer(getStateHandler());

        setWillDrawUi(true);
        init();
    }

    private void init() {
        dm = getResources().getDisplayMetrics();

        // colors
        TypedArray themeTypedArray = PESDK.getAppContext().obtainStyledAttributes(
                ImgLyActivity.getThemeResource(),
                new int[]{ly.img.android.R.attr.imgly_sprite_handle_thumb_color});
        EDGE_COLOR = themeTypedArray.getColor(0, -1);
        themeTypedArray.recycle();
        themeTypedArray = PESDK.getAppContext().obtainStyledAttributes(
                ImgLyActivity.getThemeResource(),
                new int[]{ly.img.android.R.attr.imgly_sprite_handle_line_color});
        LINE_COLOR = themeTypedArray.getColor(0, -1);
        themeTypedArray.recycle();
        uiPaint = new Paint();
        uiPaint.setAlpha(255);
        uiPaint.setFilterBitmap(true);
        uiPaint.setAntiAlias(true);
        ColorMatrix CMDesaturation = new ColorMatrix();
        ColorMatrix CMColoration = new ColorMatrix();
        CMColoration.setSaturation(1);
        CMColoration.postConcat(new ColorMatrix(new float[]{
                Color.red(EDGE_COLOR) / 255f, 0, 0, 0, 0,
                0, Color.green(EDGE_COLOR) / 255f, 0, 0, 0,
                0, 0, Color.blue(EDGE_COLOR) / 255f, 0, 0,
                0, 0, 0, Color.alpha(EDGE_COLOR) / 255f, 0}));
        CMColoration.postConcat(CMDesaturation);
        thumbColorFilter = new ColorMatrixColorFilter(CMColoration);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ThreadUtils.postToMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                TextDesignGlLayer.this.setImageDimensions();
            }
        });

        render();
    }

    @Override
    @MainThread
    public void onActivated() {
        super.onActivated();
        render();
    }

    @Override
    @MainThread
    public void onDeactivated() {
        super.onDeactivated();
        render();
    }

    /**
     * This task is posted to the main thread after the cache loading task has finished
     */
    private ThreadUtils.MainThreadRunnable setImageDimensionTask = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            setImageDimensions();

            if (wantRefresh) {
                wantRefresh = false;
                refresh();
            }
        }
    };

    /**
     * This manages the sticker X,Y position transformation image and also the image dimension
     * should be execute in UI thread by {@link #setImageDimensionTask}
     */
    @AnyThread
    protected void setImageDimensions() {

        // A zero width means setImageRect has not been called with a laid-out image yet; placement
        // waits until it has.
        boolean imageSizeReady = imageRect.width() != 0;

        // The initial placement runs only once per layer, even though this method is called from
        // the main-thread task and from every renderToCanvas.
        if (imageSizeReady && !isStickerImageInitialized) {
            isStickerImageInitialized = true;
            // if NO valid values are set
            boolean hasInitialPosition = settings.hasInitialPosition();
            if (!hasInitialPosition) {
                TextDesignLayerSettings.ScaleContext tScaleContext = imageContext;
                MultiRect tmpRect = MultiRect.obtain();
                // The visible region is mapped back through the inverted UI transformation so the
                // sticker is placed in image space and not in screen space.
                showState.getVisibleImageRegion(transformationUiSafe, tmpRect);
                Transformation invMatrix = transformationUiSafe.obtainInverted();
                invMatrix.mapRectInside(tmpRect, true);
                invMatrix.recycle();

                // The rotation is negated so that the sticker stays upright on screen when the
                // image view itself is rotated.
                tScaleContext.setStickerPosition(
                        tmpRect.centerX(),
                        tmpRect.centerY(),
                        -transformationUiSafe.getRotation(),
                        // start with 75% of the max visible size
                        Math.min(tmpRect.width(), tmpRect.height()) * .75f);
                tmpRect.recycle();

                boolean isHorizontalFlipped = getStateHandler().getStateModel(TransformSettings.class).isHorizontalFlipped();

                if (isHorizontalFlipped) {
                    settings.flipHorizontal();
                }

            }
            render();
        }
    }

    protected void onFlipImage(TransformSettings transformSettings) {
        if (settings.isHorizontalFlipped() != transformSettings.isHorizontalFlipped()) {
            settings.flipHorizontal();
        }
    }

    private void setSourceSize(int width, int height) {
        stickerWidth = width;
        stickerHeight = height;
        // The aspect is width / height of the text layout; below 1 the design is taller than wide.
        float aspect = textDesignRenderer.calculateAspect();
        // With a width constraint on a tall design the size is divided by the aspect. Example:
        // size 100 with aspect 0.5 becomes 200.
        if (settings.hasStickerConstraintWidth() && aspect < 1) {
            settings.setStickerSize(settings.getStickerSize() / aspect);
        }
        settings.setSerializeAspect(aspect);
        render();
    }

    @Override
    @MainThread
    public void onDrawUI(Canvas canvas) {
        super.onDrawUI(canvas);
        if (settings.isInEditMode()) {

            // Get the sticker edit area
            MultiRect frameArea = getStickerDestinationRect(imageContext);
            // Maximize the area by 10 dp on every side
            Transformation inverse = transformationUiSafe.obtainInverted();
            // The 10 dp margin is mapped through the inverse zoom so it stays 10 dp on screen at
            // any zoom level.
            frameArea.addMargin(inverse.mapRadius(10 * dm.density));
            inverse.recycle();

            float zoomScale = transformationUiSafe.getScale();
            // set the min size to double of edge height
            frameArea.setMinSize(EDGE_HEIGHT * uiDensity * 2.1f / zoomScale);

            // Sticker placement first, then the UI transformation: points in sticker space map to
            // screen pixels.
            setStickerMatrix(stickerUiMatrix, imageContext);
            stickerUiMatrix.postConcat(transformationUiSafe);

            // Draw border
            drawEdge(canvas, frameArea, stickerUiMatrix, RectEdge.TOP_LEFT);
            drawEdge(canvas, frameArea, stickerUiMatrix, RectEdge.TOP_RIGHT);
            drawEdge(canvas, frameArea, stickerUiMatrix, RectEdge.BOTTOM_RIGHT);
            drawEdge(canvas, frameArea, stickerUiMatrix, RectEdge.BOTTOM_LEFT);

            drawBorderLines(canvas, frameArea, stickerUiMatrix);
            frameArea.recycle();

            float centerX = imageContext.getStickerX();
            float centerY = imageContext.getStickerY();
            float[] centerPoint = new float[]{centerX, centerY};

            // The center and rotation are mapped to screen space because the thumbs are drawn
            // directly on the UI canvas.
            transformationUiSafe.mapPoints(centerPoint);
            centerX = centerPoint[0];
            centerY = centerPoint[1];

            float rotation = imageContext.getStickerRotation();
            rotation = transformationUiSafe.mapRotation(rotation);

            // Draw padding thumb
            float paddingThumbOffset = getPaddingThumbOffset();
            paddingThumbOffset = transformationUiSafe.mapRadius(paddingThumbOffset);
            uiPaint.setColorFilter(thumbColorFilter);
            uiPaint.setColor(EDGE_COLOR);
            // Padding thumbs are shown only for inverted designs; these are the only ones that
            // draw a padding area.
            if (this.settings.isInverted()) {
                drawPaddingThumb(canvas, centerX, centerY, rotation, paddingThumbOffset, THUMB_ALIGNMENT.CENTER);
                // The second thumb is rotated 180 degrees so it sits on the opposite side of the
                // center.
                drawPaddingThumb(canvas, centerX, centerY, rotation + 180, paddingThumbOffset, THUMB_ALIGNMENT.CENTER);
            }
        }// is in edit mode


    }

    /**
     * The distance between Center thumb and padding Thumb
     *
     * @return the distance between center thumb and padding thumb
     */
    private float getPaddingThumbOffset() {
        Transformation inverse = transformationUiSafe.obtainInverted();
        // Half the sticker size puts the thumb at the sticker edge. The padding is divided by the
        // shortening factor so the thumb travels less than the padding changes, plus a fixed 5 dp
        // screen gap.
        float paddingThumbOffset = (imageContext.getPadding() / paddingThumbShorteningFactor) + (imageContext.getStickerSize() / 2);
        paddingThumbOffset += inverse.mapRadius(PADDING_THUMB_OFFSET_IN_DP * uiDensity);
        inverse.recycle();
        return paddingThumbOffset;
    }

    /**
     * Sets Padding value by offset to padding thumb from sticker center UI Space
     *
     * @param newPositionOnUiX the offset of padding thumb from sticker center
     */
    private void setPaddingFromUiThumbOffset(float newPositionOnUiX) {

        // get the padding offset
        Transformation inverse = transformationUiSafe.obtainInverted();
        newPositionOnUiX -= inverse.mapRadius(PADDING_THUMB_OFFSET_IN_DP * uiDensity);
        inverse.recycle();
        // remove the sticker size
        newPositionOnUiX -= imageContext.getStickerSize() / 2;
        // and extend by the paddingThumbShorteningFactor
        newPositionOnUiX *= paddingThumbShorteningFactor;
        imageContext.setPadding(newPositionOnUiX);
    }

    /**
     * Rotates Point around Center by rotation in degrees in UI Space
     *
     * @param centerX            centerX the position of sticker center
     * @param centerY            centerY the position of sticker center
     * @param rotationDebanDevil the rotation
     * @param points             that should get rotated
     * @return the rotated points
     */
    protected synchronized float[] rotatePointsAroundCenter(float centerX, float centerY, float rotationDebanDevil, float[] points) {
        Transformation rotation = Transformation.obtain();
        rotation.preRotate(rotationDebanDevil, centerX, centerY);
        rotation.mapPoints(points);
        rotation.recycle();
        return points;
    }

    /**
     * Determines if points is on padding offset thumb in ui space
     *
     * @param point that should be checked
     * @return true if point is on padding thumb
     */
    protected boolean isOnPaddingThumb(float[] point) {
        if (this.settings.isInverted()) {
            float x0 = imageContext.getStickerX();
            float y0 = imageContext.getStickerY();

            float rotation = imageContext.getStickerRotation();

            // The two thumb positions on the sticker's vertical axis in image space, rotated with
            // the sticker, then mapped to screen space to compare with the touch point.
            float[] rotatation = rotatePointsAroundCenter(x0, y0, rotation, new float[]{
                    x0,
                    y0 - getPaddingThumbOffset(),
                    x0,
                    y0 + getPaddingThumbOffset()
            });


            transformationUiSafe.mapPoints(rotatation);

            float distance1 = TransformedMotionEvent.distance(rotatation[0], rotatation[1], point[0], point[1]);
            float distance2 = TransformedMotionEvent.distance(rotatation[2], rotatation[3], point[0], point[1]);
            float distance = Math.min(distance1, distance2);

            // A touch counts as a hit within TOUCH_OFFSET_IN_DP (20 dp) on screen of either thumb.
            return TOUCH_OFFSET_IN_DP * uiDensity >= distance;
        }
        return false;
    }


    /**
     * @param imageContext The Scale Context of an Image
     * @return the Rect of the destination where the scaled sticker should get drawn
     */
    @AnyThread
    @NonNull
    public MultiRect getStickerDestinationRect(TextDesignLayerSettings.ScaleContext imageContext) {
        // The rect keeps the stickerWidth:stickerHeight ratio, fitted to stickerSize. It is then
        // centered on the origin so the sticker matrix can place it.
        MultiRect frect = MultiRect.generateCenteredRect(
                stickerWidth, stickerHeight,
                imageContext.getStickerSize(), imageContext.getStickerSize());
        frect.offset(-frect.centerX(), -frect.centerY());
        return frect;
    }

    /**
     * @param scaleContext The Scale Context of an Image
     * @return The Destination Rect with added Padding
     */
    @AnyThread
    @NonNull
    public MultiRect getStickerPaddingRect(TextDesignLayerSettings.ScaleContext scaleContext) {
        MultiRect stickerDestinationRect = getStickerDestinationRect(scaleContext);
        return stickerDestinationRect.addMargin(scaleContext.getPadding());
    }

    @AnyThread
    @NonNull
    public void setStickerMatrix(Transformation transformation, TextDesignLayerSettings.ScaleContext scaleContext) {
        transformation.reset();

        // The steps are translate, then mirror, then rotate, with the mirror and rotation both
        // about the sticker center, so a flip never moves the sticker.
        transformation.postTranslate(scaleContext.getStickerX(), scaleContext.getStickerY());
        if (scaleContext.isHorizontalFlipped()) {
            transformation.postScale(
                    -1, 1,
                    scaleContext.getStickerX(), scaleContext.getStickerY());
        }
        transformation.postRotate(
                scaleContext.getStickerRotation(),
                scaleContext.getStickerX(), scaleContext.getStickerY());
    }

    private float calculateLuminance(int color){
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        // Weighted sum of the sRGB channels giving luminance, applied to the 8-bit values without
        // linearisation; the result is in [0, 1].
        float luminance = (0.2126f * r) + (0.7152f * g) + (0.0722f * b);
        luminance /= 255f; // convert range to [0, 1]
        return luminance;
    }

    /**
     * Alpha is kept and each color channel is mirrored, e.g. 0x99FFFFFF becomes 0x99000000.
     */
    private int invertColor(int color) {
        return Color.argb(
                Color.alpha(color),
                255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color)
        );
    }

    /**
     * Draws the outer corners on UI
     *  @param canvas      the painter
     * @param frameArea   bounding box in scaled sticker space
     * @param matrix      to change to UI space
     * @param edgeToDraw the edge which should painted
     */
    private void drawEdge(Canvas canvas, MultiRect frameArea, Transformation matrix, @NonNull RectEdge edgeToDraw) {
        int color = EDGE_COLOR;
        // invert color if necessary
        if (settings.isInverted()) {
            // If the frame color and the design color differ in luminance by less than 0.4, the
            // frame would be hard to see on the inverted background, so its color is inverted.
            float diff = Math.abs(calculateLuminance(settings.getColor()) - calculateLuminance(EDGE_COLOR));
            if (diff < 0.4d) {
                color = invertColor(EDGE_COLOR);
            } else {
                color = EDGE_COLOR;
            }
        }


        uiPaint.setColor(color);
        uiPaint.setColorFilter(null);
        uiPaint.setStyle(Paint.Style.STROKE);
        uiPaint.setStrokeWidth(EDGE_THICKNESS * uiDensity);

        float zoomScale = matrix.getScale();

        path.reset();
        switch (edgeToDraw) {
            case TOP_LEFT:
                // Lengths are divided by the zoom scale because the path is transformed by a
                // matrix that includes that zoom; this keeps the corners at a fixed dp size.
                path.moveTo(0, EDGE_HEIGHT * uiDensity / zoomScale);
                path.lineTo(0, 0);
                path.lineTo(EDGE_WIDTH * uiDensity / zoomScale, 0);
                break;
            case TOP_RIGHT:
                path.moveTo(0, EDGE_HEIGHT * uiDensity / zoomScale);
                path.lineTo(0, 0);
                path.lineTo(-EDGE_WIDTH * uiDensity / zoomScale, 0);
                break;
            case BOTTOM_RIGHT:
                path.moveTo(0, -EDGE_HEIGHT * uiDensity / zoomScale);
                path.lineTo(0, 0);
                path.lineTo(-EDGE_WIDTH * uiDensity / zoomScale, 0);
                break;
            case BOTTOM_LEFT:
                path.moveTo(0, -EDGE_HEIGHT * uiDensity / zoomScale);
                path.lineTo(0, 0);
                path.lineTo(EDGE_WIDTH * uiDensity / zoomScale, 0);
                break;
            default:
                throw new RuntimeException("EDGE unknown");
        }

        // The path is built around the origin, then moved to the corner of the frame, and only
        // then mapped to screen space.
        float[] positions = frameArea.getEdgePos(edgeToDraw);
        path.offset(positions[0], positions[1]);

        path.transform(matrix);

        uiPaint.setAlpha(Math.round(Color.alpha(color)));

        canvas.drawPath(path, uiPaint);
    }

    /**
     * Draws the connecting lines of the edges sides
     *
     * @param canvas    the painter
     * @param frameArea bounding box in scaled sticker space
     * @param matrix    to change to UI space
     */
    private void drawBorderLines(Canvas canvas, RectF frameArea, Transformation matrix) {
        int color = LINE_COLOR;
        // invert color if necessary
        if (settings.isInverted()) {
            float diff = Math.abs(calculateLuminance(settings.getColor()) - calculateLuminance(LINE_COLOR));
            if (diff < 0.4d) {
                color = invertColor(LINE_COLOR);
            } else {
                color = LINE_COLOR;
            }
        }

        uiPaint.setColor(color);
        uiPaint.setColorFilter(null);
        uiPaint.setStyle(Paint.Style.STROKE);
        uiPaint.setStrokeWidth(BORDER_THICKNESS * uiDensity);

        float zoomScale = matrix.getScale();
        // Each border segment stops LINE_*_OFFSET dp short of the corners (corner length + 2 dp),
        // leaving a gap next to the corner marks.
        float linewidthOffset = LINE_WIDTH_OFFSET * uiDensity / zoomScale;
        float lineheightOffset = LINE_HEIGHT_OFFSET * uiDensity / zoomScale;

        float[] borders = new float[]{
                frameArea.left + linewidthOffset, frameArea.top,
                frameArea.right - linewidthOffset, frameArea.top,
                frameArea.left, frameArea.top + lineheightOffset,
                frameArea.left, frameArea.bottom - lineheightOffset,
                frameArea.right, frameArea.top + lineheightOffset,
                frameArea.right, frameArea.bottom - lineheightOffset,
                frameArea.left + linewidthOffset, frameArea.bottom,
                frameArea.right - linewidthOffset, frameArea.bottom,};

        matrix.mapPoints(borders);

        uiPaint.setAlpha(Math.round(Color.alpha(color)));

        canvas.drawLines(borders, uiPaint);
    }

    @Override
    protected void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
        settings.addCallback(this);
    }

    @Override
    protected void onDetachedFromUI(StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
        if (settings != null) {
            settings.removeCallback(this);
        }
    }

    @Override
    @MainThread
    public void onMotionEvent(@NonNull TransformedMotionEvent event) {
        TextDesignLayerSettings settings = this.settings;
        if (settings.isInEditMode()) {
            TextDesignLayerSettings.ScaleContext scaleContext = imageContext;

            // The "Down Event"
            if (event.isCheckpoint()) {
                startX = scaleContext.getStickerX();
                startY = scaleContext.getStickerY();

                float angle = scaleContext.getStickerRotation();
                startScale = scaleContext.getStickerSize();
                startPadding = getPaddingThumbOffset();

                TransformedMotionEvent.TransformDiff diff = event.getTransformDifference();
                // The snap area grows with the touch distance but is capped at 20 degrees.
                float angleSnapOffset = Math.min(
                        20,
                        TransformedMotionEvent.calcSnapArea(
                                diff.distance,
                                SNAP_RANGE_IN_DP,
                                uiDensity));
                // The start angle is taken out of the snap system so the later mapToSnapSystem on
                // the summed angle does not jump at the start of the gesture.
                startAngle = TransformedMotionEvent.mapFromSnapSystem(
                        angle,
                        SORTED_SNAP_POINTS,
                        angleSnapOffset);
                diff.recycle();

                // A padding-thumb hit has priority over a corner hit. In both cases the gesture
                // scales or rotates around the fixed sticker center.
                isPaddingAdjustmentMotion = isOnPaddingThumb(event.getScreenEvent().getPosition(0));
                if (isPaddingAdjustmentMotion) {
                    startMotionWithFixedCenterPoint = true;
                } else {
                    startMotionWithFixedCenterPoint = getTouchedEdge(event.getScreenEvent().getPosition(0)) != null;
                }
                if (startMotionWithFixedCenterPoint) {
                    event.setFixedCenterPoint(startX, startY);
                }

            } // normal move event
            else {
                // if we need an fixed transformation point
                if (startMotionWithFixedCenterPoint) {
                    // The fixed center must be set again for every move event, not only on the
                    // down event.
                    event.setFixedCenterPoint(startX, startY);
                }
                if (isPaddingAdjustmentMotion) {
                    TransformedMotionEvent.TransformDiff diff = event.getTransformDifference();
                    // The padding follows the pinch or drag scale relative to the thumb offset at
                    // the start.
                    setPaddingFromUiThumbOffset(startPadding * diff.scale);
                    diff.recycle();
                } else {
                    TransformedMotionEvent.TransformDiff diff = event.getTransformDifference();
                    float finalX = startX + diff.xDiff;
                    float finalY = startY + diff.yDiff;


                    float finalAngle = MathUtils.wrapTo360(startAngle + diff.angleDiff);
                    float finalZoom = startScale * diff.scale;

                    float distance = diff.distance;
                    diff.recycle();

                    float angleSnapOffset = Math.min(
                            20,
                            TransformedMotionEvent.calcSnapArea(
                                    distance,
                                    SNAP_RANGE_IN_DP,
                                    uiDensity));

                    finalAngle = TransformedMotionEvent.mapToSnapSystem(
                            finalAngle,
                            SORTED_SNAP_POINTS,
                            angleSnapOffset);

                    // The sticker center is kept inside the stage. startX/startY is shifted by the
                    // overshoot so that moving back starts from the edge at once and not from the
                    // clamped-away position.
                    if (stage.left > finalX) {
                        startX += stage.left - finalX;
                        finalX = stage.left;
                    }
                    if (stage.right < finalX) {
                        startX += stage.right - finalX;
                        finalX = stage.right;
                    }

                    if (stage.top > finalY) {
                        startY += stage.top - finalY;
                        finalY = stage.top;
                    }
                    if (stage.bottom < finalY) {
                        startY += stage.bottom - finalY;
                        finalY = stage.bottom;
                    }

                    scaleContext.setStickerPosition(finalX, finalY, finalAngle, finalZoom);
                }
            }
            render();
        }
    }

    @Override
    public boolean doRespondOnClick(@NonNull TransformedMotionEvent clickEvent) {
        return isInBitmap(clickEvent);
    }

    /**
     * Test if click should be interpret as in this layer
     *
     * @param motionEvent the event which should be proofed
     * @return true if click is inside
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isInBitmap(@NonNull TransformedMotionEvent motionEvent) {

        MultiRect drawBox = getStickerDestinationRect();
        // A 10 dp margin in image space makes the tap target a bit larger than the sticker.
        drawBox.addMargin(10 * dm.density);

        float[] coord = motionEvent.getPosition(0);

        setStickerMatrix(stickerUiMatrix, imageContext);
        Transformation reversed = stickerUiMatrix.obtainInverted();
        // The tap is mapped into the sticker's own centered space so an axis-aligned contains()
        // works for a rotated sticker.
        reversed.mapPoints(coord);
        reversed.recycle();

        boolean result = drawBox.contains(coord[0], coord[1]);
        drawBox.recycle();
        return result;
    }

    @Override
    public void glSetup() {
        glLayerRect = new GlLayerRect();
        glInvertCutRect = new GlLayerRect();
        // A 1x1 placeholder; loadBitmapCache resizes it to the real texture size on the worker
        // thread.
        glTexture = new GlCanvasTexture(1, 1);
        glTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        glProgramSticker = new GlProgramStickerDraw();
        glProgramSticker.setUseDynamicInput(true);

        glProgramInvertCut = new GlProgramTextDesignColorCut();

        glClearScissor = new GlClearScissor();

        loadBitmapCache();
    }

    @Override
    protected void onDrawLayer() {
        setStickerMatrix(stickerGlMatrix, imageContext);
        stickerGlMatrix.postConcat(transformationGlSafe);

        MultiRect outerEdge = getStickerDestinationRect(imageContext);

        // Shrunk by 1 on each side, used as the inner cut region of the invert rect.
        MultiRect frameCrop = getStickerDestinationRect(imageContext).addMargin(-1);

        MultiRect cropInImageOnScreen = showState.getVisibleImageRegion(transformationGlSafe, MultiRect.obtain());
        MultiRect outerEdgePadding = getStickerPaddingRect(imageContext);

        glLayerRect.setShape(outerEdge, stickerGlMatrix, stage.width(), stage.height());
        // We're setting the glTexture for the background invert layer as a inner
        // scissor in the GL_Layer rect
        glLayerRect.setBackgroundTexture(outerEdge, stickerGlMatrix, cropInImageOnScreen);

        // We're setting the padding as shape and the stickerCropRect as
        // inner scissor in the invert glLayer rect
        Transformation tmpStickerGlMatrix = Transformation.obtain(stickerGlMatrix);
        // A copy of the matrix is used here; the shared sticker matrix stays untouched for the
        // main rect.
        glInvertCutRect.setShape(outerEdgePadding, tmpStickerGlMatrix, stage.width(), stage.height());
        glInvertCutRect.setBackgroundTexture(outerEdgePadding, null, frameCrop);
        tmpStickerGlMatrix.recycle();


        // The visible region is given in normalized stage coordinates (0..1); the "half" values
        // are the full width and height ratios.
        float cropInImageOnScreenCenterX = cropInImageOnScreen.centerX() / stage.width();
        float cropInImageOnScreenCenterY = cropInImageOnScreen.centerY() / stage.height();

        float cropInImageOnScreenHalfWidth = cropInImageOnScreen.width() / stage.width();
        float cropInImageOnScreenHalfHeight = cropInImageOnScreen.height() / stage.height();
        float cropInImageOnScreenAspect = stage.width() / (float) stage.height();


        // The recycled rects' values were already copied into the locals above.
        // cropInImageOnScreen is still passed to the scissor below after its recycle.
        outerEdge.recycle();
        frameCrop.recycle();
        cropInImageOnScreen.recycle();

        if (settings.isInverted()) {
            glClearScissor
                    .set(cropInImageOnScreen, stage.width(), stage.height())
                    .enable();

            int color = settings.getColor();
            glInvertCutRect.enable(glProgramInvertCut);
            glProgramInvertCut.setUniformBackground_color(
                    Color.red(color) / 255f,
                    Color.green(color) / 255f,
                    Color.blue(color) / 255f,
                    Color.alpha(color) / 255f
            );
            glInvertCutRect.draw();
            glInvertCutRect.disable();

            glClearScissor.disable();
        }

        // Draw to Canvas
        {
            glLayerRect.enable(glProgramSticker);
            glProgramSticker.setUniformImage(glTexture);

            ColorMatrix mode = settings.getColorMatrix();
            glProgramSticker.setAndroidColorMatrix(mode);

            glProgramSticker.setUniformOutsideLineColor(OUTSIDE_COLOR_RGBA);
            glProgramSticker.setUniformOutsideLineAspect(cropInImageOnScreenAspect);
            glProgramSticker.setUniformOutsideRangeRect(
                    cropInImageOnScreenCenterX,
                    cropInImageOnScreenCenterY,
                    cropInImageOnScreenHalfWidth,
                    cropInImageOnScreenHalfHeight);

            glLayerRect.draw();
            glLayerRect.disable();
        }

        // Called every frame so a zoom change that changes the needed texture area triggers a new
        // render; the threshold prevents reloading on small changes.
        loadBitmapCache();
    }

    /**
     * @param coord x and y values in UISpace
     * @return The RectEdge that has the closes Coordinate to coord
     */
    @MainThread
    @SuppressWarnings("WeakerAccess")
    public RectEdge getTouchedEdge(float[] coord) {
        MultiRect stickerRect = getStickerDestinationRect();

        Transformation invert = transformationUiSafe.obtainInverted();
        // A 10 dp screen margin is mapped into image space, so corners can be grabbed slightly
        // outside the sticker.
        stickerRect.addMargin(invert.mapRadius(10 * dm.density));
        invert.recycle();

        setStickerMatrix(stickerUiMatrix, imageContext);
        stickerUiMatrix.postConcat(transformationUiSafe);

        invert = stickerUiMatrix.obtainInverted();
        invert.mapPoints(coord);

        float radius = TOUCH_OFFSET_IN_DP * uiDensity;
        radius = invert.mapRadius(radius);
        // Starts at the touch radius, so null is returned when no corner is within
        // TOUCH_OFFSET_IN_DP.
        float nearestDistance = radius;
        RectEdge nearestEdge = null;
        for (RectEdge edge : RectEdge.EDGES) {
            float newDistance = distance(coord, stickerRect.getEdgePos(edge));
            if (newDistance < nearestDistance) {
                nearestDistance = newDistance;
                nearestEdge = edge;
            }
        }

        stickerRect.recycle();
        return nearestEdge;
    }

    /**
     * @return Geometrical Rectangle which is the border box of the Sticker
     */
    @AnyThread
    @NonNull
    private MultiRect getStickerDestinationRect() {
        return getStickerDestinationRect(imageContext);
    }

    /**
     * Calculates the Distance between two points on n Axis
     *
     * @param a point a in range [0], [1] for x and y
     * @param b point b in range [0], [1] for x and y
     * @return the distance between Point A and Point B
     */
    private float distance(@Size(2) float[] a, @Size(2) float[] b) {
        float distX = a[0] - b[0];
        float distY = a[1] - b[1];
        return (float) Math.sqrt(distX * distX + distY * distY);
    }

    /**
     * Sets the Rect of the picture in the view and updates the scaled context.
     *
     * @param imageRect the new image rect
     */
    @Override
    public void setImageRect(@NonNull Rect imageRect) {
        this.imageRect.set(imageRect);
        this.imageContext = settings.generateScaledContext(this.imageRect);
        // The longer side divided by the shorter side, times 2; e.g. 1600x900 gives 3.55..., and a
        // square image gives 2. An empty rect keeps the previous factor.
        int shorterSide = Math.min(imageRect.width(), imageRect.height());
        if (shorterSide > 0) {
            paddingThumbShorteningFactor = (float) Math.max(imageRect.width(), imageRect.height())
                    * 2
                    / shorterSide;
        }
    }

    /**
     * This checks according to the current image size (zoom size) if it should load a new bitmap
     * for the OpenGL texture.
     * Used from other UI (Manager) -Threads
     */
    @AnyThread
    protected void loadBitmapCache() {
        if (!cacheIsLoading && imageRect.width() > 0 && imageRect.height() > 0) {

            MultiRect stickerRect = getStickerDestinationRect();

            float absSize = stickerRect.width() * stickerRect.height();

            loadBitmapCache(Math.round(absSize));
            stickerRect.recycle();
        }
    }

    /**
     * This applies new size to get correct texture size
     *
     * @param newCachePixelSize that should be used
     */
    @AnyThread
    protected void loadBitmapCache(long newCachePixelSize) {

        // adjust over values
        newCachePixelSize = newCachePixelSize < CACHE_THRESHOLD ? CACHE_THRESHOLD : newCachePixelSize;
        // Caps the cache area at one full screen of pixels; the product is computed in long so
        // large displays cannot overflow int.
        newCachePixelSize = newCachePixelSize <= (long) screenHeight * (long) screenWidth ?
                newCachePixelSize : (long) screenHeight * (long) screenWidth;
        // A lower maxCachePixelSize takes precedence over the screen cap; with the default
        // Long.MAX_VALUE this step never changes the value.
        newCachePixelSize = newCachePixelSize <= maxCachePixelSize ?
                newCachePixelSize : maxCachePixelSize;

        // The clamping above still runs, but no new task is queued while one is in flight;
        // refresh() records the request in wantRefresh instead.
        if (cacheIsLoading) { // do not reload an running process
            return;
        }

        // Determine the difference between the new and old texture size. If they don't differ by a threshold, we stop
        int sizeDiffThreshold = glTexture == null ? 0 :
                ((glTexture.getTextureWidth() + 2) * (glTexture.getTextureHeight() + 2)) -
                        (glTexture.getTextureWidth() * glTexture.getTextureHeight());
        sizeDiffThreshold = sizeDiffThreshold < CACHE_THRESHOLD ? CACHE_THRESHOLD : sizeDiffThreshold;

        // re-render only if the size differs by at least the threshold
        // or if there is no cache bitmap yet
        boolean cacheSizeDiscrepancyIsTooBig = Math.abs(newCachePixelSize - cachePixelSize) >= sizeDiffThreshold;
        // A negative cachePixelSize means nothing has been rendered yet (or refresh() reset it),
        // so a render is queued regardless of the size difference.
        if (cachePixelSize < 0 || cacheSizeDiscrepancyIsTooBig) {
            // block other calls until cache is loaded

            cacheIsLoading = true;
            loadCachePixelSize = newCachePixelSize;
            cachePixelSize = newCachePixelSize;
            ThreadUtils.getWorker().addTask(loadPictureCacheTask);
        }
    }

    @Override
    @WorkerThread
    public void renderToCanvas(Canvas canvas, Rect dstRect, Rect clipRect, Transformation transformationDstToClipSpace) {
        // Export uses this path too, so the initial placement is also done here if it has not
        // happened on the UI yet.
        setImageDimensions();

        if (!textDesignRenderer.getHasLayout()) {
            textDesignRenderer.createLayout(settings.getStickerConfig(), settings.getText(), settings.getSeed());
        }

        TextDesignLayerSettings.ScaleContext scaleContext = settings.generateScaledContext(dstRect);

        float aspect = textDesignRenderer.calculateAspect();

        // Sized from the live layout aspect, not from the cached texture size, so the export uses
        // the full resolution of the destination rect.
        MultiRect stickerRect = MultiRect.generateCenteredRect(
                scaleContext.getStickerSize() * aspect,
                scaleContext.getStickerSize(),
                scaleContext.getStickerSize(),
                scaleContext.getStickerSize());
        stickerRect.offset(-stickerRect.centerX(), -stickerRect.centerY());
        // Rounded to whole pixels so the sticker and padding edges line up without seams.
        stickerRect.set(stickerRect.getRounded());

        MultiRect paddingRect = MultiRect.obtain(stickerRect).addMargin(scaleContext.getPadding());
        paddingRect.set(paddingRect.getRounded());

        Transformation matrix = Transformation.obtain();
        setStickerMatrix(matrix, scaleContext);
        matrix.postConcat(transformationDstToClipSpace);

        MultiRect canvasClipRect = MultiRect.obtain(clipRect);
        MultiRect mappedStickerRect = MultiRect.obtain(stickerRect);
        matrix.mapRect(mappedStickerRect);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(settings.getColor());

        // Off-clip stickers skip the text, but an inverted padding area may still reach into the
        // clip, so it is still filled.
        if (RectF.intersects(canvasClipRect, mappedStickerRect)) {
            canvas.saveLayer(canvasClipRect, null, Canvas.ALL_SAVE_FLAG);
            try {
                // Only the part of the sticker inside the clip is kept, mapped back into sticker
                // space as the slice to draw.
                canvasClipRect.intersect(mappedStickerRect);
                Transformation reverseMatrix = matrix.obtainInverted();
                reverseMatrix.mapRect(canvasClipRect);
                reverseMatrix.recycle();

                canvas.save();
                try {
                    canvas.concat(matrix);

                    drawStickerSlice(canvas, canvasClipRect, stickerRect);
                } finally {
                    canvas.restore();
                }
            } finally {
                canvas.restore();
            }

            if (settings.isInverted()) {
                drawInvertedOutRange(canvas, stickerRect, paddingRect, matrix);
            }
        } else if (settings.isInverted()) {
            canvas.save();
            canvas.concat(matrix);
            canvas.drawRect(paddingRect, paint);
            canvas.restore();
        }

        canvasClipRect.recycle();
        stickerRect.recycle();
        paddingRect.recycle();
        matrix.recycle();
        mappedStickerRect.recycle();
    }

    /**
     * Fills the padding frame as four trapezoids, each between a padding edge and a sticker edge.
     * The 1 px overlap at the ends closes the antialiasing gaps where the trapezoids meet.
     */
    private void drawInvertedOutRange(Canvas canvas, MultiRect stickerRect, MultiRect paddingRect, Transformation reverseMatrix) {
        float[] paddingShape = ChunkIntermediary.rectToShape(paddingRect);
        float[] stickerShape = ChunkIntermediary.rectToShape(stickerRect);
        reverseMatrix.mapPoints(stickerShape);
        reverseMatrix.mapPoints(paddingShape);


        path.reset();
        float pixSize = 1f;
        path.moveTo(paddingShape[0] - pixSize, paddingShape[1]);
        path.lineTo(paddingShape[2] + pixSize, paddingShape[3]);
        path.lineTo(stickerShape[2] + pixSize, stickerShape[3]);
        path.lineTo(stickerShape[0] - pixSize, stickerShape[1]);
        path.close();

        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(paddingShape[2], paddingShape[3] - pixSize);
        path.lineTo(paddingShape[4], paddingShape[5] + pixSize);
        path.lineTo(stickerShape[4], stickerShape[5] + pixSize);
        path.lineTo(stickerShape[2], stickerShape[3] - pixSize);
        path.close();

        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(paddingShape[4] + pixSize, paddingShape[5]);
        path.lineTo(paddingShape[6] - pixSize, paddingShape[7]);
        path.lineTo(stickerShape[6] - pixSize, stickerShape[7]);
        path.lineTo(stickerShape[4] + pixSize, stickerShape[5]);
        path.close();

        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(paddingShape[6], paddingShape[7] + pixSize);
        path.lineTo(paddingShape[0], paddingShape[1] - pixSize);
        path.lineTo(stickerShape[0], stickerShape[1] - pixSize);
        path.lineTo(stickerShape[6], stickerShape[7] + pixSize);
        path.close();

        canvas.drawPath(path, paint);

    }

    /**
     * Draw the bitmap on a specific fragment of the sticker
     *
     * @param canvas   canvas what should get drawn
     * @param dstSlice the destination to draw
     * @param srcSlice the fragment of the sticker to draw (bitmap size space)
     */
    @WorkerThread
    public void drawStickerSlice(Canvas canvas, RectF dstSlice, RectF srcSlice) {
        canvas.save();
        canvas.translate(srcSlice.left, srcSlice.top);

        textDesignRenderer.drawToCanvas(canvas, srcSlice.width(), settings.getColor(), settings.isInverted());

        canvas.restore();
    }

    public void drawPaddingThumb(Canvas canvas, float centerX,
                                 float centerY, float rotation,
                                 float paddingOffset,
                                 THUMB_ALIGNMENT alignment
    ) {
        Transformation matrix = Transformation.obtain();
        canvas.save();
        matrix.setRotate(rotation, centerX, centerY);
        canvas.concat(matrix);
        MultiRect rect = MultiRect.obtain();
        switch (alignment) {
            case BOTTOM:
                rect.set(
                        centerX - paddingThumpBitmap.getWidth() / 2f,
                        centerY - paddingThumpBitmap.getHeight() - paddingOffset,
                        centerX + paddingThumpBitmap.getWidth() / 2f,
                        centerY - paddingOffset);
                break;
            case CENTER:
                rect.set(
                        centerX - paddingThumpBitmap.getWidth() / 2f,
                        centerY - paddingThumpBitmap.getHeight() / 2f - paddingOffset,
                        centerX + paddingThumpBitmap.getWidth() / 2f,
                        centerY + paddingThumpBitmap.getHeight() / 2f - paddingOffset);
                break;
            default:
                throw new RuntimeException("Unsupported Alignment");
        }
        canvas.drawBitmap(paddingThumpBitmap, null, rect, uiPaint);
        rect.recycle();
        matrix.recycle();
        canvas.restore();
    }

    @Override
    public void onStateChangeEvent(TextDesignLayerSettings.Event event) {
        // Position and edit-mode changes only redraw; text, color, seed, config and invert changes
        // change the pixels of the texture and need a refresh.
        switch (event) {
            case PADDING:
            case POSITION:
            case PLACEMENT_INVALID:
            case EDIT_MODE:
                render();
                break;
            case INVERT:
            case CONFIG:
            case COLOR:
            case SEED:
            case TEXT:
                refresh();
                break;
            case COLOR_FILTER:
                render();
                break;
            case STATE_REVERTED:
                refresh();
                render();
                break;
        }
    }

    /**
     * This deletes the loaded bitmap and reloads it.
     */
    protected void refresh() {
        // While a task runs, the reset is deferred: setImageDimensionTask calls refresh() again
        // after onPostExecute, and needLayouting forces a new layout in the next render.
        if (cacheIsLoading) {
            wantRefresh = true;
            needLayouting = true;
        } else {
            // -1 makes the next loadBitmapCache call render unconditionally.
            needLayouting = true;
            cachePixelSize = -1;
            loadBitmapCache();
        }
    }


    @Override
    public Rect getResultRect(Rect clipRect, float quality) {
        return clipRect;
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    /**
     * The sticker needs full image
     */
    @Override
    public boolean needFullImageRegion() {
        return true;
    }

    private enum THUMB_ALIGNMENT {
        CENTER,
        BOTTOM
    }

    /**
     * A Worker Task to create the textBitmap and Load the texture into ram
     */
    private class LoadPictureCacheTask extends ThreadUtils.ReplaceThreadRunnable {

        private Lock lock = new ReentrantLock();
        @NonNull
        private String text;
        private TextDesign textDesign;

        LoadPictureCacheTask() {
            super(renderTaskID);
        }

        @SuppressWarnings("SuspiciousNameCombination")
        @Override
        @WorkerThread
        public synchronized void run() {
            // The lock is released only after the catch block, so an exception in renderTexture
            // still reaches onPostExecute and unlock.
            lock.lock();
            try {
                // Save state to a local variable, so that the main thread can set new ones and init a new render cycle
                // -> this will be applied in the next cycle then
                text = settings.getText();
                textDesign = settings.getStickerConfig();

                renderTexture();

                onPostExecute();
            } catch (Exception e) {
                e.printStackTrace();
                onPostExecute();
            }
            lock.unlock();
        }

        private void renderTexture() {
            // The texture area in pixels; width and height are derived from it so that width *
            // height ≈ area and width / height ≈ aspect.
            long areaInPixel = Math.round(loadCachePixelSize * memoryScaleDown);

            if (needLayouting || !textDesignRenderer.getHasLayout()) {
                textDesignRenderer.createLayout(
                        textDesign,
                        text,
                        settings.getSeed());
            }

            double aspect = textDesignRenderer.calculateAspect();
            // width = sqrt(area * aspect). Example: area 40000, aspect 4 gives width 400, height
            // 100. The max with 1 keeps a zero area from giving width 0.
            int intBitmapWidth = (int) Math.round(Math.max(Math.sqrt(areaInPixel * aspect), 1));
            int intBitmapHeight = (int) Math.round(intBitmapWidth / aspect);

            // Limit both sides to the maximum texture size
            if (intBitmapWidth > MAXIMUM_TEXTURE_SIZE) {
                intBitmapWidth = MAXIMUM_TEXTURE_SIZE;
                intBitmapHeight = (int) Math.round(intBitmapWidth / aspect);
            }
            if (intBitmapHeight > MAXIMUM_TEXTURE_SIZE) {
                intBitmapHeight = MAXIMUM_TEXTURE_SIZE;
                intBitmapWidth = (int) Math.round(intBitmapHeight * aspect);

            }
            // Very wide or tall aspects can round one side to 0; then the texture is left
            // unchanged.
            if (intBitmapWidth < 1 || intBitmapHeight < 1) {
                return;
            }

            glTexture.setSize(intBitmapWidth, intBitmapHeight);
            try {
                Canvas canvas = glTexture.lockCanvas();
                if (canvas == null) {
                    return;
                }

                // The canvas texture keeps earlier content, so it is cleared to fully transparent
                // before drawing.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // setSourceSize may enlarge the sticker size when the aspect is below 1 and a
                // width constraint is set, so it runs before drawing with the new bitmap size.
                setSourceSize(intBitmapWidth, intBitmapHeight);
                textDesignRenderer.drawToCanvas(canvas, intBitmapWidth, settings.getColor(), settings.isInverted());
            } finally {
                glTexture.unlock();
            }
            // Reached only when the texture was actually drawn; the early returns above leave this
            // flag unchanged.
            initialTextureRendered = true;
        }

        /**
         * This should only called after finishing the work
         */
        void onPostExecute() {
            // Cleared before the main-thread post so that the refresh() run by
            // setImageDimensionTask can start a new load right away.
            cacheIsLoading = false;
            /*
             * After the cache has been loaded on its own thread, we make sure it will run synchronous with
             * the UI before it is rendered from the openGL thread again.
             */
            ThreadUtils.postToMainThread(setImageDimensionTask);
            render();
        }

    }
}
