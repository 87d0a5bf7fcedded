package di;

public final class AppComponentHolder {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by the whole process. It stays null until setComponent or setApplicationComponent
     * runs.
     */
    private static ApplicationComponent applicationComponent;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(p2.g_2 defaultConstructorMarker) {
            this();
        }

        /**
         * Meant to be called only after setComponent. When nothing is set, p2.i_2.q is called with
         * the field name.
         */
        public final ApplicationComponent getComponent() {
            ApplicationComponent gApplicationComponent = AppComponentHolder.getApplicationComponent();
            if (gApplicationComponent == null) {
                p2.i_2.q("gApplicationComponent");
            }
            return gApplicationComponent;
        }

        public final void setComponent(ApplicationComponent applicationComponent) {
            p2.i_2.e(applicationComponent, "applicationComponent");
            AppComponentHolder.setApplicationComponent(applicationComponent);
        }
    }

    public static final ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * Unlike setComponent, this accepts null without any check.
     */
    public static final void setApplicationComponent(ApplicationComponent applicationComponent2) {
        applicationComponent = applicationComponent2;
    }
}
