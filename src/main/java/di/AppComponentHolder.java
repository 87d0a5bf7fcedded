/*
 * Holds one process-wide ApplicationComponent in a static field so code without a reference can
 * still reach the graph. Startup code must call Companion.setComponent before any
 * Companion.getComponent, and a later set replaces the component for every caller.
 */
package di;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppComponentHolder {
    public static final Companion Companion = new Companion(null);
    /**
     * Null until set, and shared by every caller in the process.
     */
    private static ApplicationComponent applicationComponent;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Meant to be called only after setComponent. When nothing is set, Intrinsics.throwUninitializedPropertyAccessException is called with
         * the field name.
         */
        public final ApplicationComponent getComponent() {
            ApplicationComponent component = AppComponentHolder.getApplicationComponent();
            if (component == null) {
                Intrinsics.throwUninitializedPropertyAccessException("applicationComponent");
            }
            return component;
        }

        /**
         * Rejects null before storing it, so getComponent fails only when nothing was ever set.
         */
        public final void setComponent(ApplicationComponent applicationComponent) {
            Intrinsics.checkNotNullParameter(applicationComponent, "applicationComponent");
            AppComponentHolder.setApplicationComponent(applicationComponent);
        }
    }

    /**
     * Raw accessor that returns null before any set, unlike Companion.getComponent, which throws.
     */
    public static final ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static final void setApplicationComponent(ApplicationComponent component) {
        applicationComponent = component;
    }
}
