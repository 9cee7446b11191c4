// Stands in for the photo picker library's photo entry (the type SelectionCallback receives): one image file
// on the picker's grid, by path.
package photopicker.ui.entity;

public class PhotoItem {

    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoItem && path.equals(((PhotoItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
