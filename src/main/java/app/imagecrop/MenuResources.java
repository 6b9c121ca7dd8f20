package app.imagecrop;

public abstract class MenuResources {
    static {
        // Set at class init rather than inline, so callers read this value at run time instead of
        // copying it when they compile.
        crop_image_menu = 2131492864;
    }

    public static final int crop_image_menu;
}
