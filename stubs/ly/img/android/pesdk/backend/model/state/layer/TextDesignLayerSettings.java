// Stand-in for the photo editor SDK (img.ly): TextDesignLayerSettings.
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;

/**
 * One text design on the image. Position and size are kept relative to the image (x and y as parts
 * of its width and height, size and padding as parts of its shorter side), so they stay right when
 * the image is shown at another size; a ScaleContext gives them in the pixels of one image rect.
 */
public class TextDesignLayerSettings extends Settings<TextDesignLayerSettings.Event> {
    public static final Creator<TextDesignLayerSettings> CREATOR = new Creator<TextDesignLayerSettings>() {
        @Override
        public TextDesignLayerSettings createFromParcel(Parcel in) {
            return new TextDesignLayerSettings(in);
        }

        @Override
        public TextDesignLayerSettings[] newArray(int size) {
            return new TextDesignLayerSettings[size];
        }
    };

    private TextDesign stickerConfig;
    private String text = "";
    private long seed = 0;
    private int color = 0xFFFFFFFF;
    private boolean inverted = false;
    private boolean inEditMode = false;
    private boolean horizontalFlipped = false;
    private boolean hasInitialPosition = false;
    private double x = 0.5;
    private double y = 0.5;
    private float rotation = 0;
    private double size = 0.75;
    private double padding = 0;
    private double aspect = 1;

    public TextDesignLayerSettings() {
        super(Event.class);
    }

    protected TextDesignLayerSettings(Parcel in) {
        super(in);
    }

    /**
     * Nothing in this stub sets the design, text, seed, colour or inversion, so these getters give
     * their start values (null, empty, 0, white, false); in the SDK they are set when a text
     * design is added or edited.
     */
    public TextDesign getStickerConfig() {
        return stickerConfig;
    }

    public String getText() {
        return text;
    }

    public long getSeed() {
        return seed;
    }

    public int getColor() {
        return color;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /** No colour filter: the identity matrix. */
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    public boolean hasInitialPosition() {
        return hasInitialPosition;
    }

    public boolean isHorizontalFlipped() {
        return horizontalFlipped;
    }

    public void flipHorizontal() {
        horizontalFlipped = !horizontalFlipped;
        rotation = -rotation;
        notifyPropertyChanged(Event.FLIP_HORIZONTAL);
    }

    public void flipVertical() {
        horizontalFlipped = !horizontalFlipped;
        rotation = 180 - rotation;
        notifyPropertyChanged(Event.FLIP_VERTICAL);
    }

    /** A design wider than high is constrained by its width, so its size follows the aspect. */
    public boolean hasStickerConstraintWidth() {
        return aspect > 1;
    }

    public double getStickerSize() {
        return size;
    }

    public void setStickerSize(double size) {
        this.size = size;
        notifyPropertyChanged(Event.POSITION);
    }

    /** Aspect (width / height) of the last rendering, kept with the settings. */
    public void setSerializeAspect(double aspect) {
        this.aspect = aspect;
    }

    public ScaleContext generateScaledContext(Rect imageRect) {
        return new ScaleContext(imageRect);
    }

    /** The settings in the pixels of one image rect. */
    public class ScaleContext {
        private final Rect imageRect;
        private final float base;

        ScaleContext(Rect imageRect) {
            this.imageRect = new Rect(imageRect);
            this.base = Math.max(1, Math.min(imageRect.width(), imageRect.height()));
        }

        public float getStickerX() {
            return (float) (imageRect.left + x * imageRect.width());
        }

        public float getStickerY() {
            return (float) (imageRect.top + y * imageRect.height());
        }

        public float getStickerRotation() {
            return rotation;
        }

        public float getStickerSize() {
            return (float) (size * base);
        }

        public float getPadding() {
            return (float) (padding * base);
        }

        public void setPadding(float padding) {
            TextDesignLayerSettings.this.padding = Math.max(0, padding) / base;
            notifyPropertyChanged(Event.PADDING);
        }

        public boolean isHorizontalFlipped() {
            return horizontalFlipped;
        }

        public void setStickerPosition(float stickerX, float stickerY, float stickerRotation, float stickerSize) {
            x = imageRect.width() == 0 ? 0.5 : (stickerX - imageRect.left) / (double) imageRect.width();
            y = imageRect.height() == 0 ? 0.5 : (stickerY - imageRect.top) / (double) imageRect.height();
            rotation = stickerRotation;
            size = stickerSize / base;
            hasInitialPosition = true;
            notifyPropertyChanged(Event.POSITION);
        }
    }

    public enum Event {
        STATE_REVERTED,
        CONFIG,
        TEXT,
        SEED,
        COLOR,
        INVERT,
        PADDING,
        POSITION,
        EDIT_MODE,
        COLOR_FILTER,
        FLIP_VERTICAL,
        FLIP_HORIZONTAL,
        PLACEMENT_INVALID
    }
}
