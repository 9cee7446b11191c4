package photopicker.ui;

// Clase de constantes de Ids autogenerada. NO MODIFICAR.
public final class MenuIds {
    /**
     * Blank finals set in the static block, so not compile-time constants.
     */
    public static final int menu_picker;
    public static final int menu_preview;

    static {
        menu_picker = 2131558400;
        menu_preview = 2131558401;
    }
}
