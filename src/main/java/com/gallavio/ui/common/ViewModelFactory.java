/*
 * Creates view models for the lifecycle library from a static map of class to supplier. Each
 * supplier looks up its dependencies in CompositionRoot only when it runs, so every create call
 * builds a new instance. getInstance keeps a single factory object, while the map is built once
 * when the class loads.
 */
package com.gallavio.ui.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.gallavio.domain.accountsettings.AccountSettingsViewModel;
import com.gallavio.domain.mobileconnect.MobileConnectViewModel;
import com.gallavio.domain.purchaseuponsignup.PurchaseSinglePlanViewModel;
import com.gallavio.functional.Supplier;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.blog.detailpost.DetailBlogPostViewModel;
import com.gallavio.ui.blog.listpost.BlogPostListViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A factory that contains a static map that stores the association
 * between the ViewModel class and the Supplier function that instantiates the correspondent
 * ViewModel.
 * The map is populated with suppliers that take their dependencies from the CompositionRoot.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private static ViewModelFactory instance;
    /**
     * Lookup uses the exact class, so a subclass of a registered view model finds no entry.
     */
    private static final Map<Class, Supplier<? extends ViewModel>> map = createMap();

    private static Map<Class, Supplier<? extends ViewModel>> createMap() {
        Map<Class, Supplier<? extends ViewModel>> result = new HashMap<>();
        // Each lambda defers its CompositionRoot calls until create runs, not until class loading.
        result.put(BlogPostListViewModel.class, () -> new BlogPostListViewModel(
                CompositionRoot.getBlogActionProcessorHolder(),
                CompositionRoot.getConfiguration()));
        result.put(DetailBlogPostViewModel.class, () -> new DetailBlogPostViewModel(
                CompositionRoot.getBlogActionProcessorHolder()));
        result.put(MobileConnectViewModel.class, () -> new MobileConnectViewModel(
                        CompositionRoot.getMobileConnectUrlProvider(),
                        CompositionRoot.getMobileConnectClient(),
                        CompositionRoot.getConfiguration()));
        result.put(PurchaseSinglePlanViewModel.class, () -> new PurchaseSinglePlanViewModel(
                        CompositionRoot.getSinglePlanSupplier(),
                        CompositionRoot.getPlanPurchaser(),
                        CompositionRoot.getPlanToDescriptionFunction()));
        result.put(AccountSettingsViewModel.class, () -> new AccountSettingsViewModel());
        return result;
    }

    public static ViewModelProvider.Factory getInstance() {
        // Makes the factory on the first call and returns that same object afterwards; it holds no
        // state of its own, since the map is static.
        if (instance == null) {
            instance = new ViewModelFactory();
        }
        return instance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Supplier<? extends ViewModel> supplier = map.get(modelClass);
        // An unregistered class and a supplier that returns null both end in the
        // IllegalArgumentException below, never in a null result.
        ViewModel model = supplier != null ? supplier.get() : null;
        if (model != null) {
            // The unchecked cast holds because each supplier is stored under the class it
            // constructs.
            return (T) model;
        }
        throw new IllegalArgumentException("unknown model class " + modelClass);
    }
}
