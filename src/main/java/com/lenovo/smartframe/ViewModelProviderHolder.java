/*
 * Keeps one process-wide ViewModelProvider backed by the shared ViewModelStore and the
 * application's AndroidViewModelFactory, so view models fetched through it outlive individual
 * activities. getOrCreate builds and stores the provider on its first call, and requireProvider
 * returns it only after that.
 */
package com.lenovo.smartframe;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewModelProviderHolder {
    public static final class Companion {
        public final ViewModelProvider getOrCreate(Application application) {
            ViewModelProvider provider = getProvider();
            // Once a provider exists, the application passed on later calls is ignored.
            if (provider == null) {
                ViewModelProvider.AndroidViewModelFactory factory =
                        ViewModelProvider.AndroidViewModelFactory.getInstance(application);
                provider = new ViewModelProvider(ViewModelStoreHolder.getStore(), factory);
                setProvider(provider);
            }

            return provider;
        }

        public final ViewModelProvider requireProvider() {
            ViewModelProvider provider = getProvider();
            if (provider == null) {
                // Thrown when getOrCreate has not run yet.
                throw new RuntimeException("Not initialized");
            } else {
                return provider;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Volatile, so a provider set on one thread is seen by the others.
     */
    private static volatile ViewModelProvider provider;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final ViewModelProvider getProvider() {
        return provider;
    }

    public static final void setProvider(ViewModelProvider provider) {
        ViewModelProviderHolder.provider = provider;
    }
}
