package com.facebook.common.locale;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableSet;

/**
 * Convenience base class which memoizes results. For when implementations would rather not worry
 * about the fact that the information is constant.
 */
public abstract class MemoizedSupportedLanguages extends SupportedLanguages {

    /**
     * Volatile makes suppliers assigned by initSuppliers visible to other threads. These fields
     * are null until then, so get fails with NullPointerException.
     */
    private volatile Supplier<ImmutableSet<String>> mLanguagesSupplier;
    private volatile Supplier<ImmutableSet<String>> mDownloadableLanguagesSupplier;
    private volatile Supplier<ImmutableSet<String>> mAssetLanguagesSupplier;

    /**
     * Must be called before any of the language sets are requested.
     */
    protected void initSuppliers() {
        // Memoization runs each compute method at most once per supplier, and a later
        // initSuppliers call replaces the supplier so values are computed again.
        mLanguagesSupplier = Suppliers.memoize(new Supplier<ImmutableSet<String>>() {
            @Override
            public ImmutableSet<String> get() {
                return computeLanguages();
            }
        });

        mAssetLanguagesSupplier = Suppliers.memoize(new Supplier<ImmutableSet<String>>() {
            @Override
            public ImmutableSet<String> get() {
                return computeAssetLanguages();
            }
        });

        mDownloadableLanguagesSupplier = Suppliers.memoize(new Supplier<ImmutableSet<String>>() {
            @Override
            public ImmutableSet<String> get() {
                return computeDownloadableLanguages();
            }
        });
    }

    @Override
    public ImmutableSet<String> get() {
        return mLanguagesSupplier.get();
    }

    @Override
    public ImmutableSet<String> get(Type type) {
        // A null type throws NullPointerException from the switch before any case is reached.
        switch (type)
        {
            case ASSET:
                return mAssetLanguagesSupplier.get();
            case DOWNLOAD:
                return mDownloadableLanguagesSupplier.get();
            // A new Type constant with no case lands here at runtime instead of failing to
            // compile.
            default:
                // Should not happen as long as we exhaust all language sets of type Type
                throw new IllegalArgumentException("Unhandled language set type");
        }
    }

    /**
     * Compute the full list of valid, supported languages.
     */
    protected abstract ImmutableSet<String> computeLanguages();

    /**
     * Compute the full list of valid, supported asset languages.
     */
    protected abstract ImmutableSet<String> computeAssetLanguages();

    /**
     * Compute the full list of valid, supported downloadable languages.
     */
    protected abstract ImmutableSet<String> computeDownloadableLanguages();
}
