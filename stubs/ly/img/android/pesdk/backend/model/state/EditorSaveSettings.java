// Stand-in for the photo editor SDK (img.ly): EditorSaveSettings.
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class EditorSaveSettings extends Settings<EditorSaveSettings.Event> {
    public static final Creator<EditorSaveSettings> CREATOR = new Creator<EditorSaveSettings>() {
        @Override
        public EditorSaveSettings createFromParcel(Parcel in) {
            return new EditorSaveSettings(in);
        }

        @Override
        public EditorSaveSettings[] newArray(int size) {
            return new EditorSaveSettings[size];
        }
    };

    public EditorSaveSettings() {
        super(Event.class);
    }

    protected EditorSaveSettings(Parcel in) {
        super(in);
    }

    private String exportDir;
    /**
     * This stub's SavePolicy has only this one choice, while the SDK's enum offers several more.
     */
    private SavePolicy savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY;

    public EditorSaveSettings setExportDir(String exportDir) {
        this.exportDir = exportDir;
        return this;
    }

    public String getExportDir() {
        return exportDir;
    }

    public EditorSaveSettings setSavePolicy(SavePolicy savePolicy) {
        this.savePolicy = savePolicy;
        return this;
    }

    public SavePolicy getSavePolicy() {
        return savePolicy;
    }

    /** What happens to the source and the output file on save. */
    public enum SavePolicy {
        /** The source is kept; an output file is written only when there are changes. */
        KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY
    }

    public enum Event {
        OUTPUT_PATH,
        JPEG_QUALITY,
        CHANGE_SIZE,
        STATE_REVERTED
    }
}
