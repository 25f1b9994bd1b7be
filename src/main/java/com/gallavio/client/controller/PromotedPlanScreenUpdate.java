/*
 * Holds one state of the promoted plan screen. The no-argument constructor leaves every field
 * null, including status, so the anonymous instances in the controller supply their status by
 * overriding getStatus. The full constructor sets the status to RETRIEVED, copies the plan's
 * description and builds the title from a localized template. VisibleFeature is the title,
 * subtitle and icon of one feature row.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.util.StringUtil;

import java.util.List;

public class PromotedPlanScreenUpdate {
    /**
     * NO_CONNECTION, LOADING and ERROR updates carry no plan data. Only RETRIEVED updates have a
     * plan, a title and features.
     */
    public enum Status {NO_CONNECTION, LOADING, RETRIEVED, ERROR}

    public String getTitle() {
        return title;
    }

    public boolean isOtherPlansAvailable() {
        return isOtherPlansAvailable;
    }

    private Status status;

    private String title;
    private String description;
    private List<VisibleFeature> visibleFeatures;

    public static class VisibleFeature {

        private String title;
        private String subtitle;
        private Icon icon;

        public Icon getIcon() {
            return icon;
        }

        public VisibleFeature(String title, String subtitle, Icon icon) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public enum Icon {
            UNLIMITED_STORAGE,
            LIMITED_STORAGE,
            EDIT_PICTURES,
            FACES,
            MONTAGES,
            BACKUP,
            TAGGING,
            TRANSCODING,
            ANTIVIRUS, UNDEFINED
        }

        @Override
        public boolean equals(Object obj) {
            boolean matches = super.equals(obj);
            if (matches) {
                return true;
            }
            if (obj instanceof VisibleFeature) {

                VisibleFeature other = (VisibleFeature) obj;
                return StringUtil.areEqualOrBothNull(getSubtitle(), other.getSubtitle()) &&
                        StringUtil.areEqualOrBothNull(getTitle(), other.getTitle());

            } else {
                return false;
            }
        }
    }

    private boolean isOtherPlansAvailable;
    private Plan plan;


    public PromotedPlanScreenUpdate() {

    }


    /**
     * The plan must be non-null, because its description and display name are read here.
     */
    public PromotedPlanScreenUpdate(Plan plan, List<VisibleFeature> visibleFeatures, boolean isOtherPlansAvailable) {
        setStatus(Status.RETRIEVED);
        setPlan(plan);
        setDescription(plan.getDescription());
        setVisibleFeatures(visibleFeatures);
        Localization localization = Controller.getInstance().getLocalization();
        // The title comes from the "promoted_plan_upgrade_title" template: ${APP_NAME} is replaced
        // by the localized "app_name", then ${PLAN} by the plan's display name. For example, "Get
        // ${PLAN}" with display name "Pro" becomes "Get Pro".
        setTitle(StringUtil.replaceAll(StringUtil.replaceAll(Controller.getInstance().getLocalization().getLanguage("promoted_plan_upgrade_title"), "${APP_NAME}", localization.getLanguage("app_name")), "${PLAN}", plan.getDisplayname()));
        this.isOtherPlansAvailable = isOtherPlansAvailable;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Plan getPlan() {
        return plan;
    }

    public List<VisibleFeature> getVisibleFeatures() {
        return visibleFeatures;
    }

    public void setVisibleFeatures(List<VisibleFeature> visibleFeatures) {
        this.visibleFeatures = visibleFeatures;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }


}
