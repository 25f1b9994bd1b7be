package com.gallavio.client.ui;

/**
 * Model of a transient crouton message: text, colors, category, listeners and a process-wide
 * unique id.
 */
public class CroutonContent {

    /**
     * Marker for "no explicit color", letting the UI fall back to its own default.
     */
    public static final int DEFAULT_COLOR = -1;

    /**
     * Fully opaque, since alpha runs from 0 to 255.
     */
    public static final int DEFAULT_ALPHA = 255;

    //
    // These are listeners and they can be used
    // to have a feedback presented in the model (crouton) when
    // something happens in the view (a click over the crouton message)
    //
    public interface OnClickListener {

        /*
         * Method invoked when the crouton is clicked
         */
        public boolean onClick(Screen origin);

    }

    /**
     * Listener told when the crouton goes away; its boolean result is ignored by onDismissed.
     */
    public interface OnDismissListener {

        /**
         * Method invoked when the crouton is dismissed
         */
        public boolean onDismiss(Screen origin);

    }

    public enum CroutonCategory {
        CONNECTIVITY_WARNING,
        ERROR_NOTIFICATION,
        HINT,
        CHROMECAST_CASTING
    }

    /**
     * Null only for NO_CROUTON, which is built by the private constructor.
     */
    private CroutonCategory category;

    //
    // This identifies the crouton
    //
    private Long id;

    // Flag indicating that this is the dummy crouton used to clear
    // the old one.
    public final static CroutonContent NO_CROUTON = new CroutonContent();

    // this is an incremental counter used to build unique ids
    private static Long lastId = 0L;

    // the text to show
    private String text;

    /**
     * Stays DEFAULT_COLOR unless the model sets a color.
     */
    private int backgroundColor = DEFAULT_COLOR;

    // the alpha value of the backgroung color
    private int alphaOnBackground = DEFAULT_ALPHA;

    /**
     * Stays DEFAULT_COLOR unless the model sets a color.
     */
    private int foregroundColor = DEFAULT_COLOR;

    private OnClickListener onClickListener;

    private OnDismissListener onDismissedListener;

    // private constructor used to create the NO_CROUTON
    private CroutonContent() {
    }

    /*
     * Create an instance with unique ids
     */
    public CroutonContent(String text, CroutonCategory category) {
        // Text may be null; toString then prints "Crouton = null".
        this.text = text;
        this.category = category;
        // The lock on the class makes the increment and read atomic, so two threads never get the
        // same id. The first id is 1; NO_CROUTON keeps a null id.
        synchronized(CroutonContent.class){
            id = Long.valueOf(++lastId);
        }
    }

    public String getText() {
        return text;
    }

    //
    // Model set background color infos
    //
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    //
    // Model set foreground color infos
    //
    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public Long getId() {
        return id;
    }

    //
    // UI get background color infos
    //
    public int getBackgroundColor() {
        return backgroundColor;
    }

    //
    // Model get foreground color infos
    //
    public int getForegroundColor() {
        return foregroundColor;
    }

    //
    // listener settings
    //
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //
    // listener settings
    //
    public void setOnDismissedListener(OnDismissListener onDismissedListener) {
        this.onDismissedListener = onDismissedListener;

    }

    //
    // UI get alpha on background
    //
    public int getAlphaOnBackground() {
        return alphaOnBackground;
    }

    //
    // Set alpha on background
    //
    public void setAlphaOnBackground(int alphaOnBackground) {
        this.alphaOnBackground = alphaOnBackground;
    }

    //
    // perform an action triggered from UI to model
    //
    public boolean onClick(Screen origin) {
        // call the listener
        if(onClickListener != null) {
            // The listener's result is returned as is, so it decides whether the click counts as
            // handled.
            return onClickListener.onClick(origin);
        }
        // With no listener the click is reported as not handled.
        return false;
    }

    //
    // perform an action triggered from UI to model
    //
    public void onDismissed(Screen origin) {
        // call the listener
        if(onDismissedListener != null) {
            onDismissedListener.onDismiss(origin);
        }
    }

    //
    // This is a description of the whole object
    //
    @Override
    public String toString() {
        return "Crouton = " + getText();
    }

    /**
     * Returns the category of the crouton
     * @return
     */
    public CroutonCategory getCategory() {
        return category;
    }
}
