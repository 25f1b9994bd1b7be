/*
 * Models one row of a user profile: its Property kind, a hint, the current value and an editing
 * State. The Property enum holds fixed defaults for each kind: a default state, a sensitive flag
 * and an optional drawable icon. The row's icon always comes from its kind. Editability comes from
 * the state passed to this row's constructor, which can differ from the kind's default state.
 */
package com.gallavio.client.controller;

import com.gallavio.androidsdk.R;
import com.gallavio.functional.Optional;

public class ProfileProperty {

    private Property property;
    private String hint;
    private String value;
    private State state;

    public ProfileProperty(Property property, String hint, String value, State state) {
        this.property = property;
        this.hint = hint;
        this.value = value;
        this.state = state;
    }

    public Property getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Uses the state held by this row, not getDefaultState of its property.
     */
    public boolean isEditable() {
        return state == State.EDITABLE;
    }

    public Optional<Integer> getIconResId() {
        return getProperty().getIconResId();
    }

    public enum State {
        EDITABLE,
        UNEDITABLE
    }

    public enum Property {

        /**
         * USERID is the only uneditable kind and the only one without an icon. PHONENUMBER and
         * EMAIL are the only kinds marked sensitive.
         */
        USERID(State.UNEDITABLE, false, Optional.empty()),
        FIRSTNAME(State.EDITABLE, false, Optional.of(R.drawable.ic_profile_indentity)),
        LASTNAME(State.EDITABLE, false, Optional.of(R.drawable.ic_profile_indentity)),
        PHONENUMBER(State.EDITABLE, true, Optional.of(R.drawable.ic_profile_phone)),
        EMAIL(State.EDITABLE, true, Optional.of(R.drawable.ic_profile_email));

        private final State state;
        private final boolean sensitive;
        private final Optional<Integer> iconResId;

        Property(State state, boolean sensitive, Optional<Integer> iconResId) {
            this.state = state;
            this.sensitive = sensitive;
            this.iconResId = iconResId;
        }

        public State getDefaultState() {
            return state;
        }

        public boolean isSensitive() {
            return sensitive;
        }

        public Optional<Integer> getIconResId() {
            return iconResId;
        }
    }
}
